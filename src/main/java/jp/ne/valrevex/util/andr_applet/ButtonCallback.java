/*
 * Single-method callback that runs when a button is pressed.
 */
package jp.ne.valrevex.util.andr_applet;

public interface ButtonCallback {
	/**
	 * ボタンが押された場合に呼ばれる
	 */
	public void pressed();
}
