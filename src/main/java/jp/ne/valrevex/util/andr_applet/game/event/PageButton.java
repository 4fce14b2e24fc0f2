/*
 * Draws a page-turn arrow button, a filled triangle with a thin bar beside it. The arrow points
 * left, or is turned half a circle to point right, and it fades in as move() raises its alpha.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

/**
 * メッセージのページ送りに使う矢印ボタン
 */
public class PageButton extends SKMButton {

    private boolean mIsToRight;
    private int mAlpha;
    private SKMColor mColor;
    private SKMColor mPressedColor;

    /**
     * コンストラクタ
     * @param isToRight 右向いているなら true
     */
    public PageButton(boolean isToRight) {
        // The button starts off screen at -100,-100 with no label; its 30 by 100 size is set
        // below.
        super("", -100, -100, true, null); // dummy
        mIsToRight = isToRight;
        setPadSize(10, 0);
        mWidth = 30;
        mHeight = 100;
        mColor = SKMColor.WHITE;
        mPressedColor = SKMColor.GRAY;
    }

    /**
     * 色指定
     * @param color 色
     */
    public void setColor(SKMColor color) {
        mColor = color;
    }

    /**
     * 押下時色指定
     * @param color 色
     */
    public void setPressedColor(SKMColor color) {
        mPressedColor = color;
    }

    /**
     * 出現（透過度プラス）を設定
     */
    public void setRemark() {
        // Resets the alpha so that later move() calls fade the arrow in again.
        mAlpha = 0;
    }

    /**
     * 透過度を設定
     * 0:透明 255:不透明
     * @param alpha 透過度
     */   
    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
    }

    /**
     * 移動
     */
    @Override
    public void move() {
        // Alpha rises by 2 per call and stops at 255, so a fade from 0 takes 128 calls.
        if (mAlpha < 255) {
            mAlpha += 2;
            if (255 < mAlpha) {
                mAlpha = 255;
            }
        }
    }

    /**
     * 自分独自の描画
     * @param g 描画対象GraphicsオブジェクトクラスのSKMGraphics
     */
    @Override
    protected void myPaint(SKMGraphics g) {
        int x = mX + mWidth / 2;
        int y = mY + mHeight / 2;
        if (mIsToRight) {
            g.saveTransform();
            // A half turn about the centre mirrors the left arrow; restoreTransform below ends it.
            g.rotate(Math.PI, x, y);
        }
        if (mIsEnabled) {
            if (mIsPressed) {
                g.setColor(mPressedColor);
            } else if (255 == mAlpha) {
                g.setColor(mColor);
            } else {
                g.setColor(new SKMColor(mColor.getRed(), mColor.getGreen(), mColor.getBlue(), mAlpha));
            }
        } else {
            g.setColor(sDisabledColor);
        }
        // Points are offsets from the centre. With width 30 and height 100, the tip is 15 left of
        // centre and the base spans 50 up and down at 11 right; the bar sits at 13 right.
        int[][] triXys =
        {
            {11, -mWidth/2, 11},
            {-mHeight/2, 0, mHeight/2}
        };
        for (int i=0; i<triXys[0].length; i++) {
            triXys[0][i] += x;
            triXys[1][i] += y;
        }
        g.fillPolygon(triXys[0], triXys[1]);
        g.fillRect(x+13, y-mHeight/2, 2, mHeight);
        if (mIsToRight) {
            g.restoreTransform();
        }
    }
    
}
