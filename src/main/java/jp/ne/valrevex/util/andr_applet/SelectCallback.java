/*
 * Callback that receives the chosen item's text and its index.
 */
package jp.ne.valrevex.util.andr_applet;

public interface SelectCallback {
	/**
	 * 項目が選択された場合に呼ばれる
	 */
	public void selected(String item, int index);
}
