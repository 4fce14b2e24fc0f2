/*
 * Stick-figure character built from 11 body points, each an x offset and a y offset from the
 * position, scaled by mScale and mirrored when facing right. Keyframe arrays are interpolated into
 * mBody by animateBody, and painting scales, mirrors and translates a copy in mBodyTmp, draws the
 * limbs as lines and the face as a filled circle, all rotated by mTilt about the figure's feet.
 * Facing is set from the x speed on every move. The getters read named points of the current pose
 * in world coordinates.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class Man extends ShotCharacter{
	/**
	 * Multiplies every scale passed to setScale.
	 */
	public static final double sBaseScale = 1.5;
	protected boolean mIsDirRight;
	protected boolean mIsBodyPointFromIntPosition;
	protected int[][] mBody;
	protected int[][] mBodyTmp;
	protected double mTilt;
	protected double mScale;
	protected SKMColor mBodyColor;
	protected SKMColor mDeadColor;

	/**
	 * Row 0 holds x offsets and row 1 y offsets; y grows downward, so the feet are at 20 and the
	 * face at -15. By the getters, index 6 is the face, 2 and 8 the hands, 3 and 7 the elbows and
	 * 4 the waist.
	 */
	protected int[][] mStandBody = {{ -12, -6, -12, -6, 0, 0, 0, 6, 12, 6, 12 },
									{  20, 12,   4, -2, 4, -8,-15,-2,  4,12,20 }};
	public Man(double xx, double yy, int type){
		super(xx, yy, type);
		mEnergy = 1;
		mMaxEnergy = 1;
		mBody = new int[2][11];
		// Scratch array for paintBody, sized from the standing pose so no array is allocated per
		// frame; bodies longer than 11 points would not fit.
		mBodyTmp = new int[2][mStandBody[0].length];
		mBodyColor = SKMColor.BLACK;
		mDeadColor = SKMColor.BLACK;
		setScale(1);
		copyBody(mStandBody);
	}
	/**
	 * With scale 1: mScale 1.5, mSizeW (int)(24*1.5)=36, mSizeH 60, mMaxW 18, mMaxH 30.
	 */
	public void setScale(double scale){
		mScale = scale * sBaseScale;
		mSizeW = (int)(0x18 * mScale);
		mSizeH = (int)(0x28 * mScale);
		mMaxW = mSizeW >> 1;
		mMaxH = mSizeH >> 1;
	}
	public double getScale(){ return mScale; }
	public int getHeight(){ 
		// For mY -100 and mSizeH 60 this returns 100-30 = 70.
		return -mY - (mSizeH >> 1);
	}
	public void setDirRight(boolean isDirRight){
		mIsDirRight = isDirRight;
	}
	public boolean isDirRight(){
		return mIsDirRight;
	}
	public void updateDirBySpeed(){
		// A zero x speed keeps the previous facing.
		if(mSpeedX != 0){
			mIsDirRight = (0 < mSpeedX); 
		}
	}
	@Override
	protected void myMove(){ 
		updateDirBySpeed();
	}
	public double getBodyPointX(int index){
		return getBodyPointX(mBody[0], index);
	}
	public double getBodyPointX(int[] bodyX, int index){
		if(bodyX == null){
			return 0;
		}
		// Offsets describe a left-facing figure, so facing right negates x: hand x -12 at mScale
		// 1.5 becomes +18 plus the position.
		return (mIsDirRight ? -1 : 1) * bodyX[index] * mScale + (mIsBodyPointFromIntPosition ? mX : mRealX);
	}
	public int getBaseBodyPointX(int x){
		// Inverse of getBodyPointX: turns a world x back into an unscaled offset, dividing by the
		// signed scale.
		return SKMUtil.toInt((x - (mIsBodyPointFromIntPosition ? mX : mRealX)) / ((mIsDirRight ? -1 : 1) * mScale));
	}
	public double getBodyPointY(int index){
		return getBodyPointY(mBody[1], index);
	}
	public double getBodyPointY(int[] bodyY, int index){
		if(bodyY == null){
			return 0;
		}
		return bodyY[index] * mScale + (mIsBodyPointFromIntPosition ? mY : mRealY);
	}
	public int getBaseBodyPointY(int y){
		return SKMUtil.toInt((y - (mIsBodyPointFromIntPosition ? mY : mRealY)) / mScale);
	}
	public double getFaceX(){
		return getBodyPointX(6);
	}
	public double getFaceY(){
		return getBodyPointY(6);
	}
	public double getLeftHandX(){
		return getBodyPointX(8);
	}
	public double getLeftHandY(){
		return getBodyPointY(8);
	}
	public double getRightHandX(){
		return getBodyPointX(2);
	}
	public double getRightHandY(){
		return getBodyPointY(2);
	}
	public double getLeftElbowX(){
		return getBodyPointX(7);
	}
	public double getLeftElbowY(){
		return getBodyPointY(7);
	}
	public double getRightElbowX(){
		return getBodyPointX(3);
	}
	public double getRightElbowY(){
		return getBodyPointY(3);
	}
	public double getWaistX(){
		return getBodyPointX(4);
	}
	public double getWaistY(){
		return getBodyPointY(4);
	}
	public boolean isReverse(){
		// Same flag as facing right, because right-facing poses are drawn mirrored.
		return mIsDirRight;
	}
	/**
	 * Copies as many values as mBody's rows hold, so each row of base must be at least that long.
	 */
	public void copyBody(int[][] base){
		if(mBody == null){
			mBody = new int[2][];
			mBody[0] = new int[base[0].length];
			mBody[1] = new int[base[1].length];
		}
		System.arraycopy(base[0], 0, mBody[0], 0, mBody[0].length);
		System.arraycopy(base[1], 0, mBody[1], 0, mBody[1].length);
	}
	public void copyBody(int[][] src, int[][] dst){
		System.arraycopy(src[0], 0, dst[0], 0, src[0].length);
		System.arraycopy(src[1], 0, dst[1], 0, src[1].length);
	}
	/**
	 * body[k] is keyframe k, and kizami is the number of frames per keyframe step (zero throws
	 * ArithmeticException). For count 7 and kizami 4: prevIdx 1, postIdx 2, c 3, so each point is
	 * body1 + 3*(body2-body1)/4 in integer math. A negative prevIdx gives the first keyframe; once
	 * postIdx runs past the last keyframe, the last keyframe is copied and true reports the end.
	 */
	public boolean getAnimatedBody(int[][][] body, int[] outX, int[] outY, int count, int kizami){
		int prevIdx = SKMUtil.toInt( count / kizami);
		int postIdx = prevIdx + 1;
		int c = count % kizami;
		boolean ret = false;
		for(int i = 0; i < outX.length; i++){
			if(prevIdx < 0){
				outX[i] = body[0][0][i];
				outY[i] = body[0][1][i];
			}else if(body.length <= prevIdx  ||  body.length <= postIdx){
				outX[i] = body[body.length - 1][0][i];
				outY[i] = body[body.length - 1][1][i];
				ret = true;
			}else{
				outX[i] = body[prevIdx][0][i] + c * (body[postIdx][0][i] - body[prevIdx][0][i]) / kizami;
				outY[i] = body[prevIdx][1][i] + c * (body[postIdx][1][i] - body[prevIdx][1][i]) / kizami;
			}
		}
		return ret;
	}
	public boolean animateBody(int[][][] body, int count, int kizami){
		return animateBody(body, count, kizami, false);
	}
	public boolean animateBody(int[][][] body, int count, int kizami, boolean isLoop){
		if(isLoop){
			// With 3 keyframes and kizami 4 the period is 8, so count 9 becomes 1; for
			// non-negative counts postIdx then stays inside the array and the call never reports
			// the end.
			count %= kizami * (body.length - 1);
		}
		return getAnimatedBody(body, mBody[0], mBody[1], count, kizami);
	}
	@Override
	protected void myPaint(SKMGraphics g){
		// The pivot is at the bottom of the size box; with scale 1, mSizeH/2 is 30, which matches
		// the feet at y 20*1.5.
		double cx = mDrawX;
		double cy = mDrawY + mSizeH / 2;
		double rad = mTilt;
		setProperBodyColor(g);
		g.saveTransform();
		g.rotate(-rad, cx, cy);
		paintBody(g, mX, mY, mScale, mIsDirRight);
		g.restoreTransform();
	}
	public void setBodyColor(SKMColor c){ mBodyColor = c; }
	public SKMColor getBodyColor(){ return mBodyColor; }
	public void setDeadColor(SKMColor c){ mDeadColor = c; }
	public SKMColor getDeadColor(){ return mDeadColor; }
	protected void setProperBodyColor(SKMGraphics g){
		// Zero energy draws with the dead color.
		g.setColor(mEnergy == 0 ? mDeadColor : mBodyColor);
	}
	protected void paintBody(SKMGraphics g, int[] bx, int[] by){
		paintBody(g, bx, by, mDrawX, mDrawY, mScale, mIsDirRight);
	}
	protected void paintBody(SKMGraphics g, int x, int y, double scale, boolean isReverse){
		paintBody(g, mBody[0], mBody[1], x, y, scale, isReverse);
	}
	/**
	 * Mirrors, scales with truncation, then translates every point into the shared mBodyTmp, so
	 * points are computed fresh on each call.
	 */
	protected void paintBody(SKMGraphics g, int[] bx, int[] by, int x, int y, double scale, boolean isReverse){
		for(int i = 0; i < bx.length; i++){
			mBodyTmp[0][i] = bx[i];
			mBodyTmp[1][i] = by[i];
		}
		for(int i = 0; i < bx.length; i++){
			if(isReverse){
				mBodyTmp[0][i] *= -1;
			}
			mBodyTmp[0][i] = (int)(mBodyTmp[0][i] * scale);
			mBodyTmp[1][i] = (int)(mBodyTmp[1][i] * scale);
			mBodyTmp[0][i] += x;
			mBodyTmp[1][i] += y;
		}
		paintManBody(g, mBodyTmp[0], mBodyTmp[1], scale);
	}
	protected void paintManBody(SKMGraphics g, int[] xp, int[] yp, double scale){
		for(int i = 0; i < xp.length - 1; i++){
			// Skipping these pairs leaves the chain segments 0-1, 2-3, 4-5, 5-6, 7-8 and 9-10; the
			// four lines below join the remaining limbs to waist point 4 and shoulder point 5.
			if( (i == 1) || (i == 3) || (i == 6) || (i == 8) )continue;
			g.drawLine(xp[i],yp[i], xp[i+1],yp[i+1]);
		}
		g.drawLine(xp[1], yp[1], xp[4], yp[4]);	//右ひざ Right knee
		g.drawLine(xp[3], yp[3], xp[5], yp[5]);	//右ひじ Right Elbow
		g.drawLine(xp[7], yp[7], xp[5], yp[5]);	//左ひじ Left Elbow
		g.drawLine(xp[9], yp[9], xp[4], yp[4]);	//左足 Left knee
		paintFace(g, xp, yp, scale);	//顔 Face
	}
	protected void paintFace(SKMGraphics g, int[] xp, int[] yp, double scale){
		// Radius is 5 times scale, converted by SKMUtil.toInt and centered on the face point 6.
		int r = SKMUtil.toInt(5 * scale);
		g.fillOval(xp[6] - r, yp[6] - r, 2 * r, 2 * r);
	}
}
