package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMMath;
import jp.ne.valrevex.util.andr_applet.SKMRandomTool;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * 放射線状に広がる弾防御時のエフェクト
 *
 */
public class BulletHitEffect extends Effect {
	/** [弾の個数]ηそΦ */
	private int mNum;
	/** [弾の大きさ]ηそΦ */
	private int mSize;
	/** [弾のスピード]ηそΦ */
	private int[] mSpeeds;
	/** [弾のX,Y]ηそΦ */
	private int[][] mFlushXys;
	/** [弾の角度]ηそΦ(ラジアン) */
	private double[] mRads;
	/** [弾が消えているかどうか]ηそΦ */
	private boolean[] mIsDeads;
	/** [弾の色]ηそΦ */
	private SKMColor mColor;

	/**
	 * コンストラクタ
	 * @param inX X座標
	 * @param inY Y座標
	 * @param inRad 放射角度(ラジアン)
	 * @param inNum 発射数
	 */
	public BulletHitEffect(double inX, double inY, double inRad, int inNum) {
		this(inX, inY, inRad, inNum, 20);
	}
	
	/**
	 * コンストラクタ
	 * @param inX X座標
	 * @param inY Y座標
	 * @param inRad 放射角度(ラジアン)
	 * @param inNum 発射数
	 * @param inBaseSpeed 弾の基本スピード
	 */
	public BulletHitEffect(double inX, double inY, double inRad, int inNum, int inBaseSpeed) {
		super(inX, inY);
		//弾の発射数
		mNum = inNum;
		//画像の大きさ
		mSize = 10;
		//スピードをランダムに
		mSpeeds = new int[mNum];
		//弾のX,Y
		mFlushXys = new int[2][mNum];
		//ランダムに角度を
		mRads = new double[mNum];
		//消えているか
		mIsDeads = new boolean[mNum];
		int x = SKMUtil.toInt(inX);
		int y = SKMUtil.toInt(inY);
		// A spread of ±20 degrees around inRad keeps the bullets within a fan instead of a full
		// circle.
		int haba = 20;//扇形になるように
		SKMRandomTool random = SKM.getRandom();
		for (int i = 0; i < mNum; i++) {
			// Speed varies around the base, assuming nextSignInt(n) gives a value in ±n; with base
			// 20 the spread is ±15, so every speed stays positive.
			mSpeeds[i] =
					inBaseSpeed + random.nextSignInt(3 * inBaseSpeed / 4);
			// 度からラジアンへ変換
			mRads[i] = inRad + (double) random.nextSignInt(haba)
					* SKMMath.TO_RADIAN;
			mFlushXys[0][i] = x;
			mFlushXys[1][i] = y;
		}
		mColor = SKMColor.YELLOW;
	}


	/**
	 * 大きさのセット
	 * @param inSize
	 */
	public void setSize(int inSize) {
		mSize = inSize;
	}
	
	/**
	 * この爆風での色
	 * @param inColor
	 */
	public void setColor(SKMColor inColor) {
		mColor = inColor;
	}

	@Override
	protected void myMove() {
		int deadNum = 0;
		// Each bullet uses the shared mSpeedX/mSpeedY as scratch, so both are reset to zero after
		// the loop to keep Effect.move from also shifting the effect origin.
		for (int i = mNum - 1; 0 <= i; i--) {
			// The post-decrement moves the bullet at the current speed, then slows it by one per
			// frame; a bullet starting at speed 20 stops after 20 frames.
			setSpeedByRadian(mRads[i], mSpeeds[i]--);
			if (mSpeeds[i] <= 0) {
				mIsDeads[i] = true;
				deadNum++;
			}
			mFlushXys[0][i] += mSpeedX;
			mFlushXys[1][i] += mSpeedY;
		}
		// The effect is killed only once every bullet has stopped; dead bullets keep being counted
		// on each later frame, so deadNum reaches mNum as soon as the slowest stops.
		if (deadNum == mNum) {
			kill();
		}
		mSpeedY = 0;
		mSpeedX = 0;
	}

	@Override
	protected void myPaint(SKMGraphics inG) {
		inG.setColor(mColor);
		for (int i = 0; i < mNum; i++) {
			if (!mIsDeads[i]) {
				inG.fillOval(mFlushXys[0][i], mFlushXys[1][i],
						mSize, mSize);
			}
		}
	}
	
}
