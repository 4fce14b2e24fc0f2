/*
 * Wraps a StringBuilder with a chainable append of any object, plus length and toString.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMStringBuilder {
	private StringBuilder mBuilder;

	public SKMStringBuilder() {
		mBuilder = new StringBuilder();
	}

	public SKMStringBuilder(String str) {
		mBuilder = new StringBuilder(str);
	}

	/**
	 * StringBuilder.append(Object) writes String.valueOf(obj), so null adds the text "null".
	 */
	public SKMStringBuilder append(Object obj) {
		mBuilder.append(obj);
		return this;
	}

	public int length() {
		return mBuilder.length();
	}

	@Override
	public String toString() {
		return mBuilder.toString();
	}
}
