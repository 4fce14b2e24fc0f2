/*
 * Shows a one-time hint that dims the screen, redraws the help button above the dimming, prints a
 * localized multi-line message above that button and animates an arrow pointing at it. The only
 * way out is the Next button, whose press ends the event, records "recommend_other_games_done" as
 * true in the settings and saves them. mySetPhase must run before myRun or myPaint, because it
 * creates the arrow and message lines they use.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUI;
import jp.ne.valrevex.util.andr_applet.game.GameView;

public class RecommendOtherGamesEvent extends EventBase
{
  private SKMButton mHelpButton;
  private SKMButton mTargetButton;
  private MyFrameButton mNextButton;
  private int mMessageStartY;
  private String[] mMessages;
  private SKMFont mFont;
  private TutorialArrow mArrow;
  private GameView mManager;

  public RecommendOtherGamesEvent(SKMButton helpButton)
  {
    mHelpButton = helpButton;
    init();
  }

  protected void myInit()
  {
    mManager = SKM.getManager();
    mFont = new SKMFont(16);
    mNextButton = new MyFrameButton(SKM.getI18NCommon().getString("next"));
    mNextButton.setVisible(true);
    addUi(mNextButton);
    setPhase(0);
    updateButtonPositions();
  }
  
  protected void myUpdateButtonPositions()
  {
    // Next is right-aligned 10 units from the right edge and 10 from the top.
    SKMUI.layoutHorizontalRight(mManager.getBaseDrawWidth() - 10, 10, 20, mNextButton);
  }
  
  protected void mySetPhase(int phase)
  {
     mTargetButton = mHelpButton;
    mMessages = SKM.getI18NCommon().getString("recommend_other_games").split("\n");
    // Lines are 28 apart and end above the arrow; e.g. 3 lines with the button top at 400 start at
    // 256, so the lines sit at 256, 284 and 312 and the arrow at 360.
    mMessageStartY = mHelpButton.getY() - 60 - (mMessages.length * 28)  ;
    mArrow = new TutorialArrow(mHelpButton.getCenterX(), mHelpButton.getY() - 40, false);
    mTargetButton.setVisible(true);

  }

  protected void myRun()
  {
    if(mPhase == 0 && mCount == 1){
      mDw = mManager.getBaseDrawWidth();
      mDh = mManager.getBaseDrawHeight();
    }
    mArrow.move();
  }

  public boolean mousePressed(double mx, double my, int button)
  {
    // Only a hit on Next is consumed; any other press returns false.
    if(mNextButton.isHit(mx, my)){
      finish();
      return true;
    }
    return false;
  }
  
  protected void myPaint(SKMGraphics g){
    g.setColor(new SKMColor(0, 0, 0, 180));
    g.fillRect(0, 0, mDw, mDh);
    
    mTargetButton.paint(g);
    
    g.setColor(SKMColor.WHITE);
    g.setFont(mFont);
    for(int i = 0; i < mMessages.length; i++)
    {
      g.drawString(mMessages[i], 80, mMessageStartY + i * 28);
    }
    
    mArrow.paint(g);
  }
  
  public void finish()
  {
    // Storing the flag before super.finish() keeps the event from showing again once the settings
    // are saved.
    mManager.setSetting("recommend_other_games_done", true);
    mManager.saveSettings();
    super.finish();
  }
  
}
