/*
 * A visual effect with a fractional position that moves each frame and can pin itself to a game
 * character. The caller runs move() once per frame: it advances the frame counter, runs the
 * subclass hook myMove(), then either adds the speed to the position or follows the character. It
 * may also mark the effect dead. paint() copies the whole-number position into the draw
 * coordinates and hands off to myPaint(), so subclasses override the two hooks rather than move()
 * or paint().
 */
package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.game.GameCharacter;

public class Effect extends jp.ne.valrevex.util.andr_applet.game.Effect {

	protected double mDoubleCount;
	protected double mDDoubleCount;
	protected double mRealX, mRealY;
	protected double mSpeedX,mSpeedY;
	protected int mX,mY;
	protected int mDrawX, mDrawY;
	protected int mCount;
	/**
	 * Offset from the followed character's position, measured on whole-number coordinates when the
	 * character is attached.
	 */
	protected int mDxToPositionCharacter, mDyToPositionCharacter;
	/**
	 * Frame limit compared against mDoubleCount; -1 means the effect never expires on its own.
	 */
	protected int mLifeCount;
	protected boolean mIsVisible;
	protected boolean mIsDead;
	protected boolean mIsKillWhenPositionCharacterDied;
	protected boolean mIsKillWhenPositionCharacterKilled;
	protected boolean mIsUseDoubleCount;
	protected GameCharacter mPositionCharacter;

	public Effect(double x, double y){
		super(x, y);
		setXY(x, y);
		mIsVisible = true;
		mLifeCount = -1;
		mDDoubleCount = 1.0;
	}

	public void setX(double x){
		mRealX = x;
		mX = (int)mRealX;
	}
	
	public void setY(double y){
		mRealY = y;
		mY = (int)mRealY;
	}
	
	public void setXY(double x, double y){
		mRealX = x;
		mRealY = y;
		mX = (int)mRealX;
		mY = (int)mRealY;
	}
	
	public int getX(){
		return mX;
	}
	
	public int getY(){
		return mY;
	}
	
	public double getRealX(){
		return mRealX;
	}
	
	public double getRealY(){
		return mRealY;
	}
	
	public void setSpeedX(double speedX){
		mSpeedX = speedX;
	}
	
	public void setSpeedY(double speedY){
		mSpeedY = speedY;
	}
	
	public void setSpeedXY(double speedX, double speedY){
		mSpeedX = speedX;
		mSpeedY = speedY;
	}

	public void setSpeedByRadian(double rad, double speed){
		mSpeedX = speed * Math.cos(rad);
		mSpeedY = speed * Math.sin(rad);
	}
	
	public double getSpeedX(){
		return mSpeedX;
	}
	
	public double getSpeedY(){
		return mSpeedY;
	}
	
	public void setVisible(boolean f){
		mIsVisible = f;
	}
	
	public boolean isVisible(){
		return mIsVisible;
	}

	/**
	 * A non-null character records the current offset, so the effect keeps its relative place.
	 * Null with a previous character first snaps to that character's position plus the offset, so
	 * the effect detaches where it was drawn and then moves by its own speed.
	 */
	public void setPositionCharacter(GameCharacter gc){
		if(gc == null){
			if(mPositionCharacter != null){
				setXY(mPositionCharacter.getX() + mDxToPositionCharacter,
						mPositionCharacter.getY() + mDyToPositionCharacter);
			}
		}else{
			mDxToPositionCharacter = mX - gc.getX();
			mDyToPositionCharacter = mY - gc.getY();
		}
		mPositionCharacter = gc;
	}

	public GameCharacter getPositionCharacter(){
		return mPositionCharacter;
	}

	public void setKillWhenPositionCharacterDied(boolean f){
		mIsKillWhenPositionCharacterDied = f;
	}
	
	public void setKillWhenPositionCharacterKilled(boolean f){
		mIsKillWhenPositionCharacterKilled = f;
	}

	
	public void setLifeCount(int lifeCount){
		mLifeCount = lifeCount;
	}
	
	/**
	 * The fractional counter always advances by mDDoubleCount; with the default 1.0 and a life
	 * count of 3, the third move() makes mDoubleCount 3.0 and kills the effect.
	 */
	public void move(){
		mDoubleCount += mDDoubleCount;
		if(mIsUseDoubleCount){
			mCount = SKMUtil.toInt(mDoubleCount);
		}else{
			mCount++;
		}
		// A negative step can drive the counter below zero, so both counters are clamped to 0
		// together.
		if(mCount < 0){
			mCount = 0;
			mDoubleCount = 0.0;
		}
		myMove();
		if(mPositionCharacter == null){
			setXY(mRealX + mSpeedX,
					mRealY + mSpeedY);
		}else{
			setXY(mPositionCharacter.getX() + mDxToPositionCharacter,
					mPositionCharacter.getY() + mDyToPositionCharacter);
			// The "killed" check wins; the energy-zero check runs only when the "killed" flag is
			// off.
			if(mIsKillWhenPositionCharacterKilled){
				if(mPositionCharacter.isDead()){
					kill();
				}
			}else if(mIsKillWhenPositionCharacterDied){
				if(mPositionCharacter.getEnergy() == 0){
					kill();
				}
			}
			
		}
		if(mLifeCount != -1){
			if(mLifeCount <= mDoubleCount){
				kill();
			}
		}
	}
	
	public void kill(){
		mIsDead = true;
	}

	public boolean isDead(){
		return mIsDead;
	}
	
	protected void myMove() {
	}

	/**
	 * Hidden effects skip the hook entirely, but move() still advances their counter.
	 */
	public void paint(SKMGraphics g){
		if(!mIsVisible){
			return;
		}
		mDrawX = mX;
		mDrawY = mY;
		myPaint(g);
	}

	protected void myPaint(SKMGraphics g) {
	}
	
	public void cleanUp(){
	}
	
}
