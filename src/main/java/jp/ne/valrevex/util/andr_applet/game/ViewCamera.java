/*
 * Holds a world point; getX and getY return the protected coordinates, which subclasses may
 * change.
 */
package jp.ne.valrevex.util.andr_applet.game;

/**
 * 画面の中心が見ているワールド座標
 * 動くカメラはサブクラスで mX, mY を変える
 */
public class ViewCamera {
    protected double mX;
    protected double mY;

    public ViewCamera(double x, double y) {
        mX = x;
        mY = y;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }
}
