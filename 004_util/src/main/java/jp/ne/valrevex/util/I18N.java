package jp.ne.valrevex.util;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;

/**
 * 多言語を管理するためのヘルパークラスです. クラスパス上のプロパティファイルから文字列を取り出します.
 */
public final class I18N {



	private static String language__ = "";
	private static String country__ = "";

	private String fileName_;

	private Map<String, String> loadedMap_;

	/**
	 * クライアントのロケールの language コードをセットします. パラメータが null はエラーです.
	 *
	 * @param locale
	 */
	public static void setLanguage(Locale locale) {
		language__ = "_" + locale.getLanguage();
	}

	/**
	 * クライアントの locale の country コードをセットします. パラメータが null はエラーです.
	 *
	 * @param locale
	 */
	public static void setCountry(Locale locale) {
		country__ = "_" + locale.getCountry();
	}

	/**
	 * システムのロケールをセットします. パラメータが null はエラーです.
	 *
	 * @param locale
	 */
	public static void setLocale(Locale locale) {
		setLanguage(locale);
		setCountry(locale);
	}


	/**
	 * リソースバンドルから文字列を読み込むコンストラクタです. <br>
	 * パラメータは,パッケージ名も含む文字列で指定してください.<br>
	 * ロケール情報も含まれます.<br>
	 * 例)) jp.ne.valrevex.util.appli
	 *
	 * @param baseName
	 */
	public I18N(String baseName) {
		loadedMap_ = new HashMap<String, String>();
		// The default locale is used only when it is Japanese; otherwise the unsuffixed file is
		// used.
		if (language__.equals("") && country__.equals("")) {
			java.util.Locale defaultLocale = java.util.Locale.getDefault();
			if (defaultLocale.getLanguage().equals("ja")) {
				setLocale(defaultLocale);
			}
		}
		// Turns the package-style name into a classpath path, e.g. jp.ne.valrevex.util.appli
		// becomes jp/ne/valrevex/util/appli plus suffixes.
		baseName = baseName.replaceAll("\\.", "/");
		fileName_ = baseName + language__ + country__ + ".properties";

		InputStream in = null;
		try {
			in = this.getClass().getClassLoader().getResourceAsStream(fileName_);
			// If the localized file is absent the stream is null, so close() throws and the catch
			// falls back to the plain file.
			in.close();
		} catch (Exception e) {
			// ロケールを追加したリソースバンドルファイルがないときです.
			fileName_ = baseName + ".properties";
		}
	}

	/**
	 * リソースバンドルから文字列を読み込みます.
	 *
	 * @param resourceBundle
	 *            ： ＝＝＝＝＝＝指定されたリソースバンドルのキー。
	 *
	 * @return String ： ＝＝＝＝＝＝リソースバンドルから読み込んだ文字列を返します。<br>
	 *         読み込みに失敗したときは null、キーがないときは空文字列を返します。
	 */
	@Deprecated
	public final String getMessage(String resourceBundle) {
		String[] bundles = getMessages(new String[] {resourceBundle});
		return bundles[0];
	}

	/**
	 * リソースバンドルから文字列を読み込みます. @param resourceBundle ：
	 * ＝＝＝＝＝＝指定されたリソースバンドルのキー。 @return
	 * String ： ＝＝＝＝＝＝リソースバンドルから読み込んだ文字列を返します。<br>
	 * 読み込みに失敗したときは null、キーがないときは空文字列を返します。
	 */
	public final String getString(String resourceBundle) {
		String[] bundles = getMessages(new String[] {resourceBundle});
		return bundles[0];
	}

	/**
	 * リソースバンドルから文字列を読み込みます.
	 *
	 * @param resourceBundle
	 *            ： リソースバンドルのキーの配列
	 *
	 * @return String[] ： ＝＝＝＝＝＝リソースバンドルから読み込んだ文字列の配列<br>
	 *         への参照。読み込みに失敗したときはnullが代入されます。 リソースバンドルの該当するキーがない場合は空文字列が代入されます。
	 *
	 */
	public final String[] getMessages(String[] resourceBundle) {
		String[] ret = new String[resourceBundle.length];
		boolean isAllLoaded = true;
		final int i = resourceBundle.length - 1;
		for (int i_= i; 0 <= i_; i_--) {
			if (loadedMap_.containsKey(resourceBundle[i_])) {
				ret[i_] = loadedMap_.get(resourceBundle[i_]);
			} else {
				isAllLoaded = false;
			}
		}
		// 全部すでに読み込まれていた場合はファイルから読み込まない
		if (isAllLoaded) { return ret;}

		InputStream in = null;
		try {
			in = this.getClass().getClassLoader().getResourceAsStream(fileName_);
			PropertyResourceBundle prb = new PropertyResourceBundle(in);
			for (int i_ = 0; i_ < resourceBundle.length; i_++) {
				try {
					// A key missing from the file yields an empty string; if the file itself
					// cannot be read, the entries stay null.
					ret[i_] = prb.getString(resourceBundle[i_]);
				} catch (Exception e) {
					ret[i_] = "";
				}
			}
		} catch (IOException ioe) {
			System.out.println("IOException:" + fileName_);
			ioe.printStackTrace();
			return ret;
		} catch (Exception e) {
			System.out.println("Exception: " + fileName_);
			e.printStackTrace();
			return ret;
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException ioe) {

				}
			}
		}
		return ret;
	}
}
