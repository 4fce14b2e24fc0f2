/*
 * Wraps a JOptionPane in a named modal JDialog owned by the engine's manager window. Subclasses
 * pick the message and option types through the protected constructor and read the pressed button
 * from mPane.
 */
package jp.ne.valrevex.util.andr_applet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * メッセージを表示するモーダルダイアログ
 */
public class SKMAlertDialog {
	protected JOptionPane mPane;
	protected JDialog mDialog;

	/**
	 * @param id ダイアログの名前 (Component.getName で取得できる)
	 */
	public SKMAlertDialog(String id, String title, String message) {
		this(id, title, message, JOptionPane.INFORMATION_MESSAGE, JOptionPane.DEFAULT_OPTION);
	}

	protected SKMAlertDialog(String id, String title, String message, int messageType, int optionType) {
		mPane = new JOptionPane(message, messageType, optionType);
		// JOptionPane.createDialog returns a modal dialog, which is why showing it blocks.
		mDialog = mPane.createDialog(SKM.getManager(), title);
		mDialog.setName(id);
	}

	/**
	 * 表示する場合は閉じられるまで戻らない
	 */
	public void setVisible(boolean f) {
		mDialog.setVisible(f);
	}
}
