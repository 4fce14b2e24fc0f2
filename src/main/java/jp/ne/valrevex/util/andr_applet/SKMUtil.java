package jp.ne.valrevex.util.andr_applet;

public class SKMUtil {
	/**
	 * 小数点以下を切り捨てて int にする
	 */
	public static int toInt(double d) {
		// The cast truncates toward zero, so -1.5 gives -1, not -2.
		return (int) d;
	}
}
