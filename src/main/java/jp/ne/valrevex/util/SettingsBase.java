/*
 * Defines the contract for a settings store. Subclasses keep string values under names, load and
 * save them, and parse them back through typed getters that fall back to a default. The concrete
 * typed set overloads convert with String.valueOf and forward to the abstract set(String, String),
 * so a subclass only ever stores strings.
 */
package jp.ne.valrevex.util;

/**
 * 設定の保存先の基底クラス
 * 値は文字列で保存し、型ごとの取得で変換する
 */
public abstract class SettingsBase {

	public abstract void setFilename(String filename);

	public abstract void addCommonName(String name);

	public abstract void load();

	public abstract void save();

	public abstract boolean isAvailable();

	public abstract boolean getBoolean(String name, boolean defaultValue);

	public abstract int getInt(String name, int defaultValue);

	public abstract long getLong(String name, long defaultValue);

	public abstract double getDouble(String name, double defaultValue);

	public abstract String get(String name, String defaultValue);

	/**
	 * @param commonName この名前で始まるキーのみ (nullなら全て)
	 */
	public abstract String[] getKeys(String commonName);

	public abstract void set(String name, String value);

	public abstract void remove(String name);

	/**
	 * @param commonName この名前で始まるキーを削除 (nullなら全て)
	 */
	public abstract void clear(String commonName);

	/**
	 * @return 値 (なければnull)
	 */
	public String get(String name) {
		// Passes null as the default, so a missing name returns null.
		return get(name, null);
	}

	/**
	 * String.valueOf writes true as "true", which getBoolean parses back.
	 */
	public void set(String name, boolean value) {
		set(name, String.valueOf(value));
	}

	public void set(String name, int value) {
		set(name, String.valueOf(value));
	}

	public void set(String name, long value) {
		set(name, String.valueOf(value));
	}

	public void set(String name, double value) {
		set(name, String.valueOf(value));
	}
}
