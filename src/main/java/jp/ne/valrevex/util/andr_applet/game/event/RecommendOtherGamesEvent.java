/*
 * Overlays a dimmed screen that draws the help button above the dim layer, with a bobbing arrow
 * and a multi-line message placed above the button. The constructor's init call leads to myInit,
 * which creates the next button and calls setPhase(0) so that mySetPhase builds the message and
 * the arrow. Pressing next calls finish, which saves the "recommend_other_games_done" setting
 * before the base finish runs.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUI;
import jp.ne.valrevex.util.andr_applet.game.GameView;

public class RecommendOtherGamesEvent extends EventBase {
	private int mMessageStartY;
	private String[] mMessages;
	private SKMButton mHelpButton;
	private SKMButton mTargetButton;
	private MyFrameButton mNextButton;
    private SKMFont mFont; 
    private TutorialArrow mArrow;
    private GameView mManager;
    
    public RecommendOtherGamesEvent(SKMButton helpButton) {
    	mHelpButton = helpButton;
    	init();
    }
    @Override
    protected void myInit() {
		mManager = SKM.getManager();
        mFont = new SKMFont(16);
        mNextButton = new MyFrameButton( SKM.getI18NCommon().getString("next") );
        mNextButton.setVisible(true);
        addUi(mNextButton);
        setPhase(0);
        updateButtonPositions();
    }
    @Override
    protected void myUpdateButtonPositions() {
		// Places the next button right-aligned 10 px from the right edge, at y 10.
		SKMUI.layoutHorizontalRight(mManager.getBaseDrawWidth()-10, 10, 20, mNextButton);
	}
    @Override
    protected void mySetPhase(int phase) {
    		mTargetButton = mHelpButton;
    		mMessages = SKM.getI18NCommon().getString("recommend_other_games").split("\n");
    		// Lines are 28 px apart and the block ends 60 px above the button; e.g. button y 400
    		// with 3 lines gives a start of 256 and lines at 256, 284 and 312.
    		mMessageStartY = mHelpButton.getY()-60 - mMessages.length*28;
        	// A downward arrow placed 40 px above the button, which TutorialArrow shifts a further
        	// 10 px up.
        	mArrow = new TutorialArrow(		mHelpButton.getCenterX() ,
        			mHelpButton.getY() -40, false);
    		mTargetButton.setVisible(true);
    }
    
    @Override
    protected void myRun() {//毎時呼び出される
    	//初回に位置調整
    	if(mPhase == 0 && mCount == 1) {
    		mDw = mManager.getBaseDrawWidth();
    		mDh = mManager.getBaseDrawHeight();
    	}
		mArrow.move();
    }
    @Override
    public boolean mousePressed(double mx, double my, int button) {
        // Only a press on the next button is consumed; every other press returns false.
        if( mNextButton.isHit(mx, my) ) {
        	finish();
        	return true;
        }
    	return false;
    }

    @Override
    protected void myPaint(SKMGraphics g) {
    	g.setColor(new SKMColor(0,0,0,180));
    	g.fillRect(0, 0, mDw+1, mDh+1);
    	// Painted after the dim layer so the target button stands out.
    	mTargetButton.paint(g);
    	g.setColor(SKMColor.WHITE);
    	g.setFont(mFont);
    	for(int i = 0; i < mMessages.length; i++) {
        	g.drawString(mMessages[i], 80, mMessageStartY+i*28);
    	}
    	mArrow.paint(g);
    }
    @Override
	public void finish() {
	    	mManager.setSetting("recommend_other_games_done", true);
	    	mManager.saveSettings();
    		super.finish();
    }    
}
