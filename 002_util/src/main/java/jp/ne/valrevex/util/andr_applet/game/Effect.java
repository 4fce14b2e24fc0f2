/*
 * Movable on-screen object that keeps an exact double position, truncated int copies of it and a
 * per-frame velocity. Each move() increments a frame counter, runs the myMove hook, then adds the
 * speed to the real position. paint() copies the int position into the draw fields and calls the
 * myPaint hook only while visible. Subclasses override the two hooks; kill() only sets a flag for
 * callers to check.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class Effect {
	
	protected double mRealX;
	protected double mRealY;
	/**
	 * Always the (int) casts of mRealX/mRealY made by the setters; the cast truncates toward zero,
	 * so -1.7 becomes -1.
	 */
	protected int mX;
	protected int mY;
	protected int mDrawX;
	protected int mDrawY;
	protected double mSpeedX;
	protected double mSpeedY;
	protected int mCount;
	protected boolean mIsDead;
	protected boolean mIsVisible;
	
	public Effect(double xx, double yy) {
		setXY(xx, yy);
		mIsVisible = true;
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
	public int getX(){ return mX; }
	public int getY(){ return mY; }
	public double getRealX(){ return mRealX; }
	public double getRealY(){ return mRealY; }
	public void setSpeedX(double sx){ mSpeedX = sx; }
	public void setSpeedY(double sy){ mSpeedY = sy; }
	public void setSpeedXY(double sx, double sy){
		mSpeedX = sx; mSpeedY = sy;
	}
	/**
	 * Angle 0 moves right; rad π/2 with speed 2 gives speedX about 0 and speedY 2.
	 */
	public void setSpeedByRadian(double rad, double speed){
		mSpeedX = speed * Math.cos(rad);
		mSpeedY = speed * Math.sin(rad);
	}
	public double getSpeedX(){ return mSpeedX; }
	public double getSpeedY(){ return mSpeedY; }

	public void setVisible(boolean f){ mIsVisible = f; }
	public boolean isVisible(){ return mIsVisible; }
	
	public void move(){ 
		mCount++;
		// The hook runs before the speed is applied, so a subclass can change speed and still have
		// it take effect this frame.
		myMove();
		setXY(mRealX + mSpeedX, mRealY + mSpeedY);
	}
	public void kill(){ mIsDead = true;	}
	public boolean isDead(){ return mIsDead; }
	protected void myMove(){}
	public void paint(SKMGraphics g) {
		if(!mIsVisible){
			return;
		}
		mDrawX = mX;
		mDrawY = mY;
		myPaint(g);
	}
	protected void myPaint(SKMGraphics g) {
	}

	public void finalize(){
	}
}
