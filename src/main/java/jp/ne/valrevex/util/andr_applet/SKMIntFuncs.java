/*
 * getDigit divides by 10 until the value lies within -9..9; for example, 1234 gives 4 and -50
 * gives 2.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMIntFuncs {
	/**
	 * 桁数を取得する (0 は 1桁、負の数は符号を除いた桁数)
	 */
	public static int getDigit(int n) {
		int digit = 1;
		while (9 < n || n < -9) {
			n /= 10;
			digit++;
		}
		return digit;
	}
}
