/*
 * Adapter interface exposing an AWT ImageFilter, implemented by SKMRateFilter.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.image.ImageFilter;

/**
 * SKMImageFuncs で画像にかけるフィルタ
 */
public interface SKMImageFilter {
	public ImageFilter getFilter();
}
