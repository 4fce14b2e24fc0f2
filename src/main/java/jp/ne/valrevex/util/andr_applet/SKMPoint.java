/*
 * Mutable integer point with public x and y fields.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMPoint {
	public int x;
	public int y;

	public SKMPoint(int x, int y) {
		this.x = x;
		this.y = y;
	}
}
