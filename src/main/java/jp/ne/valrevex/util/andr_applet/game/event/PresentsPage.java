/*
 * Plays a timed title card on a black screen. At frame 50 it records the draw size and creates a
 * centered text that changes color step by step. Later it gives the text a black color limit, and
 * it calls finish once mCount reaches PHASE_PRESENTS_END.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFlowString;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class PresentsPage extends EventBase {
    /**
     * The text appears at frame 50 and stays for 300 frames.
     */
    private static final int PHASE_PRESENTS_END = 50+300;
    /**
     * Color step passed to setRGBs; the fade-out start frame is also derived from it.
     */
    private static final int PHASE_PRESENTS_D_COLOR = 8;
	private SKMFlowString mFlowString;
    public PresentsPage() {
    	init();
    }
    @Override
    protected void myRun() {
        if(mCount == 50) {
            mDw = mGameManager.getBaseDrawWidth();
            mDh = mGameManager.getBaseDrawHeight();
            SKMFont presentFont = new SKMFont(SKMFont.BOLD, 28);
            mFlowString = new SKMFlowString(presentFont, "Mine presents", true,
            		mDw/2, mDh/2);
            mFlowString.setRGBs(0, 0, 0, 255, 255, 255, PHASE_PRESENTS_D_COLOR, PHASE_PRESENTS_D_COLOR, PHASE_PRESENTS_D_COLOR);
        }
        // Fade-out starts at frame 350-255/8-50 = 269, leaving time to darken before finish.
        if(mCount == (PHASE_PRESENTS_END-SKMUtil.toInt(255/PHASE_PRESENTS_D_COLOR)-50)) {
            mFlowString.setRGBLim(0, 0, 0);
        }
        // Before frame 50 no text exists, so only the black fill is drawn.
        if(mFlowString != null) {
            mFlowString.move();
        }
        if(PHASE_PRESENTS_END <= mCount) {
            finish();
        }    	
    }
    @Override
    protected void myPaint(SKMGraphics g) {
        g.setColor(SKMColor.BLACK);
        g.fillRect(0, 0, mDw+1, mDh+1);
        if(mFlowString != null) {
           mFlowString.paint(g);
        }
    }
}
