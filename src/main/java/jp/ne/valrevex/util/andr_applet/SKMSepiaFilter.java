/*
 * Provides one SepiaFilter, created with this object and returned on every getFilter call, as its
 * AWT ImageFilter.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.image.ImageFilter;

import jp.ne.valrevex.util.image.SepiaFilter;

/**
 * Sepia filter.
 */
public class SKMSepiaFilter implements SKMImageFilter {
	private SepiaFilter mFilter = new SepiaFilter();

	@Override
	public ImageFilter getFilter() {
		return mFilter;
	}
}
