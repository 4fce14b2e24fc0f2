/*
 * Shows a damage value as one image per digit. Each digit hops along the same parabola, most
 * significant digit first, each next digit starting 4 ticks later. When every digit has landed,
 * the phase becomes 1, the count restarts, and the number is killed after sStayCount ticks. The
 * static setters only affect numbers created afterwards.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMIntFuncs;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public final class DamageNumber extends Effect {

	private static SKMImage[] sImages;
	private static SKMImage[] sSmallImages;

	private static boolean sIsDraw = true;

	private static int sBigDigit = 3;

	private static int sStayCount = 8;

	private int mPhase;
	private int mStartY;
	private int mDigit;
	private int[] mYs;
	private int[] mDrawXs;
	private int[] mDrawYs;
	private SKMImage[] mImages;

	public static void setDraw(boolean f) {
		sIsDraw = f;
	}

	public static void setBigDigit(int digit) {
		sBigDigit = digit;
	}

	public static void setStayCount(int count) {
		sStayCount = count;
	}

	public static void setImages(SKMImage[] images, SKMImage[] smallImages) {
		sImages = images;
		sSmallImages = smallImages;
	}

	public DamageNumber(int x, int y, int damage) {
		this(x, y, damage, sImages, sSmallImages);
	}

	public DamageNumber(int x, int y, int damage, SKMImage[] images, SKMImage[] smallImages) {
		super(x, y);
		mStartY = y;

		mIsVisible = sIsDraw;
		mDigit = SKMIntFuncs.getDigit(damage);
		mImages = new SKMImage[mDigit];
		mYs = new int[mDigit];
		// Values with fewer than sBigDigit digits use the small set when one exists. Example: 12
		// with the default 3 uses small images.
		SKMImage[] useImages = ((mDigit < sBigDigit && smallImages != null) ? smallImages : images);
		// Fills mImages from the least significant digit. Example: 345 gives [5, 4, 3], so
		// mImages[0] is the ones digit.
		for (int i = mDigit - 1; 0 <= i; i--) {
			mImages[mDigit - i - 1] = useImages[damage % 10];
			damage = SKMUtil.toInt(damage / 10);
			mYs[i] = y;
		}
		mDrawXs = new int[mDigit];
		mDrawYs = new int[mDigit];
	}

	protected void myMove() {
		if (mPhase == 1) {
			if (sStayCount < mCount) {
				kill();
			}
			return;
		}
		double dx = 14;
		double a = -0.2;
		double c = 39.2;

		// oy = a * x^2 + c
		boolean isSecond = true;
		for (int i = mImages.length - 1; 0 <= i; i--) {
			// The parabola is 0 at t = 0 and t = 28 and peaks at 39.2 when t = 14. Each digit runs
			// a later t: the number's leftmost digit starts first and the ones digit starts last.
			double oy = a * (mCount - i * 4 - dx) * (mCount - i * 4 - dx) + c;
			if (oy < 0) {
				continue;
			}
			mYs[mImages.length - 1 - i] = SKMUtil.toInt(mStartY - oy);
			if (0 <= oy) {
				isSecond = false;
			}
		}
		// Still true only when every digit's height is below zero, which happens only after the
		// last-started digit passes t = 28.
		if (isSecond) {
			mPhase = 1;
			mCount = 0;
		}
	}

	protected void myPaint(SKMGraphics g) {
		// Digits overlap at 90% of the first image's width. Example: three digits 18 wide put the
		// ones digit at mX + 9, the tens at mX - 9 and the hundreds at mX - 27.
		int w = 9 * mImages[0].getWidth() / 10;
		int xOffset = w * mDigit / 2 - w;
		int yOffset = mImages[0].getHeight() / 2;
		for (int i = mImages.length - 1; 0 <= i; i--) {
			if (mPhase != 0 || mCount - (mImages.length - 1 - i) * 4 >= 0) {
				mDrawXs[i] = (mX + xOffset - i * w);
				mDrawYs[i] = mYs[i] - yOffset;
				g.drawImage(mImages[i], mDrawXs[i], mDrawYs[i]);
			}
		}
	}

}
