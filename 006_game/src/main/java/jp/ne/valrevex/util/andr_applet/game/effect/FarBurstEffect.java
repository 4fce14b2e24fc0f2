/*
 * Draws a burst centred on the effect's draw position: a flat diamond that stretches sideways
 * while thinning, plus a circle that shrinks. Both are sized from the life count and the current
 * count, with optional scale and rotation applied inside a saved transform.
 */
package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * 遠くから肉眼で確認できるぐらいのエフェクト
 *
 */
public class FarBurstEffect extends Effect {
	/** [回転角度](ラジアン) */
	private double mRad;
	/** [大きさ] */
	private double mScale;
	/** [色] */
	private SKMColor mColor;

	/**
	 * コンストラクタ
	 * @param inX X座標
	 * @param inY Y座標
	 */
	public FarBurstEffect(double inX, double inY) {
		super(inX, inY);
		mLifeCount = 40;
		mScale = 1.0;
		mColor = SKMColor.WHITE;
	}

	/**
	 * 回転の指定
	 * @param inRad
	 */
	public void setRad(double inRad) {
		mRad = inRad;
	}

	/**
	 * 大きさの指定
	 * @param inScale
	 */
	public void setScale(double inScale) {
		mScale = inScale;
	}

	/**
	 * 色の指定
	 * @param inColor
	 */
	public void setColor(SKMColor inColor) {
		mColor = inColor;
	}

	@Override
	protected void myPaint(SKMGraphics inG) {
		inG.saveTransform();
		// Translating to the centre, scaling, then translating back makes the scale act around the
		// effect's position rather than the origin.
		if (mScale != 1.0) {
			inG.translate(mDrawX, mDrawY);
			inG.scale(mScale);
			inG.translate(-mDrawX, -mDrawY);
		}
		if (mRad != 0.0) {
			inG.rotate( mRad,mDrawX, mDrawY);
		}
		inG.setColor(mColor);
		// With the default life of 40 and count 4: half-width 100, half-height 6, radius 16. The
		// diamond vanishes after count 15 and the circle after count 19.
		int haba = mLifeCount / 2 + (mLifeCount / 2) * mCount;
		int takasa = mLifeCount / 5 - SKMUtil.toInt(mCount / 2);
		if (0 < takasa) {
			int[][] diaXys = { {-haba, 0, haba, 0}, {0, -takasa, 0, takasa} };
			for (int i = 0; i < diaXys[0].length; i++) {
				diaXys[0][i] += mDrawX;
				diaXys[1][i] += mDrawY;
			}
			inG.fillPolygon(diaXys);
		}
		int hankei = mLifeCount / 2 - mCount;
		if (0 < hankei) {
			inG.fillOval(mDrawX - hankei, mDrawY - hankei, 2 * hankei, 2 * hankei);
		}
		inG.restoreTransform();
	}

}
