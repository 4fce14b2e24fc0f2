/*
 * Horizontal slider that maps a double value in a fixed range to the pixel position of a draggable
 * thumb between optional end icons or end bars. The track runs from mMinPosition to mMaxPosition,
 * measured from the slider's left edge. setWidth and setIcons recompute those ends, while setValue
 * and setBarPosition convert between value and position in opposite directions. isHit tests a
 * press against the thumb and records the pressed state that paint uses to darken it.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMSlider extends SKMUI {
  private final int mBarWidth = 16;
  private final int mMinMaxBarWidth = 4;
  private boolean mIsPaintMinMaxBar;
  private boolean mIsPressed;
  private int mMinPosition;
  private int mMaxPosition;
  private int mBarPosition;
  private double mMinValue;
  private double mMaxValue;
  private double mValue;
  private SKMImage mMinIcon;
  private SKMImage mMaxIcon;
  
  public SKMSlider(double minValue, double maxValue, double value) {
    super();
    mMinValue = minValue;
    mMaxValue = maxValue;
    // 4 plus half the 16-pixel thumb gives 12; mMaxPosition stays 0 until setWidth runs, so the
    // position computed here is replaced once a width is set.
    mMinPosition = mMinMaxBarWidth + mBarWidth/2;
    setValue(value);
  }
  
  /**
   * Reads mWidth and both icon widths, so call it after the width is set; the thumb position is
   * not recomputed until the next setValue or setWidth.
   */
  public void setIcons(SKMImage minIcon, SKMImage maxIcon) {
    mMinIcon = minIcon;
    mMaxIcon = maxIcon;
    mMinPosition = minIcon.getWidth() + mBarWidth/2;
    mMaxPosition = mWidth - maxIcon.getWidth() - mBarWidth/2;
  }
  
  @Override
  public void setWidth(int w) {
    // Re-applying the stored value after the ends move keeps the thumb at the same value.
    super.setWidth(w);
    
    if (mMaxIcon == null) {
      mMaxPosition = w - mMinMaxBarWidth - mBarWidth/2;
    } else {
      mMaxPosition = mWidth - mMaxIcon.getWidth() - mBarWidth/2;
    }
    setValue(mValue);
  }
  
  @Override
  public void setSize(int w, int h) {
    setWidth(w);
    setHeight(h);
  }
  
  public void setValue(double value) {
    if (value < mMinValue) {
      value = mMinValue;
    }
    if (mMaxValue < value) {
      value = mMaxValue;
    }
    mValue = value;
    // Linear map from value to track position; with width 200 and no icons the track is 12 to 188,
    // so a range of 0 to 10 at value 5 gives 176*5/10 + 12 = 100.
    mBarPosition = SKMUtil.toInt((mMaxPosition - mMinPosition)*(mValue - mMinValue)/(mMaxValue - mMinValue))
        + mMinPosition;
  }

  public double getValue() {
    return mValue;
  }

  /**
   * Only the x coordinate is used; it is made relative to mX and clamped to the track before the
   * inverse map, so with mX 50 a press at x 150 gives 100 and thus value 5 in the example above.
   */
  public void setBarPosition(double mx, double my) {
    mx = mx - mX;
    if (mx < mMinPosition) {
      mx = mMinPosition;
    } else if (mMaxPosition < mx) {
      mx = mMaxPosition;
    }
    setValue((mx - mMinPosition)*(mMaxValue - mMinValue)/(mMaxPosition - mMinPosition) + mMinValue);
  }
  
  public boolean isHit(double mx, double my) {
    if (mIsVisible && mIsEnabled) {
      final int padding = 10;
      // Accepts presses up to 10 pixels outside the thumb on every side, where the thumb spans
      // mHeight-6 down from mY+3; the result also sets or clears the pressed state.
      boolean ret = mX + mBarPosition - mBarWidth/2 - padding <= mx && mx <= mX+ mBarPosition + mBarWidth/2 + padding
          && mY + 3 - padding <= my && my <= mY + mHeight - 6 + padding;
      mIsPressed = ret;
      return ret;
    }
    return false;
  }
  
  public void setPressed(boolean f) {
    mIsPressed = f;
  }
  
  public boolean isPressed() {
    return mIsPressed;
  }
  
  @Override
  public void paint(SKMGraphics g) {
    // Overrides the base paint, so mIsVisibleInApp and the offset are not applied here.
    if (!mIsVisible) {
      return;
    }
    
    int guideLeftX = mX+mMinPosition-mBarWidth/2;
    int guideTopY = mY+6;
    int guideW = mMaxPosition-mMinPosition+mBarWidth;
    int guideH = mHeight-12;

    // Wedge-shaped guide: its left point sits at mid-height and it widens to full guide height at
    // the right end, spanning the whole thumb travel.
    int[][] barXys = {
        {guideLeftX, guideLeftX+guideW, guideLeftX+guideW},
        {guideTopY+guideH/2, guideTopY, guideTopY+guideH}
    };
    g.setColor(new SKMColor(80, 60, 60));
    g.fillPolygon(barXys);
    
    if (mMinIcon != null) {
      g.drawImage(mMinIcon, mX, mY+ (mHeight-mMinIcon.getHeight())/2);
    } else {
      if (mIsPaintMinMaxBar) {
        g.fillRect(mX, mY, mMinMaxBarWidth, mHeight);
      }
    }
    if (mMaxIcon != null) {
      g.drawImage(mMaxIcon, mX+mWidth-mMaxIcon.getWidth(), mY+ (mHeight-mMaxIcon.getHeight())/2);
    } else {
      if (mIsPaintMinMaxBar) {
        g.fillRect(mX+mWidth-mMinMaxBarWidth, mY, mMinMaxBarWidth, mHeight);
      }
    }
    SKMColor upColor = new SKMColor(255, 230, 220);
    SKMColor downColor = new SKMColor(140, 130, 110);
    // Pressed or disabled thumbs use darker gradient ends.
    if (mIsPressed || !mIsEnabled) {
      upColor = upColor.darker();
      downColor = downColor.darker();
    }
    SKMLinearGradient lg = new SKMLinearGradient(mX, mY, upColor, mX, mY+mHeight, downColor);
    g.setGradient(lg);
    // The gradient fill is inset one pixel inside the 2-pixel rounded outline drawn next.
    g.fillRect(mX+mBarPosition-mBarWidth/2+1, mY+3+1, mBarWidth-2, mHeight-6-2);
    g.setGradient(null);
    g.setColor(SKMColor.GRAY);
    g.saveStroke();
    g.setStroke(2.0F);
    g.drawRoundRect(mX+mBarPosition-mBarWidth/2, mY+3, mBarWidth, mHeight-6, 6, 6);
    g.restoreStroke();
  }
}
