/*
 * Configures a framed button with white text, a dark grey disabled text colour and fixed padding,
 * using a default font size of 18 unless another font is given.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;

public class MyFrameButton extends SKMButton {
  /**
   * One font instance is shared by every button built without its own font.
   */
  private static final SKMFont sDefaultFont = new SKMFont(18);
  
  public MyFrameButton(String text) {
    this(text, sDefaultFont);
  }
  
  public MyFrameButton(String text, SKMFont font) {
    super(text, -100, -100, true, font);
    setPadSize(16, 8);
    setDownOnPressed(true);
    setTextColor(SKMColor.WHITE);
    setDisabledTextColor(SKMColor.DARK_GRAY);
    setDrawFrame(true);
  }
}
