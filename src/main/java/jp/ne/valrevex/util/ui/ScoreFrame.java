/*
 * Shows a Swing window for submitting a game score to a server under a user name and password,
 * with an optional free-text impression. The constructor stores the target URLs, key, score and
 * extra info. The ranking URL and impression options must be set before setup(), which builds the
 * components from them. actionPerformed validates the input and starts a background thread that
 * runs _sendScore, which builds the request through createSendData and _connectScoreCGI and hands
 * the result back to the event thread. Static fields carry the last submitted name and password
 * and the best accepted score per user across every frame, and subclasses can extend it through
 * getAdditionalUIPanel, createSendData and commandProc.
 */
package jp.ne.valrevex.util.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.border.LineBorder;

import jp.ne.valrevex.util.CTool;
import jp.ne.valrevex.util.ConnectUtil;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMMineUtil;
import jp.ne.valrevex.util.andr_applet.SKMRuntimeFuncs;
import jp.ne.valrevex.util.andr_applet.SKMWindowFuncs;

public class ScoreFrame extends JFrame implements ActionListener
{

	/**
	 * The score is put into the localized title by replacing "$score", so a score of 1200 shows
	 * 1200 in the title; a null infoStr becomes "" so createSendData always appends a string.
	 */
	public ScoreFrame(String registerScoreUrl, String registerUserUrl, String key, int score, String infoStr)
	{
		super();

		mI18N = new SKMI18N(sMessageRes);

		String title = mI18N.getString("title");
		title = title.replace("$score", "" + score);
		setTitle(title);

		mKey = key;

		connectUtil_ = new ConnectUtil();
		connectUtil_.setServerInfo(registerScoreUrl);
		connectUtil_.setSendEncoding("UTF-8");

		registerUserUrl_ = registerUserUrl;
		score_ = score;
		infoStr_ = (infoStr == null) ? "" : infoStr;

		//最大文字数
		mImpressionMax = 50;

		mUiList = new ArrayList<Component>();
	}

	private static final String sMessageRes = "jp.ne.valrevex.util.resource.message.register_score";
	// ユーザ名の最大文字数
	private static final int MAX_NAME_LENGTH = 16;
	//パスワードの最大文字数
	private static final int MAX_PASSWD_LENGTH = 16;

	/**
	 * Shared by all instances: the next frame's setup prefills its name and password fields with
	 * the last values that passed validation in actionPerformed.
	 */
	private static String uid__;
	private static String pwd__;
	/**
	 * Highest score the server accepted with a rank, keyed by user id, or by "+guest+" when the
	 * password was empty; it only lives as long as the class is loaded.
	 */
	private static Map<String, Integer> sentScoreMap__ = new HashMap<String, Integer>();

	private ExJTextField uidTf_;
	private JPasswordField pwdTf_;
	private ExJTextArea impressionArea_;
	private JButton sendScoreButton_;
	private JLabel mainLabel_;
	private JPanel mainLabelPanel_ = new JPanel();

	/**
	 * Components that setUiEnabled toggles while a send is in progress; setup registers the
	 * impression area (when enabled), both text fields, the send button and the close button.
	 */
	private ArrayList<Component> mUiList;

	private String msg_;
	/**
	 * True from the moment a send starts until the result is shown; actionPerformed ignores
	 * finish, subclass and send commands while it is set.
	 */
	private boolean isSending_;
	private boolean isFinished_;

	private boolean mIsImpressionEnabled;
	private int mImpressionMax;

	private int score_;
	private String infoStr_;
	private String registerUserUrl_;
	private String mRankingUrl;
	private ConnectUtil connectUtil_;

	private SKMI18N mI18N;
	private String mKey;

	private ScoreRegisterHandler mHandler;

	/**
	 * setup reads this, so it must be called before setup; a null URL means no ranking button is
	 * created.
	 */
	public void setRankingUrl(String url)
	{
		mRankingUrl = url;
	}

	/**
	 * Read by setup, _connectScoreCGI and actionPerformed, so it should not change after setup;
	 * enabling it later would leave impressionArea_ null.
	 */
	public void setImpressionEnable(boolean f)
	{
		mIsImpressionEnabled = f;
	}

	/**
	 * Applied as the area's length limit and put into its hint inside setup, so it must be set
	 * before setup.
	 */
	public void setImpressionMax(int max)
	{
		mImpressionMax = max;
	}

	public void setHandler(ScoreRegisterHandler handler)
	{
		mHandler = handler;
	}

	/************************************************************************
		画面の部品を作成する.
	************************************************************************/
	public void setup()
	{
		// Clearing the content pane first means setup rebuilds the layout rather than stacking a
		// second copy.
		Container pane = getContentPane();
		pane.removeAll();
		pane.setLayout(new BorderLayout());

		mainLabel_ = new JLabel(mI18N.getString("input_label"));
		mainLabelPanel_.add(mainLabel_);
		pane.add(mainLabelPanel_, BorderLayout.NORTH);

		JPanel labelAndInputPanel = new JPanel(new BorderLayout());
		JPanel labelPanel = new JPanel(new GridLayout(2, 1));
		JPanel inputPanel = new JPanel(new GridLayout(2, 1));
		// ユーザ名
		JLabel uidLabel = new JLabel(mI18N.getString("codename"));
		uidTf_ = new ExJTextField(uid__, 16);
		uidTf_.addActionListener(this);
		uidTf_.setMaxLength(MAX_NAME_LENGTH);
		labelPanel.add(uidLabel);
		inputPanel.add(uidTf_);
		// パスワード
		JLabel pwdLabel = new JLabel(mI18N.getString("password"));
		pwdTf_ = new JPasswordField(pwd__, 16);
		pwdTf_.setEchoChar('*');
		pwdTf_.addActionListener(this);
		labelPanel.add(pwdLabel);
		inputPanel.add(pwdTf_);

		labelAndInputPanel.add(labelPanel, BorderLayout.WEST);
		labelAndInputPanel.add(inputPanel, BorderLayout.CENTER);

		JPanel additionalPanel = getAdditionalUIPanel();
		if (additionalPanel != null)
		{
			labelAndInputPanel.add(additionalPanel, BorderLayout.SOUTH);
		}

		// 感想欄
		if (mIsImpressionEnabled)
		{
			JPanel impressionPanel = new JPanel(new BorderLayout());
			JLabel impressionLabel = new JLabel(mI18N.getString("impression"));

			impressionArea_ = new ExJTextArea(3, 5);
			impressionArea_.setMaxLength(mImpressionMax);
			String hint = mI18N.getString("impression_max");
			// The hint text gets the limit by replacing "$max", so with the default of 50 it shows
			// 50.
			hint = hint.replace("$max", "" + mImpressionMax);
			impressionArea_.setHint(hint);
			impressionArea_.setBorder(new LineBorder(Color.GRAY));
			impressionPanel.add(impressionLabel, BorderLayout.NORTH);
			impressionPanel.add(impressionArea_, BorderLayout.CENTER);

			labelAndInputPanel.add(impressionPanel, BorderLayout.SOUTH);
			addToUiList(impressionArea_);
		}

		pane.add(labelAndInputPanel, BorderLayout.CENTER);

		// ボタン
		JPanel buttonPanel = new JPanel(new FlowLayout());
		sendScoreButton_ = new JButton(mI18N.getString("send_button"));
		sendScoreButton_.setActionCommand("send_score");
		sendScoreButton_.addActionListener(this);
		buttonPanel.add(sendScoreButton_);

		JButton explainButton = new JButton(mI18N.getString("explain_button"));
		explainButton.setActionCommand("explain");
		explainButton.addActionListener(this);
		buttonPanel.add(explainButton);

		JButton registerButton = new JButton(mI18N.getString("register_button"));
		registerButton.setActionCommand("register");
		registerButton.addActionListener(this);
		buttonPanel.add(registerButton);

		if (mRankingUrl != null)
		{
			JButton rankingButton = new JButton(mI18N.getString("ranking_button"));
			rankingButton.setActionCommand("ranking");
			rankingButton.addActionListener(this);
			buttonPanel.add(rankingButton);
		}

		JButton finishButton = new JButton(mI18N.getString("close_button"));
		finishButton.setActionCommand("finish");
		finishButton.addActionListener(this);
		buttonPanel.add(finishButton);

		pane.add(buttonPanel, BorderLayout.SOUTH);

		pack();

		// Only these components are disabled during a send; the explain, register and ranking
		// buttons stay enabled and are handled before the sending check.
		addToUiList(uidTf_);
		addToUiList(pwdTf_);
		addToUiList(sendScoreButton_);
		addToUiList(finishButton);

		SKMWindowFuncs.centering(this);
		// Closing the window goes through the same _finish path as the close button, so the
		// handler is notified either way, even while a send is running.
		addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosing(WindowEvent we) {
				_finish();
			}
		});
	}

	/**
	 * Return a panel to place it below the name and password rows; null adds nothing.
	 */
	protected JPanel getAdditionalUIPanel()
	{
		return null;
	}

	/************************************************************************
		スコア送信用のデータを作成する.
		@param userId ユーザ名.
		@param password パスワード.
		@return 送信するデータ.
	************************************************************************/
	protected String createSendData(String userId, String password)
	{
		// The password is encrypted with the key given to the constructor; the request is "argc="
		// plus tab-separated user, encrypted password, score and info, e.g. user abc, score 1200
		// and empty info give "argc=abc", tab, cipher, tab, "1200", tab.
		String cpass = CTool.encrypt(password, mKey);

		StringBuilder data = new StringBuilder();
		data.append("argc=");
		data.append(userId);
		data.append("\t");
		data.append(cpass);
		data.append("\t");
		data.append(score_);
		data.append("\t");
		data.append(infoStr_);
		return data.toString();
	}

	/**
	 * Builds the request from createSendData and optionally appends the impression. Returns the
	 * server's integer reply, or ConnectUtil.ERROR_CONNECTION when there is no reply or the reply
	 * is not an integer.
	 */
	private int _connectScoreCGI(String userId, String password)
	{
		String retStr;
		String data = createSendData(userId, password);

		if (mIsImpressionEnabled)
		{
			String impr = impressionArea_.getText();
			if (impr.length() != 0)
			{
				// A tab is added only when the data does not already end with one; with an empty
				// info string the data ends in a tab, so the impression follows it directly.
				if (!"\t".equals(""+data.charAt(data.length()-1)))
				{
					// 感想の前にタブ区切りを入れる
					data += "\t";
				}
				data += impr;
			}
		}

		// Blocking network call, which is why this runs on the thread started in actionPerformed
		// and never on the event thread.
		retStr = connectUtil_.connectUrl(data);
		if (retStr == null)
		{
			return ConnectUtil.ERROR_CONNECTION;
		}
		int ret = 0;
		try
		{
			ret = Integer.parseInt(retStr);
		}
		catch (Exception e)
		{
			return ConnectUtil.ERROR_CONNECTION;
		}
		return ret;
	}

	/***********************************************************************
		スコア送信
	***********************************************************************/
	private void _sendScore(String userId, String password)
	{
		String title = mI18N.getString("title_result");

		// -1 means no accepted score yet, so any score of 0 or more is sent the first time.
		int sentScore = -1;
		// パスワードなしの送信はゲストとしてまとめて記録する
		String guestKey = "+guest+";
		// Sends without a password all share the guest record, whatever name was typed.
		if (password.length() == 0)
		{
			if (sentScoreMap__.containsKey(guestKey))
			{
				sentScore = sentScoreMap__.get(guestKey).intValue();
			}
		}
		else
		{
			if (sentScoreMap__.containsKey(userId))
			{
				sentScore = sentScoreMap__.get(userId).intValue();
			}
		}

		// 送信済みのスコアより高いときだけ送信する
		if (sentScore < score_)
		{
			// Reached only when the new score is strictly higher than the recorded one; an equal
			// score is not sent again.
			int ans = _connectScoreCGI(userId, password);

			switch(ans)
			{
				// These errors set both a specific title and message; rank-out and under-record
				// keep the result title and only change the message.
				case ConnectUtil.ERROR_DECRYPTION:
					title = ConnectUtil.getStateTitle(ConnectUtil.ERROR_DECRYPTION);
					msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_DECRYPTION);
					break;
				case ConnectUtil.ERROR_DUP_NAME:
					title = ConnectUtil.getStateTitle(ConnectUtil.ERROR_DUP_NAME);
					msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_DUP_NAME);
					break;
				case ConnectUtil.ERROR_CERT_FAILED:
					title = ConnectUtil.getStateTitle(ConnectUtil.ERROR_CERT_FAILED);
					msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_CERT_FAILED);
					break;
				case ConnectUtil.ERROR_CONNECTION:
					title = ConnectUtil.getStateTitle(ConnectUtil.ERROR_CONNECTION);
					msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_CONNECTION);
					break;
				case ConnectUtil.ERROR_CONNECT_DB:
					title = ConnectUtil.getStateTitle(ConnectUtil.ERROR_CONNECT_DB);
					msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_CONNECT_DB);
					break;
				case ConnectUtil.ERROR_RANK_OUT:
					msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_RANK_OUT);
					break;
				case ConnectUtil.ERROR_UNDER_RECORD:
					msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_UNDER_RECORD);
					break;
				// 1以上は順位
				default:
					// Any code not listed above is read as a rank: 1 gives the top message, 2 to
					// 10 the top-ten message and higher ranks the plain one, each with "$rank"
					// replaced, e.g. 7.
					if (ans == 1)
					{
						msg_ = mI18N.getString("rankin_top");
					}
					else if (ans < 11)
					{
						msg_ = mI18N.getString("rankin_ten");
						msg_ = msg_.replace("$rank", "" + ans);
					}
					else
					{
						msg_ = mI18N.getString("rankin");
						msg_ = msg_.replace("$rank", "" + ans);
					}

					// The record is updated only on a ranked reply, so an error lets the same
					// score be sent again.
					if (password.length() == 0)
					{
						sentScoreMap__.put(guestKey, score_);
					}
					else
					{
						sentScoreMap__.put(userId, score_);
					}
			}
		}
		else
		{
			// No server call is made when the score does not beat the stored record.
			msg_  = ConnectUtil.getStateMessage(ConnectUtil.ERROR_UNDER_RECORD);
		}
		// Copied into a final local so the event-thread runnable can read it.
		final String fTitle = title;
		// 結果の表示はイベントスレッドで行う
		SwingUtilities.invokeLater(new Runnable()
			{
				@Override
				public void run()
				{
					setTitle(fTitle);
					mainLabel_.setText(msg_);
					_resize();
					SKMWindowFuncs.centering(ScoreFrame.this);
					// Clears the sending flag so actionPerformed accepts commands again, and
					// re-enables the fields.
					isSending_ = false;
					setUiEnabled(true);

					uidTf_.requestFocus();
				}
			});
	}

	public boolean isFinished()
	{
		return isFinished_;
	}

	/**
	 * Removing and re-adding the label panel and then packing lets the frame resize to fit the new
	 * label text, after which it is centered again.
	 */
	private void _resize()
	{
		remove(mainLabelPanel_);
		getContentPane().add(mainLabelPanel_, BorderLayout.NORTH);

		pack();
		SKMWindowFuncs.centering(this);
	}

	protected void showMessageOnLabel(String message)
	{
		mainLabel_.setText(message);
		_resize();
	}

	/**
	 * Subclasses return true to consume a command; it is asked after the finish check and before
	 * validation, and only while no send is running.
	 */
	protected boolean commandProc(String command)
	{
		return false;
	}

	@Override
	public void actionPerformed(ActionEvent ae)
	{
		String command = ae.getActionCommand();
		// Register, ranking and explain are handled before the sending check, so they keep working
		// while a send is in progress.
		if (command.equals("register"))
		{
			SKMRuntimeFuncs.openBrowser(registerUserUrl_);
			return;
		}
		if (command.equals("ranking"))
		{
			SKMRuntimeFuncs.openBrowser(mRankingUrl);
			return;
		}
		if (command.equals("explain"))
		{
			JLabel explainLabel = new JLabel();
			explainLabel.setBackground(new Color(210,210,210));
			explainLabel.setFont(new Font("Monospaced", Font.PLAIN, 14));
			String explain = mI18N.getString("explain");

			explain = explain.replace("$max_name_length", "" + MAX_NAME_LENGTH);
			explain = explain.replace("$invalid_letters", SKMMineUtil.getInvalidLetters());
			explainLabel.setText(explain);
			JOptionPane.showMessageDialog(this,
										  explainLabel,
										  mI18N.getString("title_explain"),
										  JOptionPane.INFORMATION_MESSAGE
										);
			return;
		}

		if (isSending_)
		{
			return;
		}

		if (command.equals("finish"))
		{
			_finish();
			return;
		}

		if (commandProc(command))
		{
			return;
		}

		// The send button, and any other command not matched above, falls through to validation
		// and submission.
		String uid = uidTf_.getText();
		char[] pwdChars = pwdTf_.getPassword();
		// A null or empty password array becomes "", which _sendScore treats as a guest send.
		String pwd = (pwdChars == null || (pwdChars.length == 0) )? "" : new String(pwdChars);

		String impr = "";
		if (mIsImpressionEnabled)
		{
			impr = impressionArea_.getText();
		}

		// Each check writes its error to the label, resizes and returns without sending; the
		// checks run in order: empty name, invalid letters, URLs, blank name and lengths.
		if (uid == null || uid.length() == 0)
		{
			mainLabel_.setText(mI18N.getString("error_no_codename"));
			_resize();
			return;
		}

		// 使用できない文字のチェック
		if (SKMMineUtil.includesInvalidLetter(uid) ||
			SKMMineUtil.includesInvalidLetter(pwd) ||
			SKMMineUtil.includesInvalidLetter(impr))
		{
			mainLabel_.setText(mI18N.getString("error_invalid_letter"));
			_resize();
			return;
		}
		// URLを含む名前や感想は受け付けない
		if (uid.indexOf("ttp://") != -1 || uid.indexOf("ttps://") != -1 ||
			impr.indexOf("ttp://") != -1 || impr.indexOf("ttps://") != -1)
		{
			mainLabel_.setText(mI18N.getString("error_include_url"));
			_resize();
			return;
		}

		int len = uid.length();
		boolean onlySpace = true;

		StringBuffer tmp = new StringBuffer();
		// At most MAX_NAME_LENGTH characters are copied, so a 20-character name is cut to its
		// first 16; only the plain space counts as blank, so "   " is refused but a tab is not.
		for (int i=0; i<len && i<MAX_NAME_LENGTH; i++)
		{
			char c = uid.charAt(i);
			if (c != ' ')
			{
				onlySpace = false;
			}
			tmp.append(c);
		}
		if (onlySpace)
		{
			mainLabel_.setText(mI18N.getString("error_space_name"));
			_resize();
			return;
		}
		String userId = tmp.toString();
		String password = pwd;
		if (MAX_NAME_LENGTH < userId.length())
		{
			mainLabel_.setText(mI18N.getString("error_too_long_name"));
			_resize();
			return;
		}
		if (MAX_PASSWD_LENGTH < password.length())
		{
			mainLabel_.setText(mI18N.getString("error_too_long_password"));
			_resize();
			return;
		}
		// The validated values are stored statically before the thread starts; the thread reads
		// them from there, and later frames prefill them.
		uid__ = userId;
		pwd__ = password;

		setTitle(mI18N.getString("connecting"));
		// The flag is set and the components disabled on the event thread before the worker
		// starts, so a second click cannot start another send.
		isSending_ = true;
		// 送信中は操作できないようにする
		setUiEnabled(false);
		// The worker runs the network call off the event thread; _sendScore hands its UI updates
		// back through invokeLater.
		new Thread()
			{
				@Override
				public void run()
				{
					_sendScore(uid__, pwd__);
				}
			}.start();
		return;
	}

	protected void addToUiList(Component c)
	{
		mUiList.add(c);
	}

	protected void setUiEnabled(boolean f)
	{
		for(int i=0; i<mUiList.size(); i++)
		{
			mUiList.get(i).setEnabled(f);
		}
	}

	/**
	 * Marks the frame finished for isFinished, disposes it and then notifies the handler if one
	 * was set.
	 */
	private void _finish()
	{
		isFinished_ = true;
		dispose();
		if (mHandler != null)
		{
			mHandler.finishScoreRegistration();
		}
	}

}
