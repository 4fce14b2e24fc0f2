/*
 * Single-method callback interface whose scrolled receives two int arguments, vec and value.
 */
package jp.ne.valrevex.util.andr_applet;

public interface ScrollCallback {
	/**
	 * 地点が変更された場合に呼ばれる
	 */
	public void scrolled(int vec, int value);
}
