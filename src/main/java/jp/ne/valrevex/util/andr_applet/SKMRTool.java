/*
 * Raises each char code to e mod n and joins the results with commas. For example, with e = 3 and
 * n = 187, "A" (65) gives 65^3 mod 187 = 109.
 */
package jp.ne.valrevex.util.andr_applet;

import java.math.BigInteger;

/**
 * 公開鍵 (e, n) による暗号化
 */
public class SKMRTool {
	/**
	 * 1文字ずつ c = m^e mod n で暗号化し、10進数をカンマで区切って返す
	 */
	public static String encrypt(String str, int e, int n) {
		BigInteger exponent = BigInteger.valueOf(e);
		BigInteger modulus = BigInteger.valueOf(n);
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < str.length(); i++) {
			if (i != 0) {
				buf.append(",");
			}
			buf.append(BigInteger.valueOf(str.charAt(i)).modPow(exponent, modulus));
		}
		return buf.toString();
	}
}
