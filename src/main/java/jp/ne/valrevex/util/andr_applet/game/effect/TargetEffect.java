/*
 * Draws four L-shaped corner brackets of a square centred on the effect, blinking on the frame
 * counter. Example: size 40 gives a half-size of 20 and bracket arms of 10 pixels.
 */
package jp.ne.valrevex.util.andr_applet.game.effect;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class TargetEffect extends Effect {

	private int mSizeHW;
	private int mFrameHW;
	/**
	 * Must be nonzero, since it is the modulus divisor in myPaint().
	 */
	private int mVisibilityCycle;
	private int mVisibleCount;
	private float mWeight;
	private SKMColor mColor;

	public TargetEffect(double x, double y, int size) {
		super(x,y);
		mSizeHW = size / 2;
		mFrameHW = mSizeHW / 2;
		mVisibilityCycle = 80;
		mVisibleCount = 40;
		mWeight = 6f;
		mColor = SKMColor.RED;
	}
	
	public void setVisibilityCycle(int cycle, int visibleCount){
		mVisibilityCycle = cycle;
		mVisibleCount = visibleCount;
	}
	
	public void setWeight(float weight){
		mWeight = weight;
	}
	
	public void setColor(SKMColor color){
		mColor = color;
	}
	
	@Override
	protected void myPaint(SKMGraphics g) {
		// With the defaults 80 and 40, the remainders 0 to 40 draw and 41 to 79 hide, so 41 of
		// every 80 frames are visible.
		if(mVisibleCount < (mCount % mVisibilityCycle)){
			return;
		}
		// The previous stroke is saved and restored so that this bracket width does not leak into
		// later drawing.
		g.saveStroke();
		g.setStroke(mWeight);
		g.setColor(mColor);
		// Each pair of lines starts at one corner and runs inward along one edge for mFrameHW
		// pixels.
		g.drawLine(mDrawX - mSizeHW, mDrawY - mSizeHW, mDrawX - mSizeHW + mFrameHW, mDrawY - mSizeHW);
		g.drawLine(mDrawX - mSizeHW, mDrawY - mSizeHW, mDrawX - mSizeHW, mDrawY - mSizeHW + mFrameHW);
		g.drawLine(mDrawX + mSizeHW, mDrawY - mSizeHW, mDrawX + mSizeHW - mFrameHW, mDrawY - mSizeHW);
		g.drawLine(mDrawX + mSizeHW, mDrawY - mSizeHW, mDrawX + mSizeHW, mDrawY - mSizeHW + mFrameHW);
		g.drawLine(mDrawX - mSizeHW, mDrawY + mSizeHW, mDrawX - mSizeHW + mFrameHW, mDrawY + mSizeHW);
		g.drawLine(mDrawX - mSizeHW, mDrawY + mSizeHW, mDrawX - mSizeHW, mDrawY + mSizeHW - mFrameHW);
		g.drawLine(mDrawX + mSizeHW, mDrawY + mSizeHW, mDrawX + mSizeHW - mFrameHW, mDrawY + mSizeHW);
		g.drawLine(mDrawX + mSizeHW, mDrawY + mSizeHW, mDrawX + mSizeHW, mDrawY + mSizeHW - mFrameHW);
		g.restoreStroke();
	}

}
