/*
 * Paints a flash at the draw point: a flat diamond that widens as mCount grows and a shrinking
 * circle, optionally scaled and rotated about that point.
 */
package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class FarBurstEffect extends Effect {

	private double mRad;
	private double mDRad;
	private double mScale;
	private SKMColor mColor;

	public FarBurstEffect(double x, double y) {
		super(x, y);
		mLifeCount = 40;
		mScale = 1;
		mColor = SKMColor.WHITE;
	}

	public void setRad(double rad) {
		mRad = rad;
	}

	public void setDRad(double dRad) {
		mDRad = dRad;
	}

	public void setScale(double scale) {
		mScale = scale;
	}

	public void setColor(SKMColor color) {
		mColor = color;
	}

	@Override
	protected void myMove() {
		mRad += mDRad;
	}

	@Override
	protected void myPaint(SKMGraphics g) {
		// Saved here and restored at the end so the scale and rotation do not carry over to later
		// painting.
		g.saveTransform();
		if (mScale != 1) {
			// Translating there and back makes the scale centre on the draw point, not the origin.
			g.translate(mDrawX, mDrawY);
			g.scale(mScale);
			g.translate(-mDrawX, -mDrawY);
		}
		if (mRad != 0) {
			g.rotate(mRad, mDrawX, mDrawY);
		}
		g.setColor(mColor);
		int halfLife = mLifeCount / 2;
		// With mLifeCount 40 and mCount 4: hw is 100, hh is 6 and r is 16.
		int hw = halfLife + halfLife * mCount;
		int hh = (mLifeCount / 5) - SKMUtil.toInt(mCount / 2);
		if (0 < hh) {
			// The first row holds the x values and the second the y values.
			int[][] diaXys = { { -hw, 0, hw, 0 }, { 0, -hh, 0, hh } };
			for (int i = 0; i < diaXys[0].length; i++) {
				diaXys[0][i] += mDrawX;
				diaXys[1][i] += mDrawY;
			}
			g.fillPolygon(diaXys);
		}
		int r = halfLife - mCount;
		if (0 < r) {
			g.fillOval(mDrawX - r, mDrawY - r, 2 * r, 2 * r);
		}
		g.restoreTransform();
	}
}
