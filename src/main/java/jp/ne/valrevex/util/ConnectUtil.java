/*
 * Sends form-style text to one configured server over a URL connection and returns the last line
 * of the reply, keeping login state between calls. setServerInfo stores host, protocol, port and
 * path in fields that the no-argument-style overloads of connectUrl, login, connect, logout and
 * getUserName pass to their explicit-server versions, all of which funnel into the five-argument
 * connectUrl. login stores the user id and, on success, the session id and name that connect and
 * logout then send with each request. Replies are split on tabs with a numeric result code in the
 * second field. Static helpers build and parse key=value&key=value strings and map result codes to
 * localized texts.
 */
package jp.ne.valrevex.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import jp.ne.valrevex.util.andr_applet.SKMI18N;

/**
 * サーバー接続用のユーティリティ<br>
 */
public class ConnectUtil {
	// リソースバンドル取得用のパッケージ名
	private static final String	RESOURCE_STATE_MESSAGE	= "jp.ne.valrevex.util.resource.message.state_message";

	public static final String SMALL_SEPARATOR = ",";
	/**
	 * login and getUserName split the server's reply line on this tab.
	 */
	public static final String PART_SEPARATOR = "\t";
	public static final String LARGE_SEPARATOR = "+";
	public static final String EMPTY_DATA = "-";
	public static final String EMPTY_NAME = " ";
	/**
	 * Result codes share one int space with the state and result codes below. Success is NO_ERROR
	 * (-99), not 0, so 0 here means ERROR_UNDER_RECORD and callers must compare with NO_ERROR.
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
	public static final int STATE_MY_TIME_UP = -50; // 時間切れ
	public static final int STATE_OPPONENT_TIME_UP = -51; // 対戦者が時間切れ
	public static final int STATE_MY_ESCAPE = -52; // 自分の逃亡の場合は逃亡
	public static final int STATE_OPPONENT_ESCAPE = -53; // 相手が逃亡した
	public static final int STATE_MY_TAP_OUT = -54;
	public static final int STATE_OPPONENT_TAP_OUT = -55;
	public static final int RESULT_YOU_WIN = -80; //あなたの勝ち
	public static final int RESULT_YOU_LOSE = -81; //あなたの負け
	public static final int RESULT_YOU_DEFAULT_WIN = -82; // あなたの不戦勝
	public static final int RESULT_YOU_DEFAULT_LOSE = -83; // あなたの不戦負け
	public static final int ERROR_INVALID = -98; // 不正	
	public static final int NO_ERROR = -99; // エラーなしの場合
	
	//Key
	public static final String KEY_COMMAND = "command";
	/**
	 * Request parameter names; each request body is name=value pairs joined with "&".
	 */
	public static final String KEY_USER_ID = "uid";
	public static final String KEY_PASSWORD = "pwd";
	public static final String KEY_SESSION_ID = "session_id";
	public static final String KEY_NAME = "name";
	public static final int RES_NO = 0;
	public static final int RES_YES = 1;
	/**
	 * Values sent under KEY_COMMAND to select the server action.
	 */
	public static final int COMMAND_LOGIN = 1;
	public static final int COMMAND_LOGOUT = 2;
	public static final int COMMAND_GET_NAME = 3;
	
	//コネクト 情報
	private int port_;          //ポート
	/**
	 * login sets this before its request, so it holds the last id tried even when login fails.
	 */
	private String userId_;    //ログインID
	/**
	 * Set only by a login that returns NO_ERROR; logout sets it back to null.
	 */
	private String sessionId_; //セッションID
	private String name_;  //名前
	private String protocol_;  // プロトコル
	private String host_;
	private String path_;
	/**
	 * A null encoding makes connectUrl use the platform's default charset for that direction.
	 */
	private String receiveDataEncoding = "UTF-8";
	private String sendDataEncoding = "UTF-8";

	/**
	 * 受信したデータのエンコードを変更する
	 * @param encoding
	 */
	public void setReceiveEncoding(String encoding) {
		receiveDataEncoding = encoding;
	}

	/**
	 * 送信データのエンコードを変更する。
	 * @param encoding
	 */
	public void setSendEncoding(String encoding){
		this.sendDataEncoding = encoding;
	}

	/**
	 *  サーバー情報の設定
	 * @param host ホスト名
	 * @param protocol プロトコル
	 * @param port ポート
	 * @param path URIパス
	 */
	public void setServerInfo(String host, String protocol, int port, String path) {
		host_ = host;
		protocol_ = protocol;
		port_ = port;
		path_ = path;
	}

	/**
	 * サーバー情報を設定する。
	 * @param url URI文字列
	 */
	public void setServerInfo(String url){
		// URL.getPort() gives -1 when the string has no explicit port, and new URL(protocol, host,
		// -1, path) then uses the protocol's default port. A URL with no path gives "" which
		// becomes "/". A malformed string throws before any field is assigned, so the previous
		// settings stay.
		try{
		URL u = new URL(url);
		host_ = u.getHost();
		protocol_=u.getProtocol();
		port_ = u.getPort();
		path_ = u.getPath();
		if(!path_.startsWith("/")){
			path_ = "/" + path_;
		}
		} catch(Exception e){
			e.printStackTrace();
		}

	}

	public String getUserId() {
		return userId_;
	}

	public String getMyName() {
		return name_;
	}
	public void setMyName(String name) {
		name_ = name;
	}

	public String getSessionId() {
		return sessionId_;
	}

	/**
	 * 指定のURIにデータを送信し、反応を取得する。
	 * 事前に setServerInfo で情報を設定しておかなければならない。
	 * @param data POST形式のデータ
	 * @return サーバからの応答の最終行
	 */
	public String connectUrl(String data) {
		// Uses the fields from setServerInfo; any exception while building or opening the URL is
		// caught below and turns into null.
		return connectUrl(host_, protocol_, port_, path_, data);
	}
	/**
	 * 指定のURIにデータを送信し、反応を取得して返す。
	 * 引数のデータをPOST形式でURIに送信し、
	 * 結果を取得する。
	 * @param host ホスト名
	 * @param protocol プロトコル
	 * @param port ポート
	 * @param path URIパス
	 * @param data POST形式のデータ
	 * @return サーバからの応答の最終行、失敗時はnull
	 */
	public String connectUrl(String host, String protocol, int port, String path,  String data) {
		String ret = null;
		PrintWriter out = null;
		BufferedReader in = null;

		// Copies the encodings into locals so this request uses one consistent pair.
		String receiveEncoding = receiveDataEncoding;
		String sendEncoding = sendDataEncoding;
		try {
			URL url = new URL(protocol,host,port,path);
			URLConnection connect = url.openConnection();
			// Output must be enabled before getOutputStream; for an HTTP URL this makes the
			// request a POST.
			connect.setDoOutput(true);
			connect.setDoInput(true);
			connect.setUseCaches(false);
			// The body is labelled text/plain even though it carries key=value pairs.
			connect.setRequestProperty("Content-type", "text/plain");
			if(sendEncoding==null){
				out = new PrintWriter(connect.getOutputStream());
			} else {
				out = new PrintWriter(new OutputStreamWriter(connect.getOutputStream(), sendEncoding));
			}
			// The whole body is written and closed before getInputStream, which sends the request
			// and waits for the reply.
			out.print(data);
			out.flush();
			out.close();
			// Nulling the writer stops the finally block from closing it a second time.
			out = null;
			if(receiveEncoding==null){
				in = new BufferedReader(new InputStreamReader(connect.getInputStream()));
			} else {
				in = new BufferedReader(new InputStreamReader(connect.getInputStream(), receiveEncoding));
			}
			try {
				String ss;
				// Only the last line survives: a reply "a\nb\t-99" returns "b\t-99". An empty
				// reply leaves ret null, which callers treat the same as a connection failure.
				while ((ss = in.readLine()) != null) {
					ret = ss;
				}
				in.close();
				in=null;
			} catch (Exception e) {
				System.err.println("Error in ConnectInfo.connectURL():read");
				e.printStackTrace();
				// 途中までの応答は結果にしない
				ret = null;
			}
			// A read error returns null, as a failure to connect does.
			return ret;

		} catch (Exception e) {
			// Reached on any failure before or during the write or while opening the reply stream.
			System.err.println("Error in ConnectInfo.connectURL()");
			if (ret != null) {
				System.out.println("ret=" + ret);
			}
			e.printStackTrace();
			return null;
		} finally {
			// Closes whatever stayed open when an exception cut the normal path short.
			if(in!=null){
				try {
					in.close();
				} catch (IOException ioe) {
				}
			}
			if(out!=null){
				out.close();
			}
		}
	}

	/* Login information *****************************************************/
	/**
	 * Login to URL. 事前に setServerInfo で情報を設定しておかなければならない。
	 * @param userId user id
	 * @param password password
	 * @return result code
	 */
	public int login(String userId,String password) {
		// Requires setServerInfo first; the fields are passed unchanged.
		return login(host_, protocol_, port_, path_,userId,password);
	}

	/**
	 * Login to URL.
	 * @param host host name
	 * @param protocol protocol
	 * @param port port
	 * @param path URI path
	 * @param userId user id
	 * @param password password
	 * @return result code
	 */
	public int login(String host, String protocol, int port, String path, String userId,String password) {
		userId_ = userId;
		StringBuilder buf = new StringBuilder();
		// User id and password are appended as given, without URL encoding.
		buf.append(KEY_COMMAND+"="+COMMAND_LOGIN);
		buf.append("&"+KEY_USER_ID+ "=" + userId);
		buf.append("&"+KEY_PASSWORD+ "=" + password);

		String ret = connectUrl(host, protocol, port, path,  buf.toString());
		// Maps a null reply (no connection, empty reply or read error) to ERROR_CONNECTION.
		if (ret == null) {
			return ERROR_CONNECTION;
		} else {
			// tokens[1] must parse as an int. On NO_ERROR the line needs at least four fields: for
			// "x\t-99\tS1\tN1" the session becomes S1 and the name N1. Any other code is returned
			// as is and leaves session and name unchanged.
			String[] tokens = ret.split(PART_SEPARATOR);
			int retCode = Integer.parseInt(tokens[1]);

			if (retCode == NO_ERROR) {
				sessionId_ = tokens[2];
				name_ = tokens[3];
				return NO_ERROR;
			} else {
				return retCode;
			}
		}
	}

	// ユーザIDとセッションIDを付けてデータを送信する。
	public String connect(String data) {
		return connect(host_, protocol_, port_, path_, data);
	}
	public String connect(String host, String protocol, int port, String path, String data) {
		// Prefixes the stored user id and session id, so data must already be name=value pairs.
		// Before a successful login both are written as the text "null".
		StringBuilder buf = new StringBuilder();
		buf.append(KEY_USER_ID+ "=" + userId_);
		buf.append("&"+KEY_SESSION_ID+ "=" + sessionId_);
		buf.append("&" + data);

		return connectUrl(host,protocol, port, path, buf.toString());
	}

	/* ログアウト通知 */
	public void logout() {
		logout(host_, protocol_, port_, path_);
	}
	public void logout(String host, String protocol, int port, String path) {
		// Does nothing without a session, so repeated logouts send only one request.
		if (sessionId_ == null) {
			return;
		}
		StringBuilder buf = new StringBuilder();
		buf.append(KEY_COMMAND +"="+COMMAND_LOGOUT);
		buf.append("&"+KEY_USER_ID+ "=" + userId_);
		buf.append("&"+KEY_SESSION_ID + "=" + sessionId_);

		// The reply is ignored; session and name are cleared even if the request failed.
		connectUrl(host, protocol, port, path,  buf.toString());
		sessionId_ = null;
		name_ = null;
	}

	/* ユーザIDから名前部の取得 */
	public String getUserName(String userId) {
		return getUserName(host_, protocol_, port_, path_, userId);
	}

	public String getUserName(String host, String protocol, int port, String path, String userId) {
		StringBuilder buf = new StringBuilder();
		buf.append(KEY_COMMAND+"="+COMMAND_GET_NAME);
		buf.append("&"+KEY_USER_ID+ "=" + userId);
		String ret = connectUrl(host,protocol,port,path, buf.toString());
		// Returns "" both on connection failure and on any code other than NO_ERROR.
		if (ret == null) {
			return "";
		} else {
			String[] tokens = ret.split(PART_SEPARATOR);
			int retCode = Integer.parseInt(tokens[1]);

			if (retCode == NO_ERROR) {
				// Looking up one's own id also refreshes the stored name from tokens[2].
				if (userId.equals(userId_)) {
					// 自分の場合は名前を保持する。
					name_ = tokens[2];
				}
				return tokens[2];
			} else {
				return "";
			}
		}
	}

	/**
	 * Joins entries in the map's iteration order with "&" between pairs. Keys and values go in
	 * raw, so an "&" or "=" inside a value breaks later parsing.
	 */
	public static String getParameterString(Map<String, String> map){
	    StringBuilder buf = new StringBuilder();
	    Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
	    while(itr.hasNext()){
		    Map.Entry<String, String>  entry = itr.next();
		    Object key = entry.getKey();
		    Object value = entry.getValue();
		    if(buf.length()!=0){
			    buf.append("&");
		    }
		    buf.append(key);
		    buf.append("=");
		    buf.append(value);
	    }
	    return buf.toString();
    }

	/**
	 * Only values are encoded, keys stay raw. If encoding throws, for example for an unknown
	 * charset, the unencoded value is used.
	 */
	public static String getUrlEncodedParameterString(Map<String, String> map, String charset){
		StringBuilder buf = new StringBuilder();
		Iterator<Map.Entry<String, String>> itr = map.entrySet().iterator();
		while(itr.hasNext()){
			Map.Entry<String, String>  entry = itr.next();
			Object key = entry.getKey();
			String value = entry.getValue();
			if(buf.length()!=0){
				buf.append("&");
			}
			try{
				value = URLEncoder.encode(value, charset);
			} catch (Exception e){

			}
			buf.append(key);
			buf.append("=");
			buf.append(value);
		}
		return buf.toString();
	}

	/**
	 * Keeps only pieces that split into exactly two parts. "a=1&b&c=x=y&d=" yields only a=1,
	 * because "b" has no "=", "c=x=y" has three parts and "d=" loses its trailing empty part. A
	 * repeated key keeps its last value.
	 */
	public static Map<String, String> getParameterMap(String string){
		String[] tokens = string.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for(int i=0; i<tokens.length;i++){
			String[] keyValue = tokens[i].split("=");
			if(keyValue.length==2){
				map.put(keyValue[0], keyValue[1]);
			}
		}
		return map;
	}
	/**
	 * Same splitting as getParameterMap, and the split happens before decoding, so an encoded
	 * "%3D" in a value survives. If decoding throws, the raw value is stored.
	 */
	public static Map<String, String> getUrlDecodedParameterMap(String string, String charset){
		String[] tokens = string.split("&");
		Map<String, String> map = new HashMap<String, String>();
		for(int i=0; i<tokens.length;i++){
			String[] keyValue = tokens[i].split("=");
			if(keyValue.length==2){
				try{
					keyValue[1]= URLDecoder.decode(keyValue[1],charset);
				} catch (Exception e){

				}
				map.put(keyValue[0], keyValue[1]);
			}
		}
		return map;
	}
	/**
	 * Builds a new SKMI18N for the bundle on each call. Each known code looks up the key spelled
	 * like its constant; any other code returns "".
	 */
	public static String getStateMessage(int state){
		SKMI18N i18n = new SKMI18N(RESOURCE_STATE_MESSAGE);
		switch(state){
		case NO_ERROR:
			return i18n.getString("NO_ERROR");
		case ERROR_INVALID:
			return i18n.getString("ERROR_INVALID");
		case RESULT_YOU_DEFAULT_LOSE:
			return i18n.getString("RESULT_YOU_DEFAULT_LOSE");
		case RESULT_YOU_DEFAULT_WIN:
			return i18n.getString("RESULT_YOU_DEFAULT_WIN");
		case RESULT_YOU_LOSE:
			return i18n.getString("RESULT_YOU_LOSE");
		case RESULT_YOU_WIN:
			return i18n.getString("RESULT_YOU_WIN");
		case STATE_OPPONENT_TAP_OUT:
			return i18n.getString("STATE_OPPONENT_TAP_OUT");
		case STATE_MY_TAP_OUT:
			return i18n.getString("STATE_MY_TAP_OUT");
		case STATE_OPPONENT_ESCAPE:
			return i18n.getString("STATE_OPPONENT_ESCAPE");
		case STATE_MY_ESCAPE:
			return i18n.getString("STATE_MY_ESCAPE");
		case STATE_OPPONENT_TIME_UP:
			return i18n.getString("STATE_OPPONENT_TIME_UP");
		case STATE_MY_TIME_UP:
			return i18n.getString("STATE_MY_TIME_UP");
		case ERROR_INTERNET_CONNECTION:
			return i18n.getString("ERROR_INTERNET_CONNECTION");
		case ERROR_INVALID_SESSION:
			return i18n.getString("ERROR_INVALID_SESSION");
		case ERROR_NO_DATA:
			return i18n.getString("ERROR_NO_DATA");
		case ERROR_DATA_FORMAT:
			return i18n.getString("ERROR_DATA_FORMAT");
		case ERROR_DECRYPTION:
			return i18n.getString("ERROR_DECRYPTION");
		case ERROR_DUP_NAME:
			return i18n.getString("ERROR_DUP_NAME");
		case ERROR_CERT_FAILED:
			return i18n.getString("ERROR_CERT_FAILED");
		case ERROR_CONNECTION:
			return i18n.getString("ERROR_CONNECTION");
		case ERROR_CONNECT_DB:
			return i18n.getString("ERROR_CONNECT_DB");
		case ERROR_RANK_OUT:
			return i18n.getString("ERROR_RANK_OUT");
		case ERROR_UNDER_RECORD:
			return i18n.getString("ERROR_UNDER_RECORD");
		default:
			return "";
		}
	}
	/**
	 * Same mapping as getStateMessage, with "TITLE_" prefixed to each key; unknown codes return
	 * "".
	 */
	public static String getStateTitle(int state){
		SKMI18N i18n = new SKMI18N(RESOURCE_STATE_MESSAGE);
		switch(state){
		case NO_ERROR:
			return i18n.getString("TITLE_NO_ERROR");
		case ERROR_INVALID:
			return i18n.getString("TITLE_ERROR_INVALID");
		case RESULT_YOU_DEFAULT_LOSE:
			return i18n.getString("TITLE_RESULT_YOU_DEFAULT_LOSE");
		case RESULT_YOU_DEFAULT_WIN:
			return i18n.getString("TITLE_RESULT_YOU_DEFAULT_WIN");
		case RESULT_YOU_LOSE:
			return i18n.getString("TITLE_RESULT_YOU_LOSE");
		case RESULT_YOU_WIN:
			return i18n.getString("TITLE_RESULT_YOU_WIN");
		case STATE_OPPONENT_TAP_OUT:
			return i18n.getString("TITLE_STATE_OPPONENT_TAP_OUT");
		case STATE_MY_TAP_OUT:
			return i18n.getString("TITLE_STATE_MY_TAP_OUT");
		case STATE_OPPONENT_ESCAPE:
			return i18n.getString("TITLE_STATE_OPPONENT_ESCAPE");
		case STATE_MY_ESCAPE:
			return i18n.getString("TITLE_STATE_MY_ESCAPE");
		case STATE_OPPONENT_TIME_UP:
			return i18n.getString("TITLE_STATE_OPPONENT_TIME_UP");
		case STATE_MY_TIME_UP:
			return i18n.getString("TITLE_STATE_MY_TIME_UP");
		case ERROR_INTERNET_CONNECTION:
			return i18n.getString("TITLE_ERROR_INTERNET_CONNECTION");
		case ERROR_INVALID_SESSION:
			return i18n.getString("TITLE_ERROR_INVALID_SESSION");
		case ERROR_NO_DATA:
			return i18n.getString("TITLE_ERROR_NO_DATA");
		case ERROR_DATA_FORMAT:
			return i18n.getString("TITLE_ERROR_DATA_FORMAT");
		case ERROR_DECRYPTION:
			return i18n.getString("TITLE_ERROR_DECRYPTION");
		case ERROR_DUP_NAME:
			return i18n.getString("TITLE_ERROR_DUP_NAME");
		case ERROR_CERT_FAILED:
			return i18n.getString("TITLE_ERROR_CERT_FAILED");
		case ERROR_CONNECTION:
			return i18n.getString("TITLE_ERROR_CONNECTION");
		case ERROR_CONNECT_DB:
			return i18n.getString("TITLE_ERROR_CONNECT_DB");
		case ERROR_RANK_OUT:
			return i18n.getString("TITLE_ERROR_RANK_OUT");
		case ERROR_UNDER_RECORD:
			return i18n.getString("TITLE_ERROR_UNDER_RECORD");
		default:
			return "";
		}
	}


}
