package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.game.GameCharacter;

/**
 * 特殊効果
 * 
 *
 */
public class Effect {
  /** [カウント(倍精度)]ηそΦ */
  protected double mDoubleCount;
  /** [カウントの増加量]ηそΦ */
  protected double mDDoubleCount;
  /** [X座標]ηそΦ */
  protected double mRealX;
  /** [Y座標]ηそΦ */
  protected double mRealY;
  /** [動くスピード(X)]ηそΦ */
  protected double mSpeedX;
  /** [動くスピード(Y)]ηそΦ */
  protected double mSpeedY;
  /** [X座標]ηそΦ */
  protected int mX;
  /** [Y座標]ηそΦ */
  protected int mY;
  /** [画面表示X座標]ηそΦ */
  protected int mDrawX;
  /** [画面表示Y座標]ηそΦ */
  protected int mDrawY;
  /** [カウント]ηそΦ */
  protected int mCount;
  /** [位置キャラからの相対位置X]ηそΦ */
  protected int mDxToPositionCharacter;
  /** [位置キャラからの相対位置Y]ηそΦ */
  protected int mDyToPositionCharacter;
  /** [生存カウント]ηそΦ */
  protected int mLifeCount;
  /** [表示されているか]ηそΦ */
  protected boolean mIsVisible;
  /** [破棄されたかどうか]ηそΦ */
  protected boolean mIsDead;
  /**
   * [位置キャラのエネルギーが0になったときに自キャラも破棄されるか]ηそΦ
   */
  protected boolean mIsKillWhenPositionCharacterDied;
  /**
   * [位置キャラが破棄(mKilled)されたときに自キャラも破棄されるか]ηそΦ
   */
  protected boolean mIsKillWhenPositionCharacterKilled;

  /** [doubleをcountに使用するか]ηそΦ */
  protected boolean mIsUseDoubleCount;
  /** [位置キャラ]ηそΦ */
  protected GameCharacter mPositionCharacter;

  /**
   * コンストラクタ
   * 
   * @param inX
   *          X座標
   * @param inY
   *          Y座標
   */
  public Effect(double inX, double inY) {
    // Both the real and integer coordinates are set here; the integer ones truncate toward zero.
    setXY(inX, inY);
    mIsVisible = true;
    // ずっと生き続ける
    mLifeCount = -1;
    mDDoubleCount = 1;
  }

  /**
   * X座標セット(倍精度)
   * 
   * @param inX
   *          座標
   */
  public void setX(double inX) {
    mRealX = inX;
    mX = (int) mRealX;
  }

  /**
   * Y座標セット(倍精度)
   * 
   * @param inY
   *          座標
   */
  public void setY(double inY) {
    mRealY = inY;
    mY = (int) mRealY;
  }

  /**
   * X,Y座標セット
   * 
   * @param inX
   *          座標
   * @param inY
   *          座標
   */
  public void setXY(double inX, double inY) {
    mRealX = inX;
    mRealY = inY;
    mX = (int) mRealX;
    mY = (int) mRealY;
  }

  /**
   * X座標の取得
   */
  public int getX() {
      return mX;
  }

  /**
   * Y座標の取得
   */
  public int getY() {
    return mY;
  }

  /**
   * X座標の取得(倍精度)
   */
  public double getRealX() {
    return mRealX;
  }

  /**
   * Y座標の取得(倍精度)
   */
  public double getRealY() {
    return mRealY;
  }

  /**
   * X座標方向のスピードのセット
   * 
   * @param inSpeedX
   *          スピード
   */
  public void setSpeedX(double inSpeedX) {
    mSpeedX = inSpeedX;
  }

  /**
   * Y座標方向のスピードのセット
   * 
   * @param inSpeedY
   *          スピード
   */
  public void setSpeedY(double inSpeedY) {
    mSpeedY = inSpeedY;
  }

  /**
   * 座標スピードのセット
   * 
   * @param inSpeedX
   *          スピード
   * @param inSpeedY
   *          スピード
   */
  public void setSpeedXY(double inSpeedX, double inSpeedY) {
    mSpeedX = inSpeedX;
    mSpeedY = inSpeedY;
  }

  /**
   * ラジアン角度と長さからspeedを設定
   * 
   * @param inRad
   *          ラジアン角度
   * @param inSpeed
   *          speed
   */
  public void setSpeedByRadian(double inRad, double inSpeed) {
    mSpeedX = inSpeed * Math.cos(inRad);
    mSpeedY = inSpeed * Math.sin(inRad);
  }

  /**
   * X座標方向のスピード取得
   * 
   * @return スピード
   */
  public double getSpeedX() {
    return mSpeedX;
  }

  /**
   * Y座標方向のスピード取得
   * 
   * @return スピード
   */
  public double getSpeedY() {
    return mSpeedY;
  }

  /**
   * 表示/非表示を設定する
   * 
   * @param inIsVisible
   *          表示するかどうか
   */
  public void setVisible(boolean inIsVisible) {
    mIsVisible = inIsVisible;
  }

  /**
   * 画面に表示されているか
   * 
   * @return 画面に表示されているか
   */
  public boolean isVisible() {
    return mIsVisible;
  }

  /**
   * 位置キャラのセット
   * 
   * @param inPositionCharacter
   *          このキャラの位置に相対的に位置する
   */
  public void setPositionCharacter(GameCharacter inPositionCharacter) {
    mPositionCharacter = inPositionCharacter;
    // The offset is taken from the current position, so setXY must be called before this to place
    // the effect relative to the character.
    mDxToPositionCharacter = mX - inPositionCharacter.getX();
    mDyToPositionCharacter = mY - inPositionCharacter.getY();
  }

  /**
   * 位置キャラのエネルギーが0になったときに自キャラも破棄されるかをセットする
   * 
   * @param inIsKill
   *          位置キャラのエネルギーが0になったときに自キャラも破棄されるか
   */
  public void setKillWhenPositionCharacterDied(boolean inIsKill) {
    mIsKillWhenPositionCharacterDied = inIsKill;
  }

  /**
   * 位置キャラが破棄(mKilled)されたときに自キャラも破棄されるかをセットする
   * 
   * @param inIsKill
   *          位置キャラが破棄されたときに自キャラも破棄されるか
   */
  public void setKillWhenPositionCharacterKilled(boolean inIsKill) {
    mIsKillWhenPositionCharacterKilled = inIsKill;
  }

  /**
   * 生存カウントのセット
   * 
   * @param inLifeCount
   *          生存カウント
   */
  public void setLifeCount(int inLifeCount) {
    mLifeCount = inLifeCount;
  }

  /**
   * 自分の位置を動かす
   */
  public void move() {
    mDoubleCount += mDDoubleCount;
    if (mIsUseDoubleCount) {
      // With the double count, mCount follows mDoubleCount, so a step of 0.5 advances mCount every
      // second frame.
      mCount = SKMUtil.toInt(mDoubleCount);
    } else {
      mCount++;
    }
    
    // A negative step could push the count below zero, so both counters are clamped at zero.
    if (0 > mCount) {
      mCount = 0;
      mDoubleCount = 0.0;
    }
    
    // myMove runs before the position update so a subclass can set the speed used in this same
    // frame.
    myMove();

    // Without a position character the effect drifts by its speed; with one, the speed is ignored
    // and the effect keeps its offset from that character.
    if (null == mPositionCharacter) {
      // positionキャラはセットされてないときは
      // 通常どおりに動く
      setXY(mRealX + mSpeedX, mRealY + mSpeedY);
    } else {
      // positionキャラがセットされているときは
      // そのキャラからの相対位置にあるよう動く
      setXY(mPositionCharacter.getX() + mDxToPositionCharacter,
          mPositionCharacter.getY() + mDyToPositionCharacter);
      // positionキャラが死んでいるときに消えるようにセットされていたら
      // 消す
      if (mIsKillWhenPositionCharacterKilled) {
        if (mPositionCharacter.isDead()) {
          kill();
        }
      } else if (mIsKillWhenPositionCharacterDied) {
        if (0 == mPositionCharacter.getEnergy()) {
          kill();
        }
      }
    }

    // Lifetime is compared with mDoubleCount, not mCount, and -1 means the effect never expires on
    // its own.
    if (-1 != mLifeCount && mLifeCount <= mDoubleCount) {
      kill();
    }
  }

  /**
   * 破棄する
   */
  public void kill() {
    mIsDead = true;
  }

  /**
   * 画面から消えているかを返す
   * 
   * @return 破棄されたかどうか
   */
  public boolean isDead() {
    return mIsDead;
  }

  /**
   * 自分の位置を動かす
   */
  protected void myMove() {
  }
  
  /**
   * 自分を画面に描画する
   * @param inG 描画先
   */
  public void paint(SKMGraphics inG) {
    if (!mIsVisible) {
      return;
    }
    // コピー
    mDrawX = mX;
    mDrawY = mY;

    myPaint(inG);
  }


  /**
   * 自分を画面に描画する
   * @param inG 描画先
   */
  protected void myPaint(SKMGraphics inG) {
  }

  /**
   * 解放
   */
  @Override
  public void finalize() {
  }

}
