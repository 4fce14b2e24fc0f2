/*
 * Receives the outcome of a restore operation as a message, through either succeeded or failed.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

public interface RestoreCallback {

	void succeeded(String message);
	void failed(String message);
}
