/*
 * Animates a text label over a centred background image: it rises while fading in, holds, then
 * sinks while fading out and kills itself. The constructor fixes the timeline at 18 fade frames
 * and 90 show frames. myMove derives the shared alpha from the inherited frame counter and applies
 * it to the image, and myPaint reuses the same alpha for the text colour, so image and text fade
 * together.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class Toast extends Effect  {

  private int mFadeCount;
  private int mFadeOutStartCount;
  private int mShowCount;
  private int mAlpha;
  private int mDAlpha;
  private double mDy;
  private String mText;
  private SKMColor mTextColor;
  private SKMFont mTextFont;
  private SKMImage mBgImage;

  public Toast(String text, double centerX, double centerY, SKMImage bgImage) {
    super(centerX, centerY);

    mText = text;
    mBgImage = bgImage;
    mFadeCount = 18;
    // Integer division: 255 / 18 gives 14, so fade-in peaks at 14 * 17 = 238, and that value holds
    // through the show frames.
    mDAlpha = SKMUtil.toInt(255 / mFadeCount);
    mShowCount = 90;
    mDy = 1.5;
    mFadeOutStartCount = mFadeCount + mShowCount;

    //フェードイン中に上へ移動する分だけ下から開始
    setY(centerY + mDy * mFadeCount);

    mTextColor = SKMColor.WHITE;
    mTextFont = new SKMFont(SKMFont.BOLD, 24);
    mBgImage.setAlpha(0);
  }

  public void setTextColor(SKMColor color) {
    mTextColor = color;
  }
  public void setTextFont(SKMFont font) {
    mTextFont = font;
  }

  @Override
  protected void myMove() {
    if (mCount < mFadeCount) {//だんだん表示
      setY(mRealY - mDy);
      mAlpha = mDAlpha * mCount;
    }
    else if (mFadeOutStartCount < mCount) {//消す動作
      setY(mRealY + mDy);
      // Fade-out starts after count 108, so alpha is 241 at count 109 and 3 at 126; at 127 it
      // reaches -11, and the toast is killed before that value reaches the image.
      mAlpha = 255 - mDAlpha * (mCount - mFadeOutStartCount);
      if (mAlpha <= 0) {
        kill();
        return;
      }
    }
    mBgImage.setAlpha(mAlpha);
  }

  @Override
  protected void myPaint(SKMGraphics g) {
    g.setFont(mTextFont);

    g.drawCenteringImage(mBgImage, mDrawX, mDrawY);
    g.setColor(new SKMColor(mTextColor.getRed(), mTextColor.getGreen(), mTextColor.getBlue(), mAlpha));
    g.drawCenteringString(mText, mDrawX, mDrawY);
  }

}
