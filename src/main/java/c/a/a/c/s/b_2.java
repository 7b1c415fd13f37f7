/*
 * Declares four methods: one takes four ints, one a Drawable.
 */
package c.a.a.c.s;

import android.graphics.drawable.Drawable;

public interface b_2 {

  void a(int left, int top, int right, int bottom);

  void e(Drawable drawable);

  float c();

  boolean b();

}
