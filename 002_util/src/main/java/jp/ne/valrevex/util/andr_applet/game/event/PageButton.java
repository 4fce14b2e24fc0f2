/*
 * Draws a page-turn arrow button, a filled triangle with a thin bar beside it, that fades in. move
 * raises the alpha by 2 per call up to 255, and setRemark restarts the fade from 0.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class PageButton extends SKMButton {
  private boolean mIsToRight;
  //フェードイン用の透明度
  private int mAlpha;

  public PageButton(boolean isToRight){
    // Starts off screen at (-100, -100) with a fixed size of 30 by 100.
    super("", -100, -100, true, null);
    mIsToRight = isToRight;
    setPadSize(10, 0);
    mWidth = 30;
    mHeight = 100;
  }
  
  public void setRemark() {
    //フェードインをやり直す
    mAlpha = 0;
  }
  
  @Override
  public void move() {
    // Example: from 0 the alpha reaches 254 after 127 calls, and the 128th call clamps 256 to 255.
    if (mAlpha < 255) {
      mAlpha += 2;
      if (255 < mAlpha) {
        mAlpha = 255;
      }
    }
  }

  @Override
  protected void myPaint(SKMGraphics g) {
    int x = mX + mWidth / 2;
    int y = mY + mHeight / 2;
    if (mIsToRight) {
      // The triangle points left as defined; rotating half a turn about the button's centre makes
      // it point right, and the transform is restored afterwards so later drawing is not rotated.
      g.saveTransform();
      g.rotate(Math.PI, x, y);
    }
    if (mIsEnabled && !mIsPressed) {
      if (mAlpha == 255) {
        g.setColor(SKMColor.WHITE);
      } else {
        g.setColor(new SKMColor(255, 255, 255, mAlpha));
      }
    } else {
      g.setColor(SKMColor.GRAY);
    }
    // Offsets from the centre: the tip is half the width to the left, and the base stands 11 to
    // the right, spanning the full height.
    int[][] triXys = 
    {
        {11, -mWidth / 2 , 11},
        {-mHeight / 2, 0, mHeight /2}
    };
    for (int i = 0; i < triXys[0].length; i++) {
      triXys[0][i] += x;
      triXys[1][i] += y;
    }
    g.fillPolygon(triXys[0], triXys[1]);
    g.fillRect(x + 13, y- mHeight / 2, 2, mHeight);
    if (mIsToRight) {
      g.restoreTransform();
    }
  }
}
