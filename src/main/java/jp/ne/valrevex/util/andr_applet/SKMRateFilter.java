/*
 * Darkens images by scaling each colour channel to 60 percent while keeping alpha. getFilter
 * returns the same anonymous filter instance on every call.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.image.ImageFilter;
import java.awt.image.RGBImageFilter;

/**
 * RGBに一定の割合をかけて暗くするフィルタ (押下中のボタン画像など)
 */
public class SKMRateFilter implements SKMImageFilter {
	private static final double RATE = 0.6;

	private RGBImageFilter mFilter = new RGBImageFilter() {
		{
			// Lets AWT filter an indexed image's palette instead of each pixel, which is valid
			// because the result ignores x and y.
			canFilterIndexColorModel = true;
		}

		@Override
		public int filterRGB(int x, int y, int rgb) {
			// For example, channel 200 becomes (int)(200 * 0.6) = 120, and the largest possible
			// result is 153.
			int r = (int) (((rgb >> 16) & 0xff) * RATE);
			int g = (int) (((rgb >> 8) & 0xff) * RATE);
			int b = (int) ((rgb & 0xff) * RATE);
			return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
		}
	};

	@Override
	public ImageFilter getFilter() {
		return mFilter;
	}
}
