/*
 * Wraps java.util.Random with signed and ranged integer helpers; the seeded constructor gives
 * repeatable sequences.
 */
package jp.ne.valrevex.util.andr_applet;

import java.util.Random;

/**
 * Randomの簡単ラッパー。<br>
 *
 */
public final class SKMRandomTool {

	private final Random random_;

	/**
	 * このクラスを作成。
	 */
	public SKMRandomTool() {
		random_ = new Random();
	}

	/**
	 * このクラスを作成。<br>
	 * 乱数のseed指定。
	 * @param seed
	 */
	public SKMRandomTool(long seed) {
		random_ = new Random(seed);
	}

	/**
	 * -(n-1)以上からn-1までの乱数を発生させます。
	 * @param n
	 * @return 乱数
	 */
	public int nextSignInt(int n) {
		// Example: n=3 draws 0..4 and subtracts 2, giving -2..2; n must be at least 1.
		return random_.nextInt(
				(2 * n) - 1) - n + 1;
	}

	public int nextInt(int n) {
		return random_.nextInt(n);
	}

	public int nextInt(int min, int n) {
		if((n > 0) && (n - min) > 0) {
			// min is inclusive and n exclusive, so (3, 8) gives 3..7; an empty range returns 0.
			return min + random_.nextInt(n - min);
		} else {
			return 0;
		}
	}

}
