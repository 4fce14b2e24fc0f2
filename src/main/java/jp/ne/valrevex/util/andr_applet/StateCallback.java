/*
 * Single-method callback invoked after some state changes.
 */
package jp.ne.valrevex.util.andr_applet;

public interface StateCallback {
	/**
	 * 状態が変更された場合に呼ばれる
	 */
	public void changed();
}
