/*
 * Keeps settings as string properties in memory and reads or writes them as a UTF-8 properties
 * file, by default local_settings.properties in the working directory. load merges the file into
 * memory, and each getter parses the stored string with a fallback default. set, remove and clear
 * change memory only; nothing reaches the file until save is called. Key prefixes serve as common
 * names in getKeys and clear.
 */
package jp.ne.valrevex.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * 作業ディレクトリのファイルに保存される設定
 */
public class LocalSettings extends SettingsBase {

	/**
	 * This is a relative path, so it resolves against the process's working directory. Change it
	 * with setFilename before calling load or save.
	 */
	private String mFilename = "local_settings.properties";
	private Properties mProperties = new Properties();

	@Override
	public void setFilename(String filename) {
		mFilename = filename;
	}

	/**
	 * キーはそのまま保存するので、共通名による区別はない
	 */
	@Override
	public void addCommonName(String name) {
	}

	@Override
	public void load() {
		File file = new File(mFilename);
		// A missing file is not an error: the in-memory values are left as they are.
		if (!file.exists()) {
			return;
		}
		try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
			// Properties.load adds to the existing entries, so keys set before load survive unless
			// the file also holds them.
			mProperties.load(reader);
		} catch (Exception e) {
			// A read failure is only printed, and load returns normally.
			e.printStackTrace();
		}
	}

	@Override
	public void save() {
		// Rewrites the whole file from memory. A failure is printed, not thrown.
		try (Writer writer = new OutputStreamWriter(new FileOutputStream(mFilename), StandardCharsets.UTF_8)) {
			mProperties.store(writer, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public boolean isAvailable() {
		return true;
	}

	@Override
	public boolean getBoolean(String name, boolean defaultValue) {
		String value = mProperties.getProperty(name);
		// Boolean.parseBoolean gives true only for "true" in any case, so a stored "yes" reads as
		// false, not as the default.
		return (value == null) ? defaultValue : Boolean.parseBoolean(value);
	}

	@Override
	public int getInt(String name, int defaultValue) {
		try {
			// Integer.parseInt throws NumberFormatException for a null string too, so a missing
			// key and a malformed value both give the default.
			return Integer.parseInt(mProperties.getProperty(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	@Override
	public long getLong(String name, long defaultValue) {
		try {
			// As with getInt, Long.parseLong reports null as a NumberFormatException, so a missing
			// key falls back to the default.
			return Long.parseLong(mProperties.getProperty(name));
		} catch (NumberFormatException e) {
			return defaultValue;
		}
	}

	@Override
	public double getDouble(String name, double defaultValue) {
		try {
			return Double.parseDouble(mProperties.getProperty(name));
		} catch (NullPointerException | NumberFormatException e) {
			return defaultValue;
		}
	}

	@Override
	public String get(String name, String defaultValue) {
		return mProperties.getProperty(name, defaultValue);
	}

	@Override
	public String[] getKeys(String commonName) {
		List<String> keys = new ArrayList<String>();
		for (String key : mProperties.stringPropertyNames()) {
			// This is a plain prefix test, so "stage" also matches "stage10". The key order
			// follows the property set, not the order of insertion.
			if (commonName == null || key.startsWith(commonName)) {
				keys.add(key);
			}
		}
		return keys.toArray(new String[0]);
	}

	@Override
	public void set(String name, String value) {
		mProperties.setProperty(name, value);
	}

	@Override
	public void remove(String name) {
		mProperties.remove(name);
	}

	@Override
	public void clear(String commonName) {
		// Keys are collected into an array first, so removing them does not alter what is being
		// iterated.
		for (String key : getKeys(commonName)) {
			remove(key);
		}
	}
}
