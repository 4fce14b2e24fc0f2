/*
 * Reads localized strings from a .properties file on the classpath whose name carries language and
 * country suffixes. The suffixes are static and shared by all instances, so the setters must run
 * before construction. The constructor probes for the suffixed file and falls back to the bare
 * base name. getString first checks SKMSettings for a prefixed override, then calls getMessages,
 * which parses the file unless every requested key is already in loadedMap_. getReplacedString
 * expands $message(key) references through getString.
 */
package jp.ne.valrevex.util.andr_applet;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.PropertyResourceBundle;

/**
 * 多言語を管理するためのヘルパークラスです. クラスパス上のプロパティファイルから文字列を取り出します.
 */
public final class SKMI18N {

	/** 設定に保存された利用者の文字列のキーの接頭辞 */
	private static final String EXTENSION_PREFIX = "i18n_ext_";

	/**
	 * Static state read by every later constructor and lookup.
	 */
	private static boolean sIsExtensionEnabled;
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
		setLanguage(locale.getLanguage());
	}

	public static void setLanguage(String language) {
		// "ja" becomes "_ja"; an empty code adds no suffix.
		language__ = language.equals("") ? "" : "_" + language;
	}

	/**
	 * クライアントの locale の country コードをセットします. パラメータが null はエラーです.
	 *
	 * @param locale
	 */
	public static void setCountry(Locale locale) {
		setCountry(locale.getCountry());
	}

	/**
	 * @param country "" の場合は国コードなし
	 */
	public static void setCountry(String country) {
		country__ = country.equals("") ? "" : "_" + country;
	}

	/**
	 * 設定に保存された利用者の文字列 (接頭辞 + キー) でリソースの文字列を置き換えるか
	 */
	public static void setExtensionEnabled(boolean f) {
		sIsExtensionEnabled = f;
	}

	public static boolean isExtensionEnabled() {
		return sIsExtensionEnabled;
	}

	public static String getExtensionPrefix() {
		return EXTENSION_PREFIX;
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
	public SKMI18N(String baseName) {
		loadedMap_ = new HashMap<String, String>();
		// Only when neither suffix is set: the default locale is adopted, for this and all later
		// instances, solely if its language is Japanese; otherwise the unsuffixed file is used.
		if (language__.equals("") && country__.equals("")) {
			java.util.Locale defaultLocale = java.util.Locale.getDefault();
			if (defaultLocale.getLanguage().equals("ja")) {
				setLocale(defaultLocale);
			}
		}
		// Turns the package-style name into a classpath path, e.g. jp.ne.valrevex.util.appli
		// becomes jp/ne/valrevex/util/appli plus suffixes.
		baseName = baseName.replaceAll("\\.", "/");
		// Example: base jp.ne.valrevex.util.appli with "_ja" and "_JP" gives
		// jp/ne/valrevex/util/appli_ja_JP.properties.
		fileName_ = baseName + language__ + country__ + ".properties";

		InputStream in = null;
		try {
			in = this.getClass().getClassLoader().getResourceAsStream(fileName_);
			// If the resource is absent, getResourceAsStream returns null and close throws, which
			// triggers the fallback. No language-only file is tried in between.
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
		// Goes straight to the file and skips any settings override.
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
		return getString(resourceBundle, true);
	}

	/**
	 * @param useExtension false の場合は利用者の文字列を使わずリソースの文字列を返す
	 */
	public final String getString(String resourceBundle, boolean useExtension) {
		SKMSettings settings = SKM.getSettings();
		// An override applies only when the caller allows it, extensions are enabled globally and
		// settings exist; the key "title" is looked up as "i18n_ext_title".
		if (useExtension && sIsExtensionEnabled && settings != null) {
			String extension = settings.get(EXTENSION_PREFIX + resourceBundle, null);
			if (extension != null) {
				return extension;
			}
		}
		String[] bundles = getMessages(new String[] {resourceBundle});
		return bundles[0];
	}

	/**
	 * 文字列中の $message(キー) をそのキーの文字列に置き換えて返す
	 */
	public final String getReplacedString(String resourceBundle) {
		return getReplacedString(resourceBundle, true);
	}

	public final String getReplacedString(String resourceBundle, boolean useExtension) {
		return replaceMessages(getString(resourceBundle, useExtension), this, useExtension);
	}

	/**
	 * @param i18n $message(キー) のキーを探すリソース
	 */
	public final String getReplacedString(String resourceBundle, SKMI18N i18n) {
		return replaceMessages(getString(resourceBundle), i18n, true);
	}

	private static String replaceMessages(String line, SKMI18N i18n, boolean useExtension) {
		int start;
		// Each pass replaces the first reference and rescans, so references inside a replacement
		// expand too; an unclosed "$message(" ends the loop with the rest left as is. Example: "Hi
		// $message(name)!" with name→"Bob" gives "Hi Bob!".
		while (line != null && (start = line.indexOf("$message(")) != -1) {
			int end = line.indexOf(")", start);
			if (end == -1) {
				break;
			}
			String key = line.substring(start + "$message(".length(), end);
			line = line.substring(0, start) + i18n.getString(key, useExtension) + line.substring(end + 1);
		}
		return line;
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
		for (int i = resourceBundle.length - 1; 0 <= i; i--) {
			if (loadedMap_.containsKey(resourceBundle[i])) {
				ret[i] = loadedMap_.get(resourceBundle[i]);
			} else {
				isAllLoaded = false;
			}
		}
		// 全部すでに読み込まれていた場合はファイルから読み込まない
		if (isAllLoaded) { return ret;}

		InputStream in = null;
		try {
			in = this.getClass().getClassLoader().getResourceAsStream(fileName_);
			// The file is parsed again on each uncached call. A missing key becomes "", while any
			// failure to open or parse returns with null for the uncached entries.
			PropertyResourceBundle prb = new PropertyResourceBundle(in);
			for (int i = 0; i < resourceBundle.length; i++) {
				try {
					ret[i] = prb.getString(resourceBundle[i]);
				} catch (Exception e) {
					ret[i] = "";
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
