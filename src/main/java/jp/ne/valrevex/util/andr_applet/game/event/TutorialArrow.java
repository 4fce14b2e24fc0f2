/*
 * Draws a small filled arrow that bobs toward the point it marks. The constructor sets the start
 * 10 px back from the given point, opposite the direction the arrow points, and flips the shape
 * when it points up. move shifts it 1 px every third call and snaps it back after 60 calls, and
 * paint fills the polygon at the current position.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class TutorialArrow {
	private boolean mIsToUp;
	private int mCount;
	private int mX;
	private int mY;
	private int mStartY;
	private int[][] mArrowXys;
	private SKMColor mColor;
	
	public TutorialArrow(int x, int y, boolean isToUp) {
		mX = x;
		// Pointing up, the start lies 10 px below the given y; pointing down, 10 px above it.
		mY = y + (isToUp ? 1 : -1)*10;
		mStartY = mY;
		mIsToUp = isToUp;
		// downward-pointing arrow; flipped vertically when pointing up
		mArrowXys = new int[][] {
	    	{0,-20,-8,-8,8,8,20},
	    	{20,0,0,-20,-20,0,0}
	    	};
	    	    if(isToUp) {
	        // Negating every y value mirrors the arrow about its origin, so the tip moves from y
	        // 20 to y -20.
	        for(int i = 0; i < mArrowXys[1].length; i++) {
	        		mArrowXys[1][i] *= -1;
	        }
	    	    }
	    	    mColor = SKMColor.WHITE;
	}
	
    public void setColor(SKMColor color) {
    	mColor = color;
    }
    
    public void move() {
    	mCount++;
    	if(mCount % 3 == 0) {
    		mY += mIsToUp ? -1 : 1;
    	}
    	// After 60 calls it has moved 20 px, ending 10 px past the given point, and it restarts
    	// from mStartY.
    	if(mCount == 60) {
    		mCount = 0;
    		mY = mStartY;
    	}
    }
    public void paint(SKMGraphics g) {
    	g.setColor(mColor);
    	// The translate is wrapped in save and restore so later drawing is not shifted.
    	g.saveTransform();
    	g.translate(mX, mY);
    	g.fillPolygon(mArrowXys);
    	g.restoreTransform();
    }
    
    
}
