/*
 * Button that paints a vertical gradient rounded rectangle behind whatever the superclass draws.
 * Text buttons default to the serif bold 18 font, 20x10 padding, black text, a visible frame and a
 * light-to-grey gradient with the background on. Image buttons get no padding and the same colors,
 * but their background flag stays false unless a subclass sets it. setAlpha rebuilds both gradient
 * colors with the new alpha.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMLinearGradient;

public class CButton extends SKMButton {

  public static final SKMFont sFont = new SKMFont(SKMFont.SERIF, SKMFont.BOLD, 18);
  public static final SKMColor sMouseOverColor = new SKMColor(240, 170, 120);
  public static final SKMColor sFrameColor = new SKMColor(140, 140, 140);

  protected boolean mIsDrawBackground;
  protected SKMColor mTopColor; //グラデーション用上の色
  protected SKMColor mBottomColor; //下の色

  @Deprecated
  public CButton(String text, int centerX, int centerY, SKMGraphics g){
    this(text, centerX, centerY, sFont);
  }

  public CButton(String text){
    // The default center is (-100, -100).
    this(text, -100, -100, sFont);
  }

  public CButton(String text, int centerX, int centerY){
    this(text, centerX, centerY, sFont);
  }

  public CButton(String text, SKMFont font){
    this(text, -100, -100, font);
  }

  public CButton(String text, int centerX, int centerY, SKMFont font){
    super(text, centerX, centerY, true, font, SKM.getGraphics());

    setPadSize(20, 10);
    setTextColor(SKMColor.BLACK);

    setDrawFrame(true);
    setFrameColor(sFrameColor);
    setFrameColorOnMouseOver(sMouseOverColor);
    mIsDrawBackground = true;
    mTopColor = new SKMColor(255, 240, 240);
    mBottomColor = new SKMColor(180, 180, 180);
  }

  public CButton(SKMImage normalImage){
    this(normalImage, 0, 0);
  }

  public CButton(SKMImage normalImage, int centerX, int centerY){
    super(normalImage, centerX, centerY, true);

    setPadSize(0, 0);
    setFrameColor(sFrameColor);
    setFrameColorOnMouseOver(sMouseOverColor);
    mTopColor = new SKMColor(255, 240, 240);
    mBottomColor = new SKMColor(180, 180, 180);
  }

  public void setBackgroundColors(SKMColor topColor, SKMColor bottomColor){
    mTopColor = topColor;
    mBottomColor = bottomColor;
  }

  @Override
  public void setAlpha(int alpha) {
    super.setAlpha(alpha);
    if (mTopColor != null) {
      // A new color is built rather than the old one being changed, so a color object passed to
      // setBackgroundColors keeps its own alpha.
      mTopColor = new SKMColor(mTopColor.getRed(), mTopColor.getGreen(), mTopColor.getBlue(), alpha);
    }
    if (mBottomColor != null) {
      mBottomColor = new SKMColor(mBottomColor.getRed(), mBottomColor.getGreen(), mBottomColor.getBlue(), alpha);
    }
  }

  public void setDrawBackground(boolean f){
    mIsDrawBackground = f;
  }

  @Override
  protected void myPaint(SKMGraphics g){
    if( mIsDrawBackground ){
      paintBackground(g);
    }
    super.myPaint(g);
  }

  /**
   * The filled box reaches mPadW and mPadH beyond the content on each side; for example, content
   * of 100x20 with 20x10 padding gives a 140x40 rounded rectangle at (mX-20, mY-10) with 6 px
   * corner arcs.
   */
  protected void paintBackground(SKMGraphics g){
    SKMColor topColor = mTopColor;
    SKMColor bottomColor = mBottomColor;
    // Pressed or disabled buttons darken both gradient ends.
    if( mIsPressed || !mIsEnabled ){
      topColor = topColor.darker();
      bottomColor = bottomColor.darker();
    }
    // The gradient spans the padded box, from its top edge to its bottom edge.
    SKMLinearGradient lg = new SKMLinearGradient(
                            mX, mY-mPadH, topColor,
                            mX, mY+mHeight+mPadH, bottomColor); 
    g.setGradient(lg);
    //角丸四角
    g.fillRoundRect(mX-mPadW, mY-mPadH, mWidth+2*mPadW, mHeight+2*mPadH, 6, 6); 
    // The gradient is cleared so that it does not carry over into the text and frame that
    // super.myPaint draws next.
    g.setGradient(null);
  }
}
