package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

/**
 * 数値アニメーション用フォントオブジェクト
 *  <br>
 */
public class AnimNumber {
  // data
  private boolean mIsUp; //増えるのか減るのか
  private boolean mIsRoundString; //縁取り文字列にするか
  private boolean mIsBigToUp; //サイズが大きくなる時に上に向かうか
  private int mNumber;
  private int mCountMax;
  private int mCount;
  private int mBaseX; //表示座標
  private int mBaseY; //表示座標
  private SKMFont mBaseFont;
  private SKMColor mBaseColor; //基本色
  private SKMColor mPlusColor; //プラス表示色
  private SKMColor mMinusColor; //マイナス表示色
  private SKMColor mRoundColor; //縁取り色

  /**
   * コンストラクタ
   * @param x 表示座標
   * @param y 表示座標（ベースライン）
   * @param baseFont 基本フォント
   */
  public AnimNumber(int x, int y, SKMFont baseFont){
    mBaseX = x;
    mBaseY = y;
    mBaseFont = baseFont;
    // 50 frames by default; mCount equal to mCountMax means idle, so starting there shows the
    // plain base font.
    mCountMax = 50;
    mCount = mCountMax;
    mBaseColor = SKMColor.WHITE;
    mPlusColor = SKMColor.ORANGE;
    mMinusColor = SKMColor.RED;
    mRoundColor = SKMColor.BLACK;
  }

  /**
   * 大きくなる時に上に伸びるかどうかのセッター
   * @param f 上に伸びるならtrue
   */
  public void setBigToUp(boolean f){
    mIsBigToUp = f;
  }

  /**
   * 縁取り文字列にするかどうかのセッター
   * @param f 縁取り文字列にするならtrue
   */
  public void setRoundString(boolean f){
    mIsRoundString = f;
  }

  /**
   * 数値のセッター
   * @param number 数値
   */
  public void setNumber(int number){
    // The animation restarts only on a real change, and setting the same value leaves a running
    // animation alone.
    if( mNumber != number ){
      mCount = 0;
    }
    // Direction is recomputed even when the value is equal, so an unchanged value marks the number
    // as not going up and it would use the minus color if still animating.
    mIsUp = mNumber < number;
    mNumber = number;
  }

  /**
   * 数値のゲッター
   * @return 数値
   */
  public int getNumber(){ return mNumber ; }

  /**
   * 表示Xのセッター
   * @param x 表示x
   */
  public void setBaseX(int x){
    mBaseX = x;
  }

  /**
   * 表示xのゲッター
   * @return 表示x
   */
  public int getBaseX(){ return mBaseX; }

  /**
   * 表示Yのセッター
   * @param y 表示y
   */
  public void setBaseY(int y){
    mBaseY = y;
  }

  /**
   * 表示yのゲッター
   * @return 表示y
   */
  public int getBaseY(){ return mBaseY; }

  /**
   * 表示XYのセッター
   * @param x 表示x
   * @param y 表示y
   */
  public void setBaseXY(int x ,int y){
    mBaseX = x;
    mBaseY = y;
  }

  /**
   * 基本色のセッター
   * @param color 基本色
   */
  public void setBaseColor(SKMColor color){
    mBaseColor = color;
  }

  /**
   * プラス表示色のセッター
   * @param color プラス表示色
   */
  public void setPlusColor(SKMColor color){
    mPlusColor = color;
  }

  /**
   * マイナス表示色のセッター
   * @param color マイナス表示色
   */
  public void setMinusColor(SKMColor color){
    mMinusColor = color;
  }

  /**
   * 縁取り色のセッター
   * @param color 縁取り色
   */
  public void setRoundColor(SKMColor color){
    mRoundColor = color;
  }

  /**
   * カウントMaxのセッター
   * @param max カウントMax
   */
  public void setCountMax(int max){
    // An idle number stays idle, and one counted past the new max stops at it.
    if( mCount == mCountMax || max < mCount ){
      mCount = max;
    }
    mCountMax = max;
  }

  /**
   * 強制的にアニメ終了
   * 
   */
  public void finishAnimation(){
    mCount = mCountMax;
  }

  /**
   * 文字列幅を取得する
   * @param g SKMGraphicsを用いて文字列幅を取得する
   * @return numberの文字列幅
   */
  public int getStringWidth(SKMGraphics g){
    if( mCount == mCountMax ){
      g.setFont(mBaseFont);
    } else {
      // Measures with the same bold, enlarged font that paint uses, so layout matches the current
      // animation frame.
      g.setFont(new SKMFont(mBaseFont.getFontName(), SKMFont.BOLD, getCurrentFontSize()));
    }
    return g.stringWidth(""+mNumber);
  }

  /**
   * 文字列高さを取得する
   * @param g SKMGraphicsを用いて文字列高さを取得する
   * @return numberの文字列高さ
   */
  public int getStringHeight(SKMGraphics g){
    if( mCount == mCountMax ){
      g.setFont(mBaseFont);
    } else {
      g.setFont(new SKMFont(mBaseFont.getFontName(), SKMFont.BOLD, getCurrentFontSize()));
    }
    return g.stringHeight();
  }

  /**
   * リセットする
   * 
   */
  public void reset(){
    mNumber = 0;
    mCount = mCountMax;
  }

  /**
   * ともかくアニメーション１カウント
   * 
   */
  public void move(){
    if(mCount < mCountMax){
      mCount++;
    }
  }

  /**
   * Keeps the right edge fixed at the width measured in the base font, so a growing number
   * extends to the left.
   */
  public void paint(SKMGraphics g){
    String text = "" + mNumber;
    int baseFontSize = mBaseFont.getSize();
    int fontSize = getCurrentFontSize();
    //おおよそテキスト描画幅
    g.setFont(mBaseFont);
    int textWidth = g.stringWidth(text);
    int rightX = mBaseX+g.stringWidth(text);
    SKMColor mainColor;

    if( mCount == mCountMax ){
      mainColor = mBaseColor;
      g.setFont(mBaseFont);
    } else {
      //プラス・マイナスに応じて色を決める
      mainColor = (mIsUp?mPlusColor:mMinusColor);
      //アニメーション中フォントをBOLDにして大きさも変える
      g.setFont(new SKMFont(mBaseFont.getFontName(), SKMFont.BOLD, fontSize));
      textWidth = g.stringWidth(text);
    }

    if( mIsRoundString ){
      if( mIsBigToUp ){
        // Shifts the baseline down by the size growth so that the number rises upward as it
        // enlarges.
        g.drawRoundedString(text, rightX-textWidth, mBaseY-baseFontSize+fontSize, mainColor, mRoundColor);
      } else { //左上基点に広がる
        g.drawRoundedString(text, rightX-textWidth, mBaseY, mainColor, mRoundColor);
      }
    } else {
      g.setColor(mainColor);
      if( mIsBigToUp ){
        g.drawString(text, rightX-textWidth, mBaseY-baseFontSize+fontSize);
      } else { //左上基点に広がる
        g.drawString(text, rightX-textWidth, mBaseY);
      }
    }
  }

  private int getCurrentFontSize(){
    int baseFontSize = mBaseFont.getSize();
    if( mCount == mCountMax ){
      return baseFontSize;
    }
    // Size shrinks by 2 per frame back to the base size. With base 20 and max 50, a change starts
    // at 120 and reaches 20 after 50 moves.
    return baseFontSize + (2 * (mCountMax - mCount));
  }
}
