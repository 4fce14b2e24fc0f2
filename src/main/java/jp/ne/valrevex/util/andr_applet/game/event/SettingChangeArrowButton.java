/*
 * Draws a fixed 40 by 50 arrow button made of a triangle and a bar, white when enabled and not
 * pressed, grey otherwise. A right-pointing button draws the same left-pointing shape rotated 180
 * degrees about its centre.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

// 設定を切り替えるための矢印ボタン
public class SettingChangeArrowButton extends SKMButton
{
  private boolean mIsToRight;
  public SettingChangeArrowButton(boolean isToRight)
  {
    this("", isToRight);
  }
  
  public SettingChangeArrowButton(String name, boolean isToRight)
  {
    super(name, -100, -100, true, null);
    mIsToRight = isToRight;
    setPadSize(0, 0);
    mWidth = 40;
    mHeight = 50;
  }

  protected void myPaint(SKMGraphics g)
  {
    int width = 22;
    int height = 30;
    int x = mX + mWidth / 2; 
    int y = mY + mHeight / 2; 

    if(mIsToRight)
    {
      // 右向きの場合は中心で180度回転させて描画する
      g.saveTransform();
      // Every rotate here is undone by the matching restoreTransform below, so later drawing is
      // unaffected.
      g.rotate(Math.PI, x, y);
    }
    
    if(mIsEnabled && ! mIsPressed)
    {
      g.setColor(SKMColor.WHITE);
    }
    else
    {
      g.setColor(SKMColor.GRAY);
    }
    
    // Offsets from the centre: the tip is at (-11, 0), the back corners at (7, -15) and (7, 15),
    // and the bar covers x + 9 to x + 11, so the shape points left before any rotation.
    int[][] triXys = new int[][]{{7, -11, 7}, {-15, 0, 15}};
    for(int i = 0; i < triXys[0].length; i++)
    {
      triXys[0][i] += x;
      triXys[1][i] += y;
    }
    g.fillPolygon(triXys);
    g.fillRect(x + 9, y - 15, 2, 30);
    if(mIsToRight)
    {
      g.restoreTransform();
    }
  }
  
  
}
