package c.a.a.c.s;

import android.graphics.Rect;

import androidx.appcompat.graphics.drawable.DrawableWrapper;

public class a_2 extends DrawableWrapper {
  /**
   * cos 45° is about 0.7071, so (1 - b) is about 0.2929 of the corner radius.
   */
  static final double b = Math.cos(Math.toRadians(45));

  public float e() {
    throw null;
  }

  public final void f(float radius) {
    throw null;
  }

  public void g(float maxShadowSize) {
    throw null;
  }

  @Override
  public boolean getPadding(Rect padding) {
    throw null;
  }

  public void h(float width, float height) {
    throw null;
  }

  /** Returns 1.5 times the shadow size, plus the corner inset when asked for. */
  public static float d(
      float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    if (addPaddingForCorners) {
      // Example: shadow 4, radius 10 gives 6 + 2.93 = 8.93; c() with the same inputs gives 4 +
      // 2.93 = 6.93.
      return (float) (maxShadowSize * 1.5F + (1.0 - b) * cornerRadius);
    } else {
      return maxShadowSize * 1.5F;
    }
  }

  /** Returns the shadow size, plus the corner inset when asked for. */
  public static float c(
          float maxShadowSize, float cornerRadius, boolean addPaddingForCorners) {
    if (addPaddingForCorners) {
      return (float) (maxShadowSize + (1.0 - b) * cornerRadius);
    } else {
      return maxShadowSize;
    }
  }

  protected a_2() {
    super(null);
  }
}
