/*
 * Floating damage number made from per-digit images, with the default image sets held statically.
 * The constructor splits the value into digits. In phase 0 each digit jumps on its own parabola,
 * starting 4 counts after the digit to its left. Once every digit has dropped below its arc, phase
 * 1 holds the number until mCount passes sStayCount and then kills the effect.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMIntFuncs;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.game.effect.Effect;

/**
 * 各ゲームでのダメージ表示バージョン
 */
public final class DamageNumber extends Effect {
  private static SKMImage[] sImages;
  private static SKMImage[] sSmallImages;
  private static boolean sIsDraw = true;
  private static int sBigDigit = 3;
  private static int sStayCount = 8;

  public static void setDraw(boolean f){ sIsDraw = f; }
  public static void setBigDigit(int digit){ sBigDigit = digit; }
  public static void setStayCount(int count){ sStayCount = count; }
  public static void setImages(SKMImage[] images, SKMImage[] smallImages){
    sImages = images;
    sSmallImages = smallImages;
  }
  private int mPhase;
  private int mStartY;
  private int mDigit;
  private int[] mYs;
  private int[] mDrawXs;
  private int[] mDrawYs;
  private SKMImage[] mImages;

  public DamageNumber(int x, int y, int damage){
    this(x, y, damage, sImages, sSmallImages);
  }

  public DamageNumber(int x, int y, int damage, SKMImage[] images, SKMImage[] smallImages){
    super(x, y);
    mStartY = y;
    mIsVisible = sIsDraw;
    mDigit = SKMIntFuncs.getDigit(damage);
    mImages = new SKMImage[mDigit];
    mYs = new int[mDigit];
    SKMImage[] useImages = images;
    // With the default sBigDigit of 3, a two-digit value uses the small set when one is given.
    if( (mDigit < sBigDigit) && (smallImages != null) ){
      useImages = smallImages;
    }
    for(int i = mDigit - 1; 0 <= i; i--){
      // Digits are taken from the ones place first, so mImages[0] is the ones digit; 352 gives the
      // images for 2, 5, 3.
      mImages[mDigit - i - 1] = useImages[damage % 10];
      damage = SKMUtil.toInt(damage / 10);
      mYs[i] = y;
    }
    mDrawXs = new int[mDigit];
    mDrawYs = new int[mDigit];
  }

  @Override
  protected void myMove() {
    if( mPhase == 1 ){
      if( sStayCount < mCount ){
        kill();        
      }
      return;
    }
    double dx = 14; // 移動
    double a = -(4.0/20);
    double c = 39.2; //yの頂点
    boolean isSecond = true;
    for(int i = mImages.length - 1; 0 <= i; i--){
      // The digit with delay i*4 peaks 39.2 px above mStartY at mCount 14+4i. For example, i=0 and
      // mCount 7 give oy = -0.2*49 + 39.2 = 29.4.
      double oy = a * (mCount - i * 4 - dx) * (mCount - i * 4 - dx) + c;
      if(oy < 0){
        continue;
      }
      // The delay-0 digit maps to mYs[len-1], the leftmost digit, which therefore jumps first.
      mYs[mImages.length - 1 - i] = SKMUtil.toInt(mStartY - oy);
      if(0 <= oy){
        isSecond = false;
      }
    }
    if( isSecond ){
      mPhase = 1;
      mCount = 0;
    }
  }

  @Override
  protected void myPaint(SKMGraphics g) {
    // Digits are spaced at 90% of the image width and centered on mX, with the ones digit
    // rightmost.
    int w = 9 * mImages[0].getWidth() / 10;
    int xOffset = w * mDigit / 2 - w;
    int yOffset = mImages[0].getHeight()/2;
    for(int i = mImages.length - 1; 0 <= i; i--){
      if( (mPhase == 0) && ((mCount - ((mImages.length - 1 - i) * 4) >= 0)) || (mPhase != 0) ){
        mDrawXs[i] = mX + xOffset - i * w;
        mDrawYs[i] = mYs[i] - yOffset;
        g.drawImage(mImages[i],
                    mDrawXs[i], mDrawYs[i]);
      }
    }
  }
}
