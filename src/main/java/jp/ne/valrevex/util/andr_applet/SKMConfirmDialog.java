/*
 * A question dialog with OK and Cancel that, once the modal dialog closes, turns the pane's value
 * into an OK or a cancel callback.
 */
package jp.ne.valrevex.util.andr_applet;

import javax.swing.JOptionPane;

/**
 * OKとキャンセルを選ぶモーダルダイアログ
 */
public class SKMConfirmDialog extends SKMAlertDialog {
	private DialogCallback mCallback;

	public SKMConfirmDialog(String id, String title, String message) {
		super(id, title, message, JOptionPane.QUESTION_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
	}

	public void setCallback(DialogCallback callback) {
		mCallback = callback;
	}

	/**
	 * 表示する場合は閉じられた後に押されたボタンのコールバックを呼ぶ
	 * (OK以外で閉じた場合はキャンセル)
	 */
	@Override
	public void setVisible(boolean f) {
		super.setVisible(f);
		if (!f || mCallback == null) {
			return;
		}
		// getValue is null when the window is closed without a button. Comparing from the OK side
		// avoids a null dereference and sends every other outcome to cancelPressed.
		if (Integer.valueOf(JOptionPane.OK_OPTION).equals(mPane.getValue())) {
			mCallback.okPressed();
		} else {
			mCallback.cancelPressed();
		}
	}
}
