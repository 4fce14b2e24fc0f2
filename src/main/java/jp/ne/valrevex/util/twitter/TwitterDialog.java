package jp.ne.valrevex.util.twitter;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMRuntimeFuncs;
import jp.ne.valrevex.util.andr_applet.SKMSettings;
import jp.ne.valrevex.util.andr_applet.SKMWindowFuncs;

/**
 * Stand-in for the tweet dialog: the Twitter service and its sign-in cannot be had here, so the
 * keys and the stored access tokens are not used. The dialog shows the composed tweet, and its
 * button hands it to the browser's share page.
 */
public class TwitterDialog extends JDialog {
	private static final String SHARE_URL = "https://twitter.com/intent/tweet?text=";

	private JTextArea mTextArea;

	/**
	 * The key and settings arguments are taken but not kept.
	 */
	public TwitterDialog(String consumerKey, String consumerSecret, SKMSettings settings) {
		setName("tweet");
		setTitle("Twitter");
		mTextArea = new JTextArea(5, 30);
		mTextArea.setLineWrap(true);
		getContentPane().add(mTextArea, BorderLayout.CENTER);
	}

	/**
	 * ツイート文を表示し、送信ボタンでブラウザの共有ページに渡す
	 */
	public void tweet(String text, String url, String hashTags) {
		// String concatenation turns a null url or hashTags into the text "null".
		mTextArea.setText(text + " " + url + " " + hashTags);
		JButton tweetButton = new JButton(SKM.getI18NCommon().getString("ok"));
		tweetButton.addActionListener(e -> {
			// The text is read when the button is clicked, so the user's edits are what gets sent.
			// URLEncoder turns spaces into "+".
			SKMRuntimeFuncs.openBrowser(SHARE_URL + URLEncoder.encode(mTextArea.getText(), StandardCharsets.UTF_8));
			dispose();
		});
		JButton cancelButton = new JButton(SKM.getI18NCommon().getString("cancel"));
		cancelButton.addActionListener(e -> dispose());
		JPanel buttons = new JPanel(new FlowLayout());
		buttons.add(tweetButton);
		buttons.add(cancelButton);
		getContentPane().add(buttons, BorderLayout.SOUTH);
		pack();
		SKMWindowFuncs.centering(this);
		// A JDialog made by the no-argument constructor is modeless, so this returns while the
		// dialog is still open.
		setVisible(true);
	}
}
