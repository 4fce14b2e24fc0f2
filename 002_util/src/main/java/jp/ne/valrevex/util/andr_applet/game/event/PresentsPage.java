/*
 * Fades a centred bold caption in on a black screen from count 50, starts the fade-out part way
 * through, and finishes the page at count 350.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFlowString;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * 「○○製作」の文字を表示するページ
 *
 */
public class PresentsPage extends EventBase
{
  
  private static final int PHASE_PRESENTS_END = 60 * 5 + 50;
  private static final int PHASE_PRESENTS_D_COLOR = 8;
  private SKMFlowString mFlowString;
  
  public PresentsPage()
  {
    init();
  }
  
  protected void myRun()
  {
    if(mCount == 50){
      // オープンして少し経ってから…
      mDw = mGameManager.getBaseDrawWidth();
      mDh = mGameManager.getBaseDrawHeight();
      SKMFont presentFont = new SKMFont(SKMFont.BOLD, 28);
      mFlowString = new SKMFlowString(presentFont,"Mine presents", true, mDw / 2, mDh / 2);
      mFlowString.setRGBs(0,0,0,255,255,255,PHASE_PRESENTS_D_COLOR,PHASE_PRESENTS_D_COLOR,PHASE_PRESENTS_D_COLOR);      
    }
    // 255 / 8 is 31 in integer arithmetic, so this fires at 350 - 31 - 50 = 269, when the caption
    // begins to fade, and it stops short of full black before the page ends.
    if(mCount == PHASE_PRESENTS_END - SKMUtil.toInt(255 / PHASE_PRESENTS_D_COLOR) - 50){
      // 少し消え残す
      mFlowString.setRGBLim(0, 0, 0);
    }
    if(mFlowString != null){
      mFlowString.move();
    }
    if(PHASE_PRESENTS_END <= mCount)
    {
      finish();
    }
  }
  
  protected void myPaint(SKMGraphics g){
    g.setColor(SKMColor.BLACK);
    g.fillRect(0, 0, mDw, mDh);
    if(mFlowString != null){
      mFlowString.paint(g);
    }
  }
}
