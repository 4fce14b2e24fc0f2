/*
 * Declares a restore method that accepts a RestoreCallback; its body performs no work.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.util.andr_applet.game.event.RestoreCallback;

public class SKMShopHelper {
	
	public void restore(RestoreCallback callback) {
	}
}
