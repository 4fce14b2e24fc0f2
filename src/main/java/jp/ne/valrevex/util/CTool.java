package jp.ne.valrevex.util;

/**
 * 鍵による暗号化
 */
public final class CTool {
	/**
	 * 1文字ずつ鍵の文字と排他的論理和をとり、4桁の16進数にして返す
	 * @param password 平文
	 * @param key 鍵 (null か空なら平文を16進数にするだけ)
	 * @return 暗号文
	 */
	public static String encrypt(String password, String key) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < password.length(); i++) {
			int c = password.charAt(i);
			if (key != null && key.length() != 0) {
				// Each char becomes exactly four hex digits, e.g. 'A' with no key gives "0041".
				c ^= key.charAt(i % key.length());
			}
			buf.append(String.format("%04x", c));
		}
		return buf.toString();
	}

	private CTool() {
	}
}
