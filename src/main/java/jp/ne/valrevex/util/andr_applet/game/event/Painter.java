package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;

/**
 * Base of the tutorial marks: move() advances mCount once a frame, paint() draws.
 */
public abstract class Painter {
    /**
     * Frame counter. It starts at 0, so after the first move() it is 1.
     */
    protected int mCount;

    public void move() {
        mCount++;
    }

    public abstract void paint(SKMGraphics g);
}
