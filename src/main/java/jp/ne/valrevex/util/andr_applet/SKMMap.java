/*
 * Thin wrapper over a LinkedHashMap. Putting an existing key replaces its value but keeps the
 * key's original place in getKeys.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.LinkedHashMap;

/**
 * キーを追加した順に保持するマップ
 */
public class SKMMap<K, V> {
	private LinkedHashMap<K, V> mMap = new LinkedHashMap<K, V>();

	public V put(K key, V value) {
		return mMap.put(key, value);
	}

	public V get(K key) {
		return mMap.get(key);
	}

	/**
	 * @return 追加した順のキー
	 */
	public Object[] getKeys() {
		return mMap.keySet().toArray();
	}
}
