/*
 * Dark variant of CButton. It starts hidden and has light grey text and a grey-to-dark gradient
 * with 12 px corners. A brighter gradient over the upper part of the box gives a glaze. The 2 px
 * rounded frame takes the bottom color unless the mouse is over the button.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMLinearGradient;

public class DarkGlazeButton extends CButton {

  public DarkGlazeButton(String text, SKMFont font){
    super(text);

    setFont(font);
    init();
  }

  public DarkGlazeButton(SKMImage image){
    super(image);
    // Image CButtons leave the background flag false, so it is turned on here so that the glaze is
    // drawn.
    mIsDrawBackground = true;

    init();
  }

  private void init(){
    setVisible(false);

    mTextColor = new SKMColor(240, 240, 240);
    setBackgroundColors(new SKMColor(120, 120, 120),
                        new SKMColor(70, 70, 70));
  }

  @Override
  public void setBackgroundColors(SKMColor topColor, SKMColor bottomColor){
    super.setBackgroundColors(topColor, bottomColor);
    // The frame color follows the bottom color on each color change, so custom colors keep a
    // matching frame.
    setFrameColor(bottomColor);
  }

  @Override
  protected void paintBackground(SKMGraphics g){
    SKMColor topColor = mTopColor;
    SKMColor bottomColor = mBottomColor;
    if( mIsPressed || !mIsEnabled){
      topColor = topColor.darker();
      bottomColor = bottomColor.darker();
    }
    SKMLinearGradient lg = new SKMLinearGradient(
                            mX, mY-mPadH, topColor,
                            mX, mY+mHeight+2*mPadH, bottomColor); 
    g.setGradient(lg);
    //角丸四角
    g.fillRoundRect(mX-mPadW, mY-mPadH, mWidth+2*mPadW, mHeight+2*mPadH, 12, 12); 
    g.setGradient(null);

    //上半分を薄く塗る
    SKMColor brightTopColor = topColor.brighter();
    SKMColor brightBottomColor = bottomColor.brighter();
    SKMLinearGradient lgb = new SKMLinearGradient(
                            mX, mY-mPadH, brightTopColor,
                            mX, mY+mHeight+mPadH, brightBottomColor); 
    g.setGradient(lgb);
    // The highlight height is mHeight/2 + mPadH - 4; with content height 20 and mPadH 10, it
    // covers the top 16 px of the 40 px box.
    g.fillRoundRect(mX-mPadW, mY-mPadH, mWidth+2*mPadW, mHeight/2+mPadH-4, 12, 12); 
    g.setGradient(null);
  }

  @Override
  protected void paintRoundFrame(SKMGraphics g){
    g.saveStroke();
    g.setStroke(2.0F);
    g.setColor(mIsMouseOver?mFrameColorOnMouseOver:mFrameColor);
    g.drawRoundRect(mX-mPadW, mY-mPadH, mWidth+2*mPadW, mHeight+2*mPadH, 12, 12);
    g.restoreStroke();
  }

}
