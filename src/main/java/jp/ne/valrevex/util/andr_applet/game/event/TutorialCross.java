/*
 * Draws an X across a box centred on a point, as two diagonal lines in a settable colour and
 * stroke width. When blinking is on, it skips drawing on some values of the inherited mCount.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

public class TutorialCross extends Painter {
    private boolean mIsBlink;
    private int mLeftX;
    private int mRightX;
    private int mTopY;
    private int mBottomY;
    private int mWeight;

    private SKMColor mColor;

    public TutorialCross(int x, int y, int sizeW, int sizeH) {
        // Integer halving truncates, so an odd width such as 9 spans x-4 to x+4.
        mLeftX = x - sizeW / 2;
        mRightX = x + sizeW / 2;
        mTopY = y - sizeH / 2;
        mBottomY = y + sizeH / 2;
        mWeight = 8;
        mColor = SKMColor.RED;
    }

    public void setBlink(boolean isBlink) {
        mIsBlink = isBlink;
    }

    public void setWeight(int weight) {
        mWeight = weight;
    }

    public void setColor(SKMColor color) {
        mColor = color;
    }

    @Override
    public void paint(SKMGraphics g) {
        if (mIsBlink) {
            // While blinking, remainders 76 to 79 skip drawing, so the cross is hidden for 4 of
            // every 80 counts.
            if (75 < mCount % 80) {
                return;
            }
        }
        g.setColor(mColor);
        // Saving and then restoring the stroke keeps mWeight from applying to whatever is painted
        // after this.
        g.saveStroke();
        g.setStroke(mWeight);
        g.drawLine(mLeftX, mTopY, mRightX, mBottomY);
        g.drawLine(mLeftX, mBottomY, mRightX, mTopY);
        g.restoreStroke();
    }
}
