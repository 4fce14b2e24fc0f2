/*
 * Wraps an AWT Polygon built from the first nPoints entries of the two coordinate arrays.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Polygon;

/**
 * SKMGraphics.clip で使う多角形
 */
public class SKMPolygon {
	private Polygon mPolygon;

	public SKMPolygon(int[] xPoints, int[] yPoints, int nPoints) {
		mPolygon = new Polygon(xPoints, yPoints, nPoints);
	}

	public Polygon getPolygon() {
		return mPolygon;
	}
}
