package jp.ne.valrevex.util.andr_applet;

/**
 * 受信データを返すためのコールバック
 */
public interface ReceiveCallback {
  /**
   * data is the received payload passed through unchanged to the implementer.
   */
  void receive(String data);
}
