package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * エフェクトクラスです
 */
public class Effect
{
    /** double カウンタ */
    protected double mDoubleCount;
    /** カウント加算値 */
    protected double mDDoubleCount;


    /** X座標(実数) */
    protected double mRealX;
    /** Y座標(実数) */
    protected double mRealY;
    /** 移動速度(実数)X */
    protected double mSpeedX;
    /** 移動速度(実数)Y */
    protected double mSpeedY;

    /** X座標 */
    protected int  mX;
    /** Y座標 */
    protected int  mY;

    /** 描画位置X座標 */
    protected int  mDrawX;
    /** 描画位置Y座標 */
    protected int  mDrawY;

    /** 変数mCountは1カウント毎にインクリメントされます */
    protected int mCount;
    /** 基準となる位置のキャラクタです */
    protected GameCharacter mPositionCharacter;
    /** 基準位置キャラクタからのX変位 */
    protected int mDxToPositionCharacter;
    /** 基準位置キャラクタからのY変位 */
    protected int mDyToPositionCharacter;
    /** キャラクタが死亡したときに、自身も死亡するか否か */
    protected boolean mIsKillWhenPositionCharacterDied;
    /** 死んだかどうか */
    protected boolean mIsDead;
    /** このエフェクトの寿命(カウント値) */
    protected int mLifeCount;
    /** 表示されるかどうかです */
    protected boolean mIsVisible;
    /** 評価するカウンタとして double 値 mDoubleCount を使用します。初期値は false */
    protected boolean mIsUseDoubleCount;

    /**
     * コンストラクタ
     * @param x X座標
     * @param y Y座標
     */
    public Effect(double x, double y)
    {
        setXY(x, y);
        mIsVisible = true;
        // -1 means unlimited life; move() only kills the effect by count when this is not -1.
        mLifeCount = -1;
        mDDoubleCount = 1.0;
    }

    /**
     * 移動処理を行います。
     */
    public void move()
    {
        // mDoubleCount always advances, even when mIsUseDoubleCount is false, and the life check
        // below compares against it rather than mCount.
        mDoubleCount += mDDoubleCount;
        if(mIsUseDoubleCount) {
        	mCount = SKMUtil.toInt(mDoubleCount);
        }
        else {
        	mCount++;
        }
        // A negative step (mDDoubleCount < 0) is clamped at 0, so the counter never goes below
        // zero.
        if(mCount < 0) {
        	mCount = 0;
        	mDoubleCount = 0.0;
        }
        // The subclass hook runs after the count updates and before the position changes, so it
        // sees the new count and the old position.
        myMove();
        if(mPositionCharacter == null) {
            setXY( mRealX + mSpeedX, mRealY + mSpeedY );
        }
        else {
            // When following a character, the speed is ignored and the position tracks the
            // character's position plus the offset fixed at attach time.
            setXY( mPositionCharacter.getX() + mDxToPositionCharacter,
                   mPositionCharacter.getY() + mDyToPositionCharacter );
            if(mIsKillWhenPositionCharacterDied &&
               (mPositionCharacter.getEnergy() == 0) ) {
                kill();
            }
        }
        // With life 50 and a step of 1.0, the effect dies on the 50th move; the effect is only
        // flagged, so removal is left to the caller.
        if((mLifeCount != -1) &&
           (mLifeCount <= mDoubleCount)) {
            kill();
        }
    }

    /**
     * 他クラスが呼び出したとき、自身を殺します。これが呼ばれると
     * isDead()はtrueを返します。
     */
    public void kill()
    {
        mIsDead = true;
    }

    /**
     * 死んだかどうかを返します。
     * @return 死んでいるか否か
     */
    public boolean isDead()
    {
        return mIsDead;
    }

    /**
     * X座標設定(実数)
     * @param x x座標
     */
    public void setX(double x)
    {
        mRealX = x;
        mX = (int)mRealX;
    }
    
    /**
     * Y座標設定(実数)
     * @param y y座標
     */
    public void setY(double y)
    {   
        mRealY = y; 
        mY = (int)mRealY;
    }

    /**
     * 座標を変更する(実数座標) 
     *
     * @param x x座標
     * @param y y座標
     */
    public void setXY(double x, double y)
    {
        mRealX = x; mRealY = y;
        mX = (int)mRealX; mY = (int)mRealY;
    }

    /**
     * X座標取得
     * @return x座標
     */
    public int getX()
    {
        return mX;
    }

    /**
     * Y座標取得
     * @return y座標
     */
    public int getY()
    {
        return mY;
    }

    /**
     * X座標取得(実数)
     * @return x座標
     */
    public double getRealX()
    {
        return mRealX;
    }
    
    /**
     * Y座標取得(実数)
     * @return y座標
     */
    public double getRealY()
    {   
        return mRealY;
    }

    /**
     * 移動速度をx軸方向に指定します。(実数)
     * @param speedX x軸方向移動速度
     */
    public void setSpeedX(double speedX)
    {
        mSpeedX = speedX;
    }

    /**
     * 移動速度をｙ軸方向に指定します。(実数)
     * @param speedY y軸方向移動速度
     */
    public void setSpeedY(double speedY)
    {
        mSpeedY = speedY;
    }

    /**
     * 移動速度を直接に指定します。(実数)
     * @param speedX x軸方向移動速度
     * @param speedY y軸方向移動速度
     */
    public void setSpeedXY(double speedX, double speedY)
    {
        mSpeedX = speedX;
        mSpeedY = speedY;
    }

    /**
     * 移動速度を一方向から指定します。(実数)
     * @param rad 角度
     * @param speed 移動速度
     */
    public void setSpeedByRadian(double rad, double speed)
    {
        mSpeedX = speed * Math.cos(rad);
        mSpeedY = speed * Math.sin(rad);
    }

    /**
     * X方向の移動速度を返します。(実数)
     * @return  x軸方向移動速度
     */
    public double getSpeedX()
    {
        return mSpeedX;
    }

    /**
     * ｙ方向の移動速度を返します。(実数)
     * @return y軸方向移動速度
     */
    public double getSpeedY()
    {
        return mSpeedY;
    }

    /**
     * 表示されるかどうかを設定します。
     * @param f
     */
    public void setVisible(boolean f)
    {
        mIsVisible = f;
    }

    /**
     * 自身が表示されるかどうかを返します。
     * @return 自身が表示されたらtrue
     */
    public boolean isVisible()
    {
        return mIsVisible;
    }

    /**
     * このエフェクトのそもそもの位置決めのためのキャラクタを設定します
     * @param gc キャラクタ
     */
    public void setPositionCharacter(GameCharacter gc)
    {
        mPositionCharacter = gc;
        // The offset is taken from the current integer position, so call setXY before attaching;
        // gc must not be null.
        mDxToPositionCharacter = mX - gc.getX();
        mDyToPositionCharacter = mY - gc.getY();
    }

    /**
     * キャラクタが死亡したとき、自身も死亡するか否か設定します。初期値は false
     * @param f
     */
    public void setKillWhenPositionCharacterDied(boolean f)
    {
        mIsKillWhenPositionCharacterDied = f;
    }

    /**
     * エフェクトが消えるまでの生存時間を指定します。(1fで1加算)
     * 初期値は -1 (無限)
     * @param lifeCount 生存時間(-1で無限)
     */
    public void setLifeCount(int lifeCount)
    {
        mLifeCount = lifeCount;
    }

    /**
     * 実際の動きの（サブクラスの）動きです
     */
    protected void myMove() {
    }

    /**
     * 前処理を行った後に、myPaint が呼ばれ描画を行う
     * @param g
     */
    public void paint(SKMGraphics g){
    	// Invisible effects skip myPaint entirely and do not refresh mDrawX, mDrawY.
    	if(!mIsVisible) {
    		return;
    	}
    	mDrawX = mX;
    	mDrawY = mY;
    	myPaint(g);
    }
    
    /**
     * サブクラスで実際の描画が行われます
     * @param g グラフィックスオブジェクト
     */
    protected void myPaint(SKMGraphics g) {
    	
    }
    
    /**
     * @see java.lang.Object#finalize()
     */
    @Override
    public void finalize()
    {
    }
}
