/*
 * Both overloads end in Window.setLocationRelativeTo; the one-argument form passes null.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Window;

/**
 * ウィンドウ関連の関数
 */
public class SKMWindowFuncs {
	/**
	 * ウィンドウを画面の中央に置く
	 */
	public static void centering(Window window) {
		centering(window, null);
	}

	/**
	 * ウィンドウを親ウィンドウの中央に置く (親がnullなら画面の中央)
	 */
	public static void centering(Window window, Window parent) {
		window.setLocationRelativeTo(parent);
	}
}
