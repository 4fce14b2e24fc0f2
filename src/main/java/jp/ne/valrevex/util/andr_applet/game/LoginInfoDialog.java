/*
 * Modal Swing dialog that asks for a code name and a password, pre-filled from the manager's
 * settings, with the password read through SKMMineUtil.decryptSimple. Pressing Enter in either
 * field or the login button validates the input; the first failed check shows its message in the
 * top label. On success it stores the values in fields and settings and calls the OK callback,
 * without disposing the dialog. Cancel disposes it and calls its callback, and register opens the
 * registration URL in a browser. Callers set the callbacks, then read getUserId/getPassword after
 * OK.
 */
package jp.ne.valrevex.util.andr_applet.game;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.border.EmptyBorder;

import jp.ne.valrevex.util.andr_applet.ButtonCallback;
import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMMineUtil;
import jp.ne.valrevex.util.andr_applet.SKMRuntimeFuncs;
import jp.ne.valrevex.util.andr_applet.SKMWindowFuncs;
import jp.ne.valrevex.util.ui.ExJTextField;

public class LoginInfoDialog extends JDialog implements ActionListener{
	private String mTitle;
	private String mInputUserId;
	private String mInputPassword;
	private ExJTextField mUidTf;
	private JPasswordField mPwdTf;
	private JLabel mMainLabel;
	private JPanel mMainLabelPanel;
	private JButton mOkButton;
	private JButton mRegisterButton;
	private JButton mCancelButton;
	private ButtonCallback mOkButtonCallback;
	private ButtonCallback mCancelButtonCallback;
	
	public LoginInfoDialog() {
		// Modal, owned by the manager's frame.
		super(SKM.getManager().getFrame(), true);
		SKMI18N i18nCommon = SKM.getI18NCommon();
		mTitle = i18nCommon.getString("login_button");
		setTitle(mTitle);

		// Everything is built on this panel, which is only placed in the dialog by resizeFrame
		// below.
		mMainLabelPanel = new JPanel();
		mMainLabelPanel.setLayout(new BorderLayout());
		String label = i18nCommon.getString("login_info_label");
		mMainLabel = new JLabel(label);
		mMainLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
		mMainLabelPanel.add(mMainLabel, BorderLayout.NORTH);

		JPanel panel1 = new JPanel(new GridLayout(2, 1, 5, 5));
		panel1.add(new JLabel(i18nCommon.getString("codename")));
		panel1.add(new JLabel(i18nCommon.getString("password")));

		JPanel panel2 = new JPanel(new GridLayout(2, 1, 5, 5));
		String userId = SKM.getManager().getStringSetting("user_id", SKM.getManager().getStringSetting("user_id", ""));
		mUidTf = new ExJTextField(userId,16);
		mUidTf.addActionListener(this);
		// Matches the 16-character limits checked in actionPerformed.
		mUidTf.setMaxLength(16);
		panel2.add(mUidTf);

		String passwd = SKMMineUtil.decryptSimple(SKM.getManager().getStringSetting("password", ""));
		mPwdTf = new JPasswordField(passwd,16);
		mPwdTf.setEchoChar('*');
		mPwdTf.addActionListener(this);
		panel2.add(mPwdTf);

		JPanel panel3 = new JPanel(new FlowLayout());
		panel3.add(panel1);
		panel3.add(panel2);
		mMainLabelPanel.add(panel3, BorderLayout.CENTER);

		mOkButton = new JButton(i18nCommon.getString("login_button"));
		mOkButton.addActionListener(this);
		mRegisterButton = new JButton(i18nCommon.getString("register_button"));
		mRegisterButton.addActionListener(this);
		mCancelButton = new JButton(i18nCommon.getString("cancel"));
		mCancelButton.addActionListener(this);

		JPanel panel4 = new JPanel(new FlowLayout());
		panel4.add(mOkButton);
		panel4.add(mRegisterButton);
		panel4.add(mCancelButton);
		mMainLabelPanel.add(panel4, BorderLayout.SOUTH);
		resizeFrame();
		SKMWindowFuncs.centering(this, SKM.getManager().getFrame());
	}

	public void setOkButtonCallback(ButtonCallback cb){
		mOkButtonCallback = cb;
	}
	public void setCancelButtonCallback(ButtonCallback cb){
		mCancelButtonCallback = cb;
	}

	@Override	//ActionListener
	public void actionPerformed(ActionEvent ae) {
		Object source = ae.getSource();
		if (source == mCancelButton) {
			// Disposed before the callback runs.
			dispose();
			if (mCancelButtonCallback != null) {
				mCancelButtonCallback.pressed();
			}
		} else if ((source == mUidTf) || (source == mPwdTf) || (source == mOkButton) ) {
			String uid = mUidTf.getText();
			char[] pchars = mPwdTf.getPassword();
			String pwd;
			// An empty password field gives "" rather than failing.
			if ((pchars == null) || (pchars.length == 0))
				pwd = "";
			else
				pwd = new String(pchars);

			SKMI18N i18nCommon = SKM.getI18NCommon();
			if ( (uid == null) || (uid.length() == 0) ) {
				// Each error replaces the label text and repacks so that a longer message fits.
				mMainLabel.setText(i18nCommon.getString("error_no_codename"));
				resizeFrame();
				return;
			}
			if ( SKMMineUtil.includesInvalidLetter(uid) || SKMMineUtil.includesInvalidLetter(pwd)) {
				mMainLabel.setText(i18nCommon.getString("error_invalid_letter"));
				resizeFrame();
				return;
			}
			if(uid.indexOf("ttp://") != -1 || uid.indexOf("ttps://") != -1){
				mMainLabel.setText(i18nCommon.getString("error_include_url"));
				resizeFrame();
				return;
			}
			int len=uid.length();
			boolean is_space = true;
			StringBuffer sb = new StringBuffer();
			// Copies at most 16 characters; is_space stays true only if every copied character is
			// a space, so "   " is rejected while "  a" passes.
			for (int ii=0; ii<len; ii++) {
				if (ii == 16)
					break;
				char c = uid.charAt(ii);
				
				if (c != ' ')
					is_space = false;
				sb.append(c);
			}
			if (is_space) {
				mMainLabel.setText(i18nCommon.getString("error_space_name"));
				resizeFrame();
				return;
			}
			uid = sb.toString();
			if(16 < uid.length()){
				mMainLabel.setText(i18nCommon.getString("error_too_long_name"));
				resizeFrame();
				return;
			}
			if(16 < pwd.length()){
				mMainLabel.setText(i18nCommon.getString("error_too_long_password"));
				resizeFrame();
				return;
			}
			mInputUserId = uid;
			mInputPassword = pwd;
			// The password is saved through encryptSimple, the counterpart of the decryptSimple
			// read in the constructor.
			SKM.getManager().setSetting("user_id", uid);
			SKM.getManager().setSetting("password", SKMMineUtil.encryptSimple(pwd));
			if(mOkButtonCallback != null){
				mOkButtonCallback.pressed();
			}
		} else if (source == mRegisterButton) {
			// Does not close the dialog.
			SKMRuntimeFuncs.openBrowser(SKM.getManager().getRegisterUserUrl());
		}
	}
	public String getUserId(){
		return mInputUserId;
	}
	public String getPassword(){
		return mInputPassword;
	}
	/**
	 * Removes the panel and adds it back to the content pane at NORTH, then pack() resizes the
	 * dialog to the panel's current preferred size.
	 */
	private final void resizeFrame() {
		remove(mMainLabelPanel);
		getContentPane().add(mMainLabelPanel, BorderLayout.NORTH);
		pack();
	}
}
