/*
 * A button that starts hidden and paints its image, then a darkening cover when it is disabled,
 * pressed or explicitly covered, and then a frame on top.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class ItemButton extends SKMButton {
  protected boolean mIsCovered;
  protected boolean mIsUsePressCover;
  protected SKMColor mCoverColor;
  
  public ItemButton(SKMImage image) {
    super(image, 0, 0, true);
    setPadSize(0, 0);
    setFrameWidth(4f);
    setUsePressCover(true);
    setVisible(false);
    // The default cover is black with alpha 160, which darkens the image without fully hiding it.
    mCoverColor = new SKMColor(0, 0, 0, 160);
  }
  
  public void setCovered(boolean f) {
    mIsCovered = f;
  }

  public void setUsePressCover(boolean f) {
    mIsUsePressCover = f;
  }

  public void setCoverColor(SKMColor color) {
    mCoverColor = color;
  }
  
  protected void myPaint(SKMGraphics g) {
    paintImagePart(g);
    // The pressed state only darkens the button while setUsePressCover is true, which the
    // constructor enables.
    if(!mIsEnabled || (mIsPressed && mIsUsePressCover) || mIsCovered) {
      //ボタン自体を暗くする
      g.setColor(mCoverColor);
      // The cover is inset 4 px on each side, matching the frame width of 4 set in the
      // constructor.
      g.fillRect(mX + 4, mY + 4, mWidth - 8, mHeight - 8);
    }
    //枠を描く
    g.drawFrame(mX, mY, mWidth - 1, mHeight - 1, SKMUtil.toInt(mFrameWidth), 1);
  }

  protected void paintImagePart(SKMGraphics g) {
    super.myPaint(g);
  }
}
