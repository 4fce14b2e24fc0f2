/*
 * A filled circle that grows every tick and fades linearly. It kills itself once the tick count
 * reaches its life, which defaults to 50.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class CircleEffect extends Effect {

	private int mRadiusCoef, mRed, mGreen, mBlue, mLife;

	public CircleEffect(int x, int y, int radiusCoef) {
		super(x, y);
		mRadiusCoef = radiusCoef;
		mRed = 255;
		mGreen = 255;
		mBlue = 0;
		mLife = 50;
	}

	public void setColor(SKMColor color) {
		mRed = color.getRed();
		mGreen = color.getGreen();
		mBlue = color.getBlue();
	}

	public void setLife(int life) {
		mLife = life;
	}

	protected void myMove() {
		if (mLife <= mCount) {
			kill();
		}
	}

	protected void myPaint(SKMGraphics g) {
		// Example: life 50 at count 25 gives alpha 127, and the radius is count * coef / 2. A life
		// of zero divides by zero.
		int alpha = SKMUtil.toInt(255 * (mLife - mCount) / mLife);
		if (0 < alpha) {
			int hr = mCount * mRadiusCoef / 2;
			g.setColor(new SKMColor(mRed, mGreen, mBlue, alpha));
			g.fillOval(mDrawX - hr, mDrawY - hr, 2 * hr, 2 * hr);
		}
	}

}
