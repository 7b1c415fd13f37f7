/*
 * A CardView that implements CircularRevealWidget by forwarding each reveal call to the helper in
 * field j. When j is set, drawing and opacity go through the helper, which calls back actualDraw
 * and actualIsOpaque to reach the plain CardView behaviour. When j is null, draw and isOpaque fall
 * back to CardView directly.
 */
package c.a.a.c.n.e;

import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;

import com.google.android.material.circularreveal.CircularRevealHelper;
import com.google.android.material.circularreveal.CircularRevealWidget;

/**
 * A {@link CardView} that hands its drawing and its circular reveal state to a helper.
 */
public class a_2 extends CardView implements CircularRevealWidget {
  /**
   * Only draw and isOpaque check this for null; every other reveal method calls it directly, so
   * those need it set first.
   */
  private CircularRevealHelper j;

  protected a_2() {
    super(null, null);
  }



  @Override
  public void buildCircularRevealCache() {
    j.buildCircularRevealCache();
  }

  @Override
  public void destroyCircularRevealCache() {
    j.destroyCircularRevealCache();
  }

  @Override
  public void actualDraw(Canvas canvas) {
    // Goes straight to CardView.draw, because calling this.draw would route back through the
    // helper.
    super.draw(canvas);
  }

  @Override
  public boolean actualIsOpaque() {
    return super.isOpaque();
  }

  @Override
  public void draw(Canvas canvas) {
    if (j != null
        ) {
      j.draw(canvas);
    } else {
      super.draw(canvas);
    }
  }

  @Nullable
  public Drawable getCircularRevealOverlayDrawable() {
    return j.getCircularRevealOverlayDrawable();
  }

  @ColorInt
  @Override
  public int getCircularRevealScrimColor() {
    return j.getCircularRevealScrimColor();
  }

  /** {@inheritDoc} */
  @Override
  public CircularRevealWidget.RevealInfo getRevealInfo() {
    return j.getRevealInfo();
  }

  @Override
  public boolean isOpaque() {
    if (j != null) {
      return j.isOpaque();
    }
    return super.isOpaque();
  }


  /** {@inheritDoc} */
  @Override
  public void setCircularRevealOverlayDrawable(@Nullable Drawable drawable) {
    j.setCircularRevealOverlayDrawable(drawable);
  }

  @Override
  public void setCircularRevealScrimColor(@ColorInt int color) {
    j.setCircularRevealScrimColor(color);
  }

  /** {@inheritDoc} */
  @Override
  public void setRevealInfo(@Nullable CircularRevealWidget.RevealInfo revealInfo) {
    j.setRevealInfo(revealInfo);
  }


}
