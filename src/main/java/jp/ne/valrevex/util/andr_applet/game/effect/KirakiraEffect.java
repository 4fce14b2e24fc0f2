/*
 * Draws a four-pointed star that shrinks linearly to nothing over its life, twenty counts by
 * default.
 */
package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * きらきらエフェクト
 *
 */
public class KirakiraEffect extends Effect {

	/** [表示する色]ηそΦ */
	private SKMColor mColor;
	/** [表示の大きさ]ηそΦ */
	private double mScale;
	
	/**
	 * コンストラクタ
	 * @param inX X座標
	 * @param inY Y座標
	 * @param inColor 表示する色
	 */
	public KirakiraEffect(double inX, double inY, SKMColor inColor) {
		super(inX, inY);
		mColor = inColor;
		mScale = 10;
		mLifeCount = 20;
	}
	
	/**
	 * 表示の大きさをセットする
	 * @param inScale 表示の大きさ
	 */
	public void setScale(double inScale){
		mScale = 10 * inScale;
	}

	@Override
	protected void myPaint(SKMGraphics inG) {
		// Template star with tips at plus or minus 4 sideways and 6 up and down. It is rebuilt on
		// each call because the loop below overwrites it with screen coordinates.
		int[][] starXys =
				{ {-4, -1, 0, 1, 4, 1, 0, -1},
					{0, -1, -6, -1, 0, 1, 6, 1}, 
				};
		int c;
		// A life count of zero or less keeps the star at full size. Otherwise, with scale 10 at
		// count 10 of 20, c is 5, putting the tips 20 and 30 pixels out.
		if (0 >= mLifeCount) {
			c = SKMUtil.toInt(mScale);
		} else {
			c = SKMUtil.toInt(mScale * (mLifeCount - mCount) / mLifeCount);
		}
		for (int i = 0; i < starXys[0].length; i++) {
			starXys[0][i] = mDrawX + SKMUtil.toInt(c * starXys[0][i]);
			starXys[1][i] = mDrawY + SKMUtil.toInt(c * starXys[1][i]);
		}
		inG.setColor(mColor);
		inG.fillPolygon(starXys);
		return;
	}

}
