package c.a.a.c.n.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import c.a.a.c.n.c_2;
import c.a.a.c.n.d_2;

/**
 * A {@link CardView} that hands its drawing and its circular reveal state to a helper.
 */
public class a_2 extends CardView implements d_2 {
  /**
   * Set elsewhere; draw() and isOpaque() fall back to CardView while this is null, but every other
   * method calls it without a check.
   */
  private c_2 j;

  protected a_2() {
    super(null, null);
  }



  @Override
  public void a() {
    // The names cross over: a() forwards to j.b() and b() forwards to j.a().
    j.b();
  }

  @Override
  public void b() {
    j.a();
  }

  @Override
  public void draw(Canvas canvas) {
    if (j != null
        ) {
      // Drawing is handed to j in place of the CardView drawing.
      j.c(canvas);
    } else {
      super.draw(canvas);
    }
  }

  @Nullable
  public Drawable getCircularRevealOverlayDrawable() {
    return j.d();
  }

  @ColorInt
  @Override
  public int getCircularRevealScrimColor() {
    return j.e();
  }

  /** {@inheritDoc} */
  @Override
  public d_2.e getRevealInfo() {
    return j.f();
  }

  @Override
  public boolean isOpaque() {
    if (j != null) {
      return j.g();
    }
    return super.isOpaque();
  }


  /** {@inheritDoc} */
  @Override
  public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
    j.h(drawable);
  }

  @Override
  public void setCircularRevealScrimColor(@ColorInt int color) {
    j.i(color);
  }

  /** {@inheritDoc} */
  @Override
  public void setRevealInfo(@Nullable d_2.e revealInfo) {
    j.j(revealInfo);
  }


}
