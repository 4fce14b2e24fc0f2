/*
 * Draws a circle that grows with the count and fades out over its life. It is either a solid disc
 * or, when a centre position is set, a radial gradient that is transparent inside and reaches the
 * colour at the rim.
 */
package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMRadialGradient;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * サークル状に展開するエフェクト
 * 
 *
 */
public class CircleEffect extends Effect {
	/** [半径を大きくする割合(半径をカウントで掛ける数)]ηそΦ */
	private int mRadiusCoef;
	private int mRed;
	private int mGreen;
	private int mBlue;
	/** [描画図形の中心部の位置]ηそΦ */
	private float mCenterPosition;
	
	/**
	 * コンストラクタ
	 * @param inX X座標
	 * @param inY Y座標
	 * @param inRadiusCoef 半径を大きくするカウントの割合
	 */
	public CircleEffect(double inX, double inY, int inRadiusCoef) {
		super(inX, inY);
		mRadiusCoef = inRadiusCoef;
		mRed = 255;
		mGreen = 255;
		mBlue = 0;
		mLifeCount = 50;
	}
	
	public void setColor(SKMColor inColor){
		mRed = inColor.getRed();
		mGreen = inColor.getGreen();
		mBlue = inColor.getBlue();
	}
	
	/**
	 * 描画区間中心部の表示位置(0～1)を設定する
	 * 範囲外の値は無視される
	 * @param inPosition 0以上1未満の値
	 */
	public void setCenterPosition(double inPosition) {
		// Out-of-range values keep the previous setting, so the default of zero stays in
		// solid-disc mode.
		if (0 > inPosition || 1 <= inPosition) {
			return;
		}
		mCenterPosition = (float)inPosition;
	}
	
	@Override
	protected void myPaint(SKMGraphics inG) {
		// Integer maths: with the default life of 50 and count 25, alpha is 255*25/50 = 127. From
		// count 50 on it is zero or less and nothing is drawn.
		int alpha = SKMUtil.toInt(255 * (mLifeCount - mCount) / mLifeCount);
		if (0 < alpha) {
			// For example, a coefficient of 4 at count 10 gives a radius of 21.
			int hr = 1 + mCount * mRadiusCoef / 2;
			SKMColor baseColor = new SKMColor(mRed, mGreen, mBlue, alpha);
			if (mCenterPosition == 0) {
				inG.setColor(baseColor);
				inG.fillOval(mDrawX - hr, mDrawY - hr, hr * 2, hr * 2);
			} else {
				float[] positions = { 0f, mCenterPosition, 1f };
				SKMColor transparentColor = new SKMColor(mRed, mGreen, mBlue, 0);
				SKMColor[] colors = { transparentColor, transparentColor, baseColor };
				SKMRadialGradient rg = new SKMRadialGradient(mX, mY, hr, positions, colors);
				inG.setGradient( rg);
				inG.fillOval(mDrawX - hr, mDrawY - hr, hr * 2, hr * 2);
				// Clearing the gradient keeps later fills on this graphics from reusing it.
				inG.setGradient(null);
			}
		}
	}

}
