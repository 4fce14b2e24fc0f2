/*
 * Tints images yellow by averaging red and green with 255 and halving blue, keeping alpha.
 */
package jp.ne.valrevex.util.image;

import java.awt.image.RGBImageFilter;

/**
 * 黄色を重ねるフィルタ (ダメージを受けたときの画像)
 */
public class YellowImageFilter extends RGBImageFilter {
	public YellowImageFilter() {
		canFilterIndexColorModel = true;
	}

	@Override
	public int filterRGB(int x, int y, int rgb) {
		// For example, black becomes (127, 127, 0) and white becomes (255, 255, 127).
		int r = (((rgb >> 16) & 0xff) + 255) / 2;
		int g = (((rgb >> 8) & 0xff) + 255) / 2;
		int b = (rgb & 0xff) / 2;
		return (rgb & 0xff000000) | (r << 16) | (g << 8) | b;
	}
}
