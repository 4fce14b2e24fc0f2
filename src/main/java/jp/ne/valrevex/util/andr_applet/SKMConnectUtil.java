/*
 * Sends text or form parameters to one HTTP or HTTPS endpoint and returns the last line of the
 * response, and also converts between maps and key=value&... strings and looks up localized
 * messages and titles for numeric result codes. setServerInfo stores host, protocol, port and path
 * in fields. The overloads that take no host delegate, using those fields, to the full connectUrl
 * or connectUrlByPost. Those open the connection, write the body, read the reply and report it
 * both as the return value and through an optional ReceiveCallback. Encodings and the last
 * callback are instance fields, so settings made on one instance apply to every later call on it.
 */
package jp.ne.valrevex.util.andr_applet;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * The static constants and string helpers need no instance; only the connect methods use the
 * per-instance server and encoding fields.
 */
public class SKMConnectUtil {

    /**
     * Resource bundle base name handed to SKMI18N by getStateMessage and getStateTitle.
     */
    private static final String RESOURCE_STATE_MESSAGE = "jp.ne.valrevex.util.andr_applet.res.message.message";
    public static final String SMALL_SEPARATOR = ",";
    public static final String PART_SEPARATOR = "\t";
    public static final String LARGE_SEPARATOR = "+";
    public static final String EMPTY_DATA = "-";
    public static final String EMPTY_NAME = " ";
    /**
     * Result codes are zero or negative and grouped by range: errors 0 to -10, states -50 to -55,
     * results -80 to -83, then -98 and -99. Each one maps to a resource key spelled like its
     * constant.
     */
    public static final int ERROR_UNDER_RECORD = 0;
    public static final int ERROR_RANK_OUT = -1;
    public static final int ERROR_CONNECT_DB = -2;
    public static final int ERROR_CONNECTION = -3;
    public static final int ERROR_CERT_FAILED = -4;
    public static final int ERROR_DUP_NAME = -5;
    public static final int ERROR_DECRYPTION = -6;
    public static final int ERROR_DATA_FORMAT = -7;
    public static final int ERROR_NO_DATA = -8;
    public static final int ERROR_INVALID_SESSION = -9;
    public static final int ERROR_INTERNET_CONNECTION = -10;
    public static final int STATE_MY_TIME_UP = -50;
    public static final int STATE_OPPONENT_TIME_UP = -51;
    public static final int STATE_MY_ESCAPE = -52;
    public static final int STATE_OPPONENT_ESCAPE = -53;
    public static final int STATE_MY_TAP_OUT = -54;
    public static final int STATE_OPPONENT_TAP_OUT = -55;
    public static final int RESULT_YOU_WIN = -80;
    public static final int RESULT_YOU_LOSE = -81;
    public static final int RESULT_YOU_DEFAULT_WIN = -82;
    public static final int RESULT_YOU_DEFAULT_LOSE = -83;
    public static final int ERROR_INVALID = -98;
    public static final int NO_ERROR = -99;

    public static final String KEY_COMMAND = "command";
    public static final String KEY_USER_ID = "uid";
    public static final String KEY_PASSWORD = "pwd";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_NAME = "name";

    public static final int RES_NO = 0;
    public static final int RES_YES = 1;

    public static final int COMMAND_LOGIN = 1;
    public static final int COMMAND_LOGOUT = 2;
    public static final int COMMAND_GET_NAME = 3;

    /**
     * Filled by setServerInfo and read only by the connect overloads that take no host; until one
     * setServerInfo call succeeds, those overloads fail and return null.
     */
    private int mPort;
    private String mUserId;
    private String mSessionId;
    private String mName;
    private String mProtocol;
    private String mHost;
    private String mPath;
    /**
     * A null encoding makes the reader or writer fall back to the platform default charset.
     */
    private String mReceiveDataEncoding = "UTF-8";
    private String mSendDataEncoding = "UTF-8";
    /**
     * Holds the callback of the most recent connect call; each call overwrites it, including with
     * null.
     */
    private ReceiveCallback mReceiveCallback;

    /**
     * Applies to response decoding in both connectUrl and connectUrlByPost.
     */
    public void setReceiveEncoding(String encoding) {
        mReceiveDataEncoding = encoding;
    }

    /**
     * Read only by connectUrl for its plain-text body; connectUrlByPost always URL-encodes values
     * as UTF-8.
     */
    public void setSendEncoding(String encoding) {
        mSendDataEncoding = encoding;
    }

    /**
     * Values are stored unchecked; a port of -1 makes the URL use the protocol's default port.
     */
    public void setServerInfo(String host, String protocol, int port, String path) {
        mHost = host;
        mProtocol = protocol;
        mPort = port;
        mPath = path;
    }

    /**
     * URL文字列からサーバ情報を設定する
     * @param url 接続先URL
     */
    public void setServerInfo(String url) {
        try {
            // If the string is malformed the constructor throws before any field is assigned, so
            // the earlier server settings stay in place.
            URL u = new URL(url);
            mHost = u.getHost();
            mProtocol = u.getProtocol();
            mPort = u.getPort();
            mPath = u.getPath();
            if (!mPath.startsWith("/")) {
                mPath = "/" + mPath;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getUserId() {
        return mUserId;
    }

    public String getMyName() {
        return mName;
    }

    public void setMyName(String name) {
        mName = name;
    }

    public String getSessionId() {
        return mSessionId;
    }

    public String connectUrl(String param) {
        return connectUrl(mHost, mProtocol, mPort, mPath, param);
    }

    /**
     * Runs on the calling thread; the result reaches the caller only through receiver.
     */
    public void connectUrl(String param, ReceiveCallback receiver) {
        connectUrl(mHost, mProtocol, mPort, mPath, param, receiver);
    }

    public String connectUrl(String host, String protocol, int port,
            String path, String param) {
        return connectUrl(host, protocol, port, path, param, null);
    }

    /**
     * データを送信し、応答の最終行を返す
     *
     * @return 応答の最終行(エラー時はnull)
     */
    public String connectUrl(String host, String protocol, int port,
            String path, String param, ReceiveCallback receiver) {
        // Stored before any I/O so the error path below can also notify this receiver.
        mReceiveCallback = receiver;
        String ret = null;
        String enc = mReceiveDataEncoding;
        String sendEnc = mSendDataEncoding;
        PrintWriter out = null;
        BufferedReader in = null;
        try {
            URL url = new URL(protocol, host, port, path);
            URLConnection conn = null;
            // The prefix test picks the cast; a protocol that is neither http nor https makes the
            // cast throw, which ends in the catch and a null result.
            if (protocol.startsWith("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }

            // With output enabled, HttpURLConnection sends the request as POST once the output
            // stream is taken.
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setUseCaches(false);

            conn.setRequestProperty("Content-type", "text/plain");
            if (sendEnc == null) {
                out = new PrintWriter(conn.getOutputStream());
            } else {
                out = new PrintWriter(new OutputStreamWriter(conn
                        .getOutputStream(), sendEnc));
            }
            // param is sent verbatim with no URL encoding; a null param is printed as the text
            // "null".
            out.print(param);
            out.flush();
            // Closing completes the body before the response is read; clearing out stops finally
            // from closing it a second time.
            out.close();
            out = null;
            if (enc == null) {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            } else {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream(), enc));
            }
            // Every line is read and only the last one is kept, so a body "OK\n12\n" gives "12"
            // and an empty body gives null.
            try {
                for (;;) {
                    // 最後に読んだ行を結果とする
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    ret = line;
                }
                in.close();
                in = null;
            } catch (Exception e) {
                System.err.println("Error in ConnectInfo.connectURL():read");
                e.printStackTrace();
                // 途中までの応答は結果にしない
                ret = null;
            }
            // The callback gets the same value this method returns, which may be null for an empty
            // body.
            if (mReceiveCallback != null) {
                mReceiveCallback.receive(ret);
            }
        } catch (Exception e) {
            System.err.println("Error in ConnectInfo.connectURL()");
            if (ret != null) {
                System.out.println("ret="+ret);
            }
            e.printStackTrace();
            if (mReceiveCallback != null) {
                mReceiveCallback.receive(null);
            }
            return null;
        } finally {
            // Closes a reader left open only when an exception escaped before the normal close.
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                out.close();
            }
        }
        return ret;
    }

    public String connectUrlByPost(SKMMap<String, String> param) {
        return connectUrlByPost(mHost, mProtocol, mPort, mPath, param, null);
    }

    public void connectUrlByPost(SKMMap<String, String> param, ReceiveCallback receiver) {
        connectUrlByPost(mHost, mProtocol, mPort, mPath, param, receiver);
    }

    public String connectUrlByPost(String host, String protocol, int port, 
           String path, SKMMap<String, String> param) {
        return connectUrlByPost(host, protocol, port, path, param, null);
    }

    /**
     * パラメータをPOSTで送信し、応答の最終行を返す
     *
     * @return 応答の最終行(エラー時はnull)
     */
    public String connectUrlByPost(String host, String protocol, int port, 
           String path, SKMMap<String, String> param, ReceiveCallback receiver) {
        // Same flow as connectUrl, except that the body is form-encoded from a map and the POST
        // method is set explicitly.
        mReceiveCallback = receiver;
        String ret = null;
        OutputStream out = null;
        BufferedReader in = null;
        try {
            // Builds key=value pairs joined by '&', with only the values URL-encoded as UTF-8:
            // {uid="a b", pwd="x&y"} gives "uid=a+b&pwd=x%26y". Pair order follows getKeys.
            StringBuffer sb = new StringBuffer();
            Object[] keys = param.getKeys();
            for (int i=0; i<keys.length; i++) {
                if (i != 0) {
                    sb.append("&");
                }
                sb.append(keys[i]);
                sb.append("=");
                // Keys are appended as they are, so a key holding '=' or '&' changes how the body
                // splits.
                sb.append(URLEncoder.encode(param.get(keys[i].toString()), "UTF-8"));
            }
            
            URL url = new URL(protocol, host, port, path);

            HttpURLConnection conn = null;
            if (protocol.startsWith("https")) {
                conn = (HttpsURLConnection) url.openConnection();
            } else {
                conn = (HttpURLConnection) url.openConnection();
            }
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);

             out = conn.getOutputStream();
            out.write(sb.toString().getBytes());
            
            // Unlike connectUrl, the request body here does not depend on the send encoding; only
            // the response uses an encoding field.
            if (mReceiveDataEncoding == null) {
                in = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            } else {
                in = new BufferedReader(new InputStreamReader(
                        conn.getInputStream(), mReceiveDataEncoding));
            }
            // Keeps the last line read, as in connectUrl; an empty body yields null.
            try {
                for (;;) {
                    // 最後に読んだ行を結果とする
                    String line = in.readLine();
                    if (line == null) {
                        break;
                    }
                    ret = line;
                }
                in.close();
                in = null;
            } catch (Exception e) {
                System.err.println("Error in ConnectInfo.connectUrlByPost():read");
                e.printStackTrace();
                // 途中までの応答は結果にしない
                ret = null;
            }
            if (mReceiveCallback != null) {
                mReceiveCallback.receive(ret);
            }
        } catch (Exception e) {
            System.err.println("Error in ConnectInfo.connectUrlByPost()");
            if (ret != null) {
                System.out.println("ret="+ret);
            }
            e.printStackTrace();
            if (mReceiveCallback != null) {
                mReceiveCallback.receive(null);
            }
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
        return ret;
    }

    /**
     * MAPを key=value&... 形式の文字列にする
     */
    public static String getParameterString(Map<String, String> map) {
        // Nothing is escaped, and a null value is appended as the text "null". The separator goes
        // before every pair but the first, because each pair adds at least "=".
        StringBuilder buf = new StringBuilder();
        Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> entry = itr.next();
            Object key = entry.getKey();
            Object value = entry.getValue();
            if (buf.length() != 0) {
                buf.append("&");
            }
            buf.append(key);
            buf.append("=");
            buf.append(value);
        }
        return buf.toString();
    }
 
    /**
     * MAPを key=value&... 形式の文字列にする(値はURLエンコード)
     */
    public static String getUrlEncodedParameterString(Map<String, String> map, String charset) {
        StringBuilder buf = new StringBuilder();
        // Each value is encoded on its own; keys are left as they are.
        Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
        while (itr.hasNext()) {
            Map.Entry<String, String> entry = itr.next();
            Object key = entry.getKey();
            String value = entry.getValue();
            if (buf.length() != 0) {
                buf.append("&");
            }
            // If encoding throws, for example for an unknown charset name, the raw value is
            // appended instead.
            try {
                value = URLEncoder.encode(value, charset);
            } catch (Exception e) {
            }
            buf.append(key);
            buf.append("=");
            buf.append(value);
        }
        return buf.toString();
    }
 
    /**
     * key=value&... 形式の文字列をMAPにする
     */
    public static SKMMap<String, String> getParameterMap(String string) {
        // Pairs are kept only when splitting on '=' gives exactly two parts: "a=1&b&c=&d=x=y"
        // keeps only a=1. "c=" splits to one part because String.split drops trailing empty
        // strings, and "d=x=y" splits to three.
        String[] vals = string.split("&");
        SKMMap<String, String> map = new SKMMap<String, String>();
        for (int i=0; i<vals.length; i++) {
            String[] keys = vals[i].split("=");
            // "=v" splits into an empty key and "v", so it is kept under the key "".
            if (keys.length == 2) {
                map.put(keys[0], keys[1]);
            }
        }
        return map;
    }

    /**
     * key=value&... 形式の文字列をMAPにする(値はURLデコード)
     */
    public static SKMMap<String, String> getUrlDecodedParameterMap(String string, String charset) {
        String[] vals = string.split("&");
        SKMMap<String, String> map = new SKMMap<String, String>();
        for (int i=0; i<vals.length; i++) {
            String[] keys = vals[i].split("=");
            if (keys.length == 2) {
                try {
                    // Decoding turns "a%20b+c" into "a b c"; if it throws, for a bad charset or a
                    // malformed escape, the still-encoded value is stored.
                    keys[1] = URLDecoder.decode(keys[1], charset);
                } catch (Exception e) {
                }
                map.put(keys[0], keys[1]);
            }
        }
        return map;
    }

    public static String getStateMessage(int state) {
        // A new SKMI18N is built on every call; the switch only chooses which key to look up.
        SKMI18N i18n = new SKMI18N(RESOURCE_STATE_MESSAGE);
        switch (state) {
        case ERROR_CERT_FAILED:
            return i18n.getString("ERROR_CERT_FAILED");
        case ERROR_CONNECT_DB:
            return i18n.getString("ERROR_CONNECT_DB");
        case ERROR_CONNECTION:
            return i18n.getString("ERROR_CONNECTION");
        case ERROR_DATA_FORMAT:
            return i18n.getString("ERROR_DATA_FORMAT");
        case ERROR_DECRYPTION:
            return i18n.getString("ERROR_DECRYPTION");
        case ERROR_DUP_NAME:
            return i18n.getString("ERROR_DUP_NAME");
        case ERROR_INTERNET_CONNECTION:
            return i18n.getString("ERROR_INTERNET_CONNECTION");
        case ERROR_INVALID:
            return i18n.getString("ERROR_INVALID");
        case ERROR_INVALID_SESSION:
            return i18n.getString("ERROR_INVALID_SESSION");
        case ERROR_NO_DATA:
            return i18n.getString("ERROR_NO_DATA");
        case ERROR_RANK_OUT:
            return i18n.getString("ERROR_RANK_OUT");
        // ERROR_UNDER_RECORD is 0, so passing 0 returns this message.
        case ERROR_UNDER_RECORD:
            return i18n.getString("ERROR_UNDER_RECORD");
        case RESULT_YOU_DEFAULT_LOSE:
            return i18n.getString("RESULT_YOU_DEFAULT_LOSE");
        case RESULT_YOU_DEFAULT_WIN:
            return i18n.getString("RESULT_YOU_DEFAULT_WIN");
        case RESULT_YOU_LOSE:
            return i18n.getString("RESULT_YOU_LOSE");
        case RESULT_YOU_WIN:
            return i18n.getString("RESULT_YOU_WIN");
        case STATE_MY_ESCAPE:
            return i18n.getString("STATE_MY_ESCAPE");
        case STATE_MY_TIME_UP:
            return i18n.getString("STATE_MY_TIME_UP");
        case STATE_MY_TAP_OUT:
            return i18n.getString("STATE_MY_TAP_OUT");
        case STATE_OPPONENT_ESCAPE:
            return i18n.getString("STATE_OPPONENT_ESCAPE");
        case STATE_OPPONENT_TAP_OUT:
            return i18n.getString("STATE_OPPONENT_TAP_OUT");
        case STATE_OPPONENT_TIME_UP:
            return i18n.getString("STATE_OPPONENT_TIME_UP");
        case NO_ERROR:
            return i18n.getString("NO_ERROR");
        // A code without a case, such as 1 or -11, gives an empty string rather than null.
        default:
            return "";
        }
    }

    /**
     * Same mapping as getStateMessage, but the resource keys carry a "TITLE_" prefix, so -3 looks
     * up "TITLE_ERROR_CONNECTION".
     */
    public static String getStateTitle(int state) {
        SKMI18N i18n = new SKMI18N(RESOURCE_STATE_MESSAGE);
        switch (state) {
        case ERROR_CERT_FAILED:
            return i18n.getString("TITLE_ERROR_CERT_FAILED");
        case ERROR_CONNECT_DB:
            return i18n.getString("TITLE_ERROR_CONNECT_DB");
        case ERROR_CONNECTION:
            return i18n.getString("TITLE_ERROR_CONNECTION");
        case ERROR_DATA_FORMAT:
            return i18n.getString("TITLE_ERROR_DATA_FORMAT");
        case ERROR_DECRYPTION:
            return i18n.getString("TITLE_ERROR_DECRYPTION");
        case ERROR_DUP_NAME:
            return i18n.getString("TITLE_ERROR_DUP_NAME");
        case ERROR_INTERNET_CONNECTION:
            return i18n.getString("TITLE_ERROR_INTERNET_CONNECTION");
        case ERROR_INVALID:
            return i18n.getString("TITLE_ERROR_INVALID");
        case ERROR_INVALID_SESSION:
            return i18n.getString("TITLE_ERROR_INVALID_SESSION");
        case ERROR_NO_DATA:
            return i18n.getString("TITLE_ERROR_NO_DATA");
        case ERROR_RANK_OUT:
            return i18n.getString("TITLE_ERROR_RANK_OUT");
        case ERROR_UNDER_RECORD:
            return i18n.getString("TITLE_ERROR_UNDER_RECORD");
        case RESULT_YOU_DEFAULT_LOSE:
            return i18n.getString("TITLE_RESULT_YOU_DEFAULT_LOSE");
        case RESULT_YOU_DEFAULT_WIN:
            return i18n.getString("TITLE_RESULT_YOU_DEFAULT_WIN");
        case RESULT_YOU_LOSE:
            return i18n.getString("TITLE_RESULT_YOU_LOSE");
        case RESULT_YOU_WIN:
            return i18n.getString("TITLE_RESULT_YOU_WIN");
        case STATE_MY_ESCAPE:
            return i18n.getString("TITLE_STATE_MY_ESCAPE");
        case STATE_MY_TIME_UP:
            return i18n.getString("TITLE_STATE_MY_TIME_UP");
        case STATE_MY_TAP_OUT:
            return i18n.getString("TITLE_STATE_MY_TAP_OUT");
        case STATE_OPPONENT_ESCAPE:
            return i18n.getString("TITLE_STATE_OPPONENT_ESCAPE");
        case STATE_OPPONENT_TAP_OUT:
            return i18n.getString("TITLE_STATE_OPPONENT_TAP_OUT");
        case STATE_OPPONENT_TIME_UP:
            return i18n.getString("TITLE_STATE_OPPONENT_TIME_UP");
        case NO_ERROR:
            return i18n.getString("TITLE_NO_ERROR");
        default:
            return "";
        }
    }

    /**
     * MAPを key=value&... 形式の文字列にする
     */
    public static String getParameterString(SKMMap<String, String> map) {
        StringBuilder buf = new StringBuilder();
        // Pairs follow getKeys order; each key is cast to String, so the map's keys must be
        // Strings.
        Object[] keys = map.getKeys();
        for (int i=0; i<keys.length; i++) { 
            String key = (String)keys[i];
            String value = map.get(key);
            if (buf.length() != 0) {
                buf.append("&");
            }
            buf.append(key);
            buf.append("=");
            buf.append(value);
        }
        return buf.toString();
    }

    /**
     * MAPを key=value&... 形式の文字列にする(値はURLエンコード)
     */
    public static String getUrlEncodedParameterString(SKMMap<String, String> map, String charset) {
        StringBuilder buf = new StringBuilder();
           // Same output as the Map overload, in getKeys order; when encoding fails the raw value
           // is kept.
           Object[] keys = map.getKeys();
           for (int i=0; i<keys.length; i++) { 
            String key = (String)keys[i];
            String value = map.get(key);
            if (buf.length() != 0) {
                buf.append("&");
            }
            try {
                value = URLEncoder.encode(value, charset);
            } catch (Exception e) {
            }
            buf.append(key);
            buf.append("=");
            buf.append(value);
        }
        return buf.toString();
    }
}
