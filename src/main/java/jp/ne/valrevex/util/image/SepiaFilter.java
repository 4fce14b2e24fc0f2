/*
 * Tints images sepia: each output channel is a fixed weighted mix of the pixel's red, green and
 * blue, and alpha is kept.
 */
package jp.ne.valrevex.util.image;

import java.awt.image.RGBImageFilter;

/**
 * セピア色にするフィルタ
 */
public class SepiaFilter extends RGBImageFilter {
	public SepiaFilter() {
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		int r = (rgb >> 16) & 0xff;
		int g = (rgb >> 8) & 0xff;
		int b = rgb & 0xff;
		// Weighted sums can exceed 255. For example, white gives 1.351 * 255, about 344 for red,
		// so each channel is capped.
		int sr = Math.min(255, (int) (0.393 * r + 0.769 * g + 0.189 * b));
		int sg = Math.min(255, (int) (0.349 * r + 0.686 * g + 0.168 * b));
		int sb = Math.min(255, (int) (0.272 * r + 0.534 * g + 0.131 * b));
		return (rgb & 0xff000000) | (sr << 16) | (sg << 8) | sb;
	}
}
