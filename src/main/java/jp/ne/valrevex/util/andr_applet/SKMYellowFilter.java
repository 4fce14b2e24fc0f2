/*
 * Supplies a YellowImageFilter as the RGB filter, returning the same instance on every call.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.image.RGBImageFilter;

import jp.ne.valrevex.util.image.YellowImageFilter;

public class SKMYellowFilter implements SKMImageFilter {
	
	private YellowImageFilter mFilter = new YellowImageFilter();
	
	public RGBImageFilter getFilter(){
		return mFilter;
	}
}
