package jp.ne.valrevex.util.andr_applet;

import java.util.Locale;

/**
 * 実行環境の情報
 */
public class SKMEnvUtil {
	/**
	 * @return 実行環境の言語コード (言語設定の初期値)
	 */
	public static String getLanguage() {
		// Read on every call, so later default locale changes show up.
		return Locale.getDefault().getLanguage();
	}

	/**
	 * @return PC (デスクトップ) 上で動いているか。このライブラリはSwing版なので常にtrue
	 */
	public static boolean isPc() {
		return true;
	}
}
