/*
 * Shows a damage value as a row of digit images that hop up and fall back one after another, then
 * stay still for a set number of ticks before the effect kills itself. The constructor splits the
 * number into digit images. myMove sets each digit's height from a shared parabola and switches
 * phases. myPaint lays the digits out centred on mX.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMIntFuncs;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.game.effect.Effect;

public final class DamageNumber extends Effect {
  private static boolean sIsDraw = true;
  /**
   * Values with fewer digits than this use the small images when they are given; with the default
   * of 3, a damage of 57 uses them.
   */
  private static int sBigDigit = 3;
  private static int sStayCount = 8;
  private int mPhase; //0:跳ねている、1:停止中
  private int mStartY; //開始時のY座標
  private int mDigit;
  private int[] mYs;
  private int[] mDrawXs;
  private int[] mDrawYs;
  private SKMImage[] mImages;

  public static void setDraw(boolean f) {
    sIsDraw = f;
  }

  public static void setBigDigit(int digit) {
    sBigDigit = digit;
  }

  public static void setStayCount(int count) {
    sStayCount = count;
  }

  public DamageNumber(int x, int y, int damage, SKMImage[] images, SKMImage[] smallImages) {
    super(x, y);
    mStartY = y;
    mIsVisible = sIsDraw;
    mDigit = SKMIntFuncs.getDigit(damage);
    mImages = new SKMImage[mDigit];
    mYs = new int[mDigit];
    SKMImage[] useImages = ((mDigit < sBigDigit && smallImages != null) ? smallImages : images);
    for (int i = mDigit - 1; 0 <= i; --i) {
      // Digits are taken lowest first, so mImages[0] holds the ones digit and is drawn rightmost.
      mImages[mDigit - i - 1] = useImages[damage % 10];
      damage = SKMUtil.toInt(damage / 10);
      mYs[i] = y;
    }
    mDrawXs = new int[mDigit];
    mDrawYs = new int[mDigit];
  }

  @Override
  protected void myMove() {
    if (mPhase == 1) {
      if (sStayCount < mCount) {
        kill();
      }
      return;
    }
    double dx = 14;
    double a = -0.2;
    double c = 39.2;
    boolean isSecond = true;
    for (int i = mImages.length - 1; 0 <= i; --i) {
      //y = a*(x-dx)*(x-dx)+c
      double oy = a * (mCount - i * 4 - dx) * (mCount - i * 4 - dx) + c;
      if (oy < 0) {
        continue; //まだ時間が経過していない
      }
      mYs[mImages.length - 1 - i] = SKMUtil.toInt(mStartY - oy);
      if (0 <= oy) {
        isSecond = false;
      }
    }
    // This is only reached once every digit is either not started or has landed, so the last one
    // to finish is the ones digit.
    if (isSecond) {
      mPhase = 1;
      mCount = 0; //カウントをリセット
    }
  }

  @Override
  protected void myPaint(SKMGraphics g) {
    int w = 9 * mImages[0].getWidth() / 10; //隙間を作るため
    // With a width of 20 and three digits, w is 18 and xOffset is 9, so the left edges fall at
    // mX+9, mX-9 and mX-27.
    int xOffset = (w * mDigit) / 2 - w;
    int yOffset = mImages[0].getHeight() / 2;
    for (int i = mImages.length - 1; 0 <= i; --i) {
      // This uses the same per-digit delay as myMove, so digits that have not started are not
      // drawn.
      if (mPhase == 0 && mCount - (mImages.length - 1 - i) * 4 < 0) {
        continue;
      }
      mDrawXs[i] = mX + xOffset - i * w;
      mDrawYs[i] = mYs[i] - yOffset;
      g.drawImage(mImages[i], mDrawXs[i], mDrawYs[i]);
    }
  }
}
