/*
 * Shows a modal dialog that asks for a code name and password, then saves the game's settings to
 * the server or loads them from it. The constructor builds the form, pre-fills it from stored
 * settings and sets the server endpoint. actionPerformed checks the input, stores it and starts a
 * background thread. That thread runs sendData, which posts the query built by createSendData and
 * interprets the reply. The result is shown back on the event thread, and mIsSending blocks new
 * actions until then. After a successful load, getLoadedData returns the reply text.
 */
package jp.ne.valrevex.util.andr_applet.game;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.net.URLEncoder;
import java.util.ArrayList;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.border.EmptyBorder;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMConnectUtil;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMMineUtil;
import jp.ne.valrevex.util.andr_applet.SKMRTool;
import jp.ne.valrevex.util.andr_applet.SKMRuntimeFuncs;
import jp.ne.valrevex.util.andr_applet.SKMWindowFuncs;
import jp.ne.valrevex.util.ui.ExJTextField;

/**
 * ゲームのセーブ/ロードを支援するための Dialogです。
 */
public class SaveLoadDialog extends JDialog implements ActionListener {

    private boolean mIsSave;
    /**
     * Set before the worker thread starts and cleared in sendData's event-thread callback; while
     * true, actionPerformed ignores every event.
     */
    private boolean mIsSending;
    /**
     * When true, createSendData appends a platform=C field to the query.
     */
    private boolean mIsPlatformLimited;

    //その他のパラメータ 
    //タイトルに使う 
    private String mTitle;
    private String mRegisterUserUrl;
    //ロードしたデータを格納する
    private String mLoadedData;

    //UI
    private ExJTextField mUidTf;
    private JPasswordField mPwdTf;
    private JLabel mMainLabel;
    private JPanel mMainLabelPanel;
    private JButton mOkButton, mRegisterButton;
    private JButton mCancelButton;

    //UIをenabledにするか制御するためのリスト
    private ArrayList<Component> mUiList = new ArrayList<Component>();

    /**
     * Holds the save_load.php endpoint and UTF-8 send encoding set in the constructor, and is used
     * only by sendData.
     */
    private SKMConnectUtil mConnectUtil;

    private SKMI18N mI18NRegisterScore;

    /**
     * @param isSave セーブダイアログならtrue
     */
    public SaveLoadDialog(boolean isSave, String registerUserUrl) {
        // The owner is the manager's frame and true makes the dialog modal, so showing it blocks
        // the caller until dispose is called.
        super(SKM.getManager().getFrame(), true);
        mIsSave = isSave;
        mRegisterUserUrl = registerUserUrl;
        //送信クラス
        mConnectUtil = new SKMConnectUtil();
        mConnectUtil.setServerInfo(SKM.getManager().getServer() + "/soft/game/common/save_load.php");
        mConnectUtil.setSendEncoding("UTF-8");

        mI18NRegisterScore = new SKMI18N("jp.ne.valrevex.util.andr_applet.res.message.message");

        SKMI18N i18nCommon = SKM.getI18NCommon();
        mTitle = i18nCommon.getString(isSave ? "title_save" : "title_load");
        this.setTitle(mTitle);

        mMainLabelPanel = new JPanel();
        mMainLabelPanel.setLayout(new BorderLayout());
        String m = i18nCommon.getString(isSave ? "explanation_save" : "explanation_load");
        m = m.replace("\n", "<br>");
        mMainLabel = new JLabel("<html>" + m + "</html>");
        mMainLabel.setBorder(new EmptyBorder(5, 5, 5, 5));
        mMainLabelPanel.add(mMainLabel, BorderLayout.NORTH);
        //左に貼り付けるパネル
        JPanel leftPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        leftPanel.add(new JLabel(mI18NRegisterScore.getString("codename")));
        leftPanel.add(new JLabel(mI18NRegisterScore.getString("password")));
        //右に貼り付けるテキストフィールド
        JPanel rightPanel = new JPanel(new GridLayout(2, 1, 5, 5));
        // Pre-filled with the code name saved by the last OK, or empty the first time.
        mUidTf = new ExJTextField(SKM.getManager().getStringSetting("user_id", ""), 16);
        mUidTf.addActionListener(this);
        mUidTf.setMaxLength(16);
        rightPanel.add(mUidTf);
        //パスワードは表示しないようにするので、PasswordField を使う
        mPwdTf = new JPasswordField(SKMMineUtil.decryptSimple(SKM.getManager().getStringSetting("password", "")), 16);
        mPwdTf.setEchoChar('*');
        // Pressing Enter in either text field fires an action event, which actionPerformed handles
        // the same way as the OK button.
        mPwdTf.addActionListener(this);
        rightPanel.add(mPwdTf);

        JPanel p = new JPanel(new FlowLayout());
        p.add(leftPanel);
        p.add(rightPanel);
        mMainLabelPanel.add(p, BorderLayout.CENTER);

        //ボタン
        mOkButton = new JButton(i18nCommon.getString("ok"));
        mOkButton.addActionListener(this);
        mRegisterButton = new JButton(mI18NRegisterScore.getString("register_button"));
        mRegisterButton.addActionListener(this);
        mCancelButton = new JButton(i18nCommon.getString("cancel"));
        mCancelButton.addActionListener(this);
        p = new JPanel(new FlowLayout());
        p.add(mOkButton);
        p.add(mRegisterButton);
        p.add(mCancelButton);
        mMainLabelPanel.add(p, BorderLayout.SOUTH);

        // The register button is left out, so it stays enabled while sending; actionPerformed
        // still ignores it then because mIsSending is true.
        addToUiList(mUidTf);
        addToUiList(mPwdTf);
        addToUiList(mOkButton);
        addToUiList(mCancelButton);

        //リサイズ
        resizeFrame();

        //センタリング
        SKMWindowFuncs.centering(this, SKM.getManager().getFrame());
    }

    /**
     * プラットフォームでセーブ、ロードを制限します
     * この結果、　platform=C を含むデータが送信されます
     */
    public void setPlatformLimited(boolean f) {
        mIsPlatformLimited = f;
    }

    // イベントが発生したときに呼ばれる
    @Override
    public void actionPerformed(ActionEvent ae) {

        //処理中ならリターン
        if (mIsSending) {
            return;
        }

        Object source = ae.getSource();
        if (source == mCancelButton) {
            //とじる
            dispose();
        } else if (source == mUidTf || source == mPwdTf
                || source == mOkButton) {
            // Checks run in order and stop at the first failure: empty name, invalid letters, an
            // embedded http or https URL, a name of only spaces, then length.
            String uid = mUidTf.getText();
            char[] pwdChars = mPwdTf.getPassword();
            String pwd = (pwdChars != null && pwdChars.length != 0 ? new String(pwdChars) : "");
            if (uid == null || uid.length() == 0) {
                mMainLabel.setText(mI18NRegisterScore.getString("error_no_codename"));
                resizeFrame();
                return;
            }
            if (SKMMineUtil.includesInvalidLetter(uid)
                    || SKMMineUtil.includesInvalidLetter(pwd)) {
                mMainLabel.setText(mI18NRegisterScore.getString("error_invalid_letter"));
                resizeFrame();
                return;
            }
            if ((uid.indexOf("ttp://") != -1) || (uid.indexOf("ttps://") != -1)) {
                mMainLabel.setText(mI18NRegisterScore.getString("error_include_url"));
                resizeFrame();
                return;
            }
            //空白チェック
            int len = uid.length();
            boolean onlySpace = true;
            StringBuffer tmp = new StringBuffer();
            for (int i = 0; i < len && i < 16; i++) {
                char c = uid.charAt(i);
                if (c != ' ') {
                    onlySpace = false;
                }
                tmp.append(c);
            }
            if (onlySpace) {
                mMainLabel.setText(mI18NRegisterScore.getString("error_space_name"));
                resizeFrame();
                return;
            }
            String userId = tmp.toString();
            if (16 < userId.length()) {
                mMainLabel.setText(mI18NRegisterScore.getString("error_too_long_name"));
                resizeFrame();
                return;
            }
            if (16 < pwd.length()) {
                mMainLabel.setText(mI18NRegisterScore.getString("error_too_long_password"));
                resizeFrame();
                return;
            }
            //データの送信
            //情報の格納
            SKM.getManager().setSetting("user_id", userId);
            SKM.getManager().setSetting("password", SKMMineUtil.encryptSimple(pwd));
            //通信中メッセージ
            this.setTitle(mI18NRegisterScore.getString("connecting"));
            mIsSending = true;
            setUiEnabled(false);
            final String fUid = userId;
            final String fPwd = pwd;
            // The network call runs off the event thread so the dialog stays responsive; the UI
            // stays disabled until sendData's callback enables it again.
            Thread t = new Thread() {
                @Override
                public void run() {
                    sendData(fUid, fPwd);
                }
            };
            t.start();
        } else if (source == mRegisterButton) {
            SKMRuntimeFuncs.openBrowser(mRegisterUserUrl);
        }
    }

    public void sendData(String userId, String password) {
        // Blocks on the worker thread. A null or empty reply counts as a connection error.
        String retStr = mConnectUtil.connectUrl(createSendData(userId, password));
        String title = "";
        String message = "";
        if (retStr != null && !retStr.equals("")) {
            if (mIsSave) {
                // On save, only the exact reply "-99" counts as success: the dialog closes and a
                // success message is shown. Any other reply goes through getRetCode, so "3" gives
                // code 3 and "abc" gives ERROR_CONNECTION.
                if (retStr.equals("-99")) {
                    this.dispose();
                    JOptionPane.showMessageDialog(SKM.getManager(), SKM.getI18NCommon().getString("succeed_save"));
                } else {
                    int retCode = getRetCode(retStr);
                    title = SKMConnectUtil.getStateTitle(retCode);
                    message = SKMConnectUtil.getStateMessage(retCode);
                }
            } else {
                // On load, a reply containing "{" is treated as JSON data and kept for
                // getLoadedData; anything else is read as a result code.
                if (retStr.indexOf("{") == -1) {//JSONでない場合
                    int retCode = getRetCode(retStr);
                    title = SKMConnectUtil.getStateTitle(retCode);
                    message = SKMConnectUtil.getStateMessage(retCode);
                } else {//JSONの場合
                    mLoadedData = retStr;
                    this.dispose();
                }
            }
        } else {//レスポンスなし 
            title = SKMConnectUtil.getStateTitle(SKMConnectUtil.ERROR_CONNECTION);
            message = SKMConnectUtil.getStateMessage(SKMConnectUtil.ERROR_CONNECTION);
        }

        final String fTitle = title;
        final String fMessage = message;
        //結果の表示はイベントスレッドで行う
        SwingUtilities.invokeLater(new Runnable() {
            @Override
            public void run() {
                setTitle(fTitle);
                mMainLabel.setText(fMessage);
                resizeFrame();
                SKMWindowFuncs.centering(SaveLoadDialog.this);
                mIsSending = false;
                setUiEnabled(true);
                mUidTf.requestFocus();
            }
        });
    }

    /**
     * 応答の結果コードを返します。数値でない応答(エラーページなど)は通信エラーとします
     */
    private static int getRetCode(String retStr) {
        try {
            // Leading or trailing spaces also make parsing fail, so " 3" becomes ERROR_CONNECTION.
            return Integer.parseInt(retStr);
        } catch (NumberFormatException e) {
            return SKMConnectUtil.ERROR_CONNECTION;
        }
    }

    /**
     * サーバーへ送信するデータを作成します
     *
     * @param userId ユーザーID
     * @param password パスワード
     * @return 送信クエリーを返します
     */
    private final String createSendData(String userId, String password) {
        // An empty password is sent as empty; any other password is replaced by the result of
        // SKMRTool.encrypt with the fixed e and n below.
        String cpass = password;
        //暗号化
        if (!password.equals("")) {
            int e = 17;
            int n = 37403;
            cpass = SKMRTool.encrypt(password, e, n);
        }

        //データの取得 このデータはURLエンコードされたものとして格納する 
        String data = null;
        try {
            // Every stored setting is sent as one URL-encoded string. If encoding fails, the error
            // is logged and an empty data field is sent.
            data = URLEncoder.encode(SKM.getManager().getAllSettingDataString(), "UTF-8");
        } catch (Exception e) {
            SKM.getManager().logging(e);
            data = "";
        }

        String gameId = SKM.getManager().getAppId();
        StringBuilder buf = new StringBuilder();
//	コマンド　セーブ／ロード
        buf.append("com=");
        if (mIsSave) {
            buf.append("save");
        } else {
            buf.append("load");
        }
//	ユーザID 
        buf.append("\t");
        buf.append("uid=");
        buf.append(userId);
//	パスワード
        buf.append("\t");
        buf.append("pwd=");
        buf.append(cpass);
//	ゲームのID
        buf.append("\t");
        buf.append("game_id=");
        buf.append(gameId);
//	データ
        buf.append("\t");
        buf.append("data=");
        buf.append(data);
        if (mIsPlatformLimited) {
            buf.append("\t");
            buf.append("platform=C");
        }

        return new String(buf);
    }

    /**
     * Null until a load reply containing "{" arrives; it is set on the worker thread just before
     * the dialog is disposed.
     */
    public String getLoadedData() {
        return mLoadedData;
    }

    /**
     * フレームのサイズを変更します
     */
    private void resizeFrame() {
        // Removing the panel and adding it back at NORTH, followed by pack, fits the dialog to the
        // new message text. On the first call the panel is not yet added, so remove changes
        // nothing.
        remove(mMainLabelPanel);
        getContentPane().add(mMainLabelPanel, BorderLayout.NORTH);
        pack();
    }

    /**
     * Components added here are the ones setUiEnabled turns on and off while a request is in
     * flight.
     */
    protected void addToUiList(Component c) {
        mUiList.add(c);
    }

    /**
     * 自分のエントリーするすべてのＵＩのモードを制御します
     */
    protected void setUiEnabled(boolean f) {
        // Applies the same enabled state to every registered component, in the order they were
        // added.
        for (int i = 0; i < mUiList.size(); i++) {
            mUiList.get(i).setEnabled(f);
        }
    }
}
