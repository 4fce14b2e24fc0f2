/*
 * Pair of callbacks for the two outcomes of a dialog, as SKMConfirmDialog reports them.
 */
package jp.ne.valrevex.util.andr_applet;

public interface DialogCallback {
	/**
	 * OKボタンが押された場合に呼ばれる
	 */
	public void okPressed();

	/**
	 * キャンセルボタンが押された場合に呼ばれる
	 */
	public void cancelPressed();
}
