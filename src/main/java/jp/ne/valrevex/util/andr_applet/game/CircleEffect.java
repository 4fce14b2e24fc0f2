/*
 * Draws a filled circle that grows and fades out over 50 counts. Effect.move advances mCount and
 * kills the effect once it reaches the life count, and paint copies the position into
 * mDrawX/mDrawY before calling myPaint here.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMRadialGradient;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * 円形エフェクトクラスです
 */
public class CircleEffect extends Effect {

	/** 半径の拡大係数 */
	private int mRadiusCoef;

	/** 色 */
	private int mRed, mGreen, mBlue;

	/** 最内部の位置 */
	private float mCenterPosition;

	/**
	 * コンストラクタ
	 * @param x X座標
	 * @param y Y座標
	 * @param radiusCoef 半径の拡大係数
	 */
	public CircleEffect(double x, double y, int radiusCoef) {
		super(x, y);
		mRadiusCoef = radiusCoef;
		mRed = 255;
		mGreen = 255;
		mBlue = 0;
		// This life count also drives the fade in myPaint, so changing it changes both how long
		// the effect lasts and how fast it fades.
		mLifeCount = 50;
	}

	/**
	 * 色を指定します（初期色は黄色です）
	 * 
	 * @param color 色
	 */
	public void setColor(SKMColor color) {
		mRed = color.getRed();
		mGreen = color.getGreen();
		mBlue = color.getBlue();
	}

	/**
	 * 最内部の位置を指定します（初期値は0）
	 * 
	 * @param position 最内部の位置（0以上1未満）
	 */
	public void setCenterPosition(double position) {
		// Out-of-range values are ignored, so the previous position stays in effect.
		if (position < 0 || 1 <= position) {
			return;
		}
		mCenterPosition = (float) position;
	}

	/**
	 * 描画します
	 * @param g グラフィックスオブジェクト
	 */
	@Override
	protected void myPaint(SKMGraphics g) {
		// Alpha falls linearly to zero: with mCount 25, 255*25/50 gives 127.
		int alpha = SKMUtil.toInt(255 * (mLifeCount - mCount) / mLifeCount);
		if (0 < alpha) {
			// Half the diameter grows with the count: coefficient 4 at count 10 gives 1+40/2 = 21.
			// The leading 1 keeps the circle visible at count 0.
			int hr = 1 + mCount * mRadiusCoef / 2;
			SKMColor baseColor = new SKMColor(mRed, mGreen, mBlue, alpha);
			if (mCenterPosition == 0) {
				g.setColor(baseColor);
				g.fillOval(mDrawX - hr, mDrawY - hr, 2 * hr, 2 * hr);
			} else {
				// The fill stays transparent from the centre out to mCenterPosition, then shades
				// to the base colour at the edge, which draws a ring.
				float[] positions = { 0, mCenterPosition, 1 };
				SKMColor transparentColor = new SKMColor(mRed, mGreen, mBlue, 0);
				SKMColor[] colors = {transparentColor, transparentColor, baseColor };
				SKMRadialGradient rg = new SKMRadialGradient(mX, mY, hr,
						positions, colors);
				g.setGradient(rg);
				g.fillOval(mDrawX - hr, mDrawY - hr, 2 * hr, 2 * hr);
				g.setGradient(null);
			}
		}
	}
}
