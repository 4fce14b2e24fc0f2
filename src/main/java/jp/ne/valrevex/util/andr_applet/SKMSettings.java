/*
 * Forwards every SettingsBase operation to a LocalSettings created in the constructor; the
 * constructor's argument is ignored. Each method checks the delegate for null and falls back when
 * it is missing: getters return the given default, getKeys returns an empty array, isAvailable
 * returns false, and the mutating methods do nothing.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.util.LocalSettings;
import jp.ne.valrevex.util.SettingsBase;

/**
 * Settings that delegate to LocalSettings.
 * @see jp.ne.valrevex.util.LocalSettings
 */
public class SKMSettings extends SettingsBase {

	/**
	 * Assigned only in the constructor.
	 */
	private SettingsBase mSettings;
	/**
	 * @param unuse not used
	 */
	public SKMSettings(String unuse) {
		// Each SKMSettings gets its own LocalSettings; the file name and the loading are supplied
		// later through setFilename and load.
		mSettings = new LocalSettings();
	}

	@Override
	public void setFilename(String filename) {
		if (mSettings != null) {
			mSettings.setFilename(filename);
		}
	}

	@Override
	public void addCommonName(String name) {
		if (mSettings != null) {
			mSettings.addCommonName(name);
		}
	}

	@Override
	public void load() {
		if (mSettings != null) {
			mSettings.load();
		}
	}

	@Override
	public void save() {
		if (mSettings != null) {
			mSettings.save();
		}
	}

	@Override
	public boolean isAvailable() {
		if (mSettings != null) {
			return mSettings.isAvailable();
		}
		// With no delegate, settings are reported as unavailable rather than raising an error.
		return false;
	}

	@Override
	public boolean getBoolean(String name, boolean defaultValue) {
		if (mSettings != null) {
			return mSettings.getBoolean(name, defaultValue);
		}
		// The caller's default is also the result whenever there is no delegate.
		return defaultValue;
	}

	@Override
	public int getInt(String name, int defaultValue) {
		if (mSettings != null) {
			return mSettings.getInt(name, defaultValue);
		}
		return defaultValue;
	}

	@Override
	public long getLong(String name, long defaultValue) {
		if (mSettings != null) {
			return mSettings.getLong(name, defaultValue);
		}
		return defaultValue;
	}

	@Override
	public double getDouble(String name, double defaultValue) {
		if (mSettings != null) {
			return mSettings.getDouble(name, defaultValue);
		}
		return defaultValue;
	}

	@Override
	public String get(String name, String defaultValue) {
		if (mSettings != null) {
			return mSettings.get(name, defaultValue);
		}
		return defaultValue;
	}

	@Override
	public String[] getKeys(String commonName) {
		if (mSettings == null) {
			// Returns an empty array rather than null, so callers can loop over the keys without a
			// null check.
			return new String[0];
		}
		return mSettings.getKeys(commonName);
	}

	@Override
	public void set(String name, String value) {
		if (mSettings != null) {
			mSettings.set(name, value);
		}
	}

	@Override
	public void remove(String name) {
		if (mSettings != null) {
			mSettings.remove(name);
		}
	}

	@Override
	public void clear(String commonName) {
		if (mSettings != null) {
			mSettings.clear(commonName);
		}
	}
}
