package c.a.a.c.o;

import android.os.Bundle;

/** Every method of this class throws a {@link NullPointerException}. */
public final class b_2 {


  public Bundle d() {
    // Throwing null raises a NullPointerException at this point.
    throw null;
  }

  public void c(Bundle bundle) {
    throw null;
  }

  public boolean b() {
    throw null;
  }

  public int a() {
    throw null;
  }

  public void e(int value) {
    throw null;
  }
}
