/*
 * Adds a selected flag to the base button. Each pressed hit flips it, and at paint time it picks
 * the text color: white or gray by default, or the colors given to setColors.
 */
package jp.ne.valrevex.util.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 トグルボタン基本クラス
*/
public class BaseToggleButton extends BaseButton {
    private boolean mIsSelected;
    private Color mSelectedColor, mNotSelectedColor;
    
    public BaseToggleButton(String text, int x, int y, Graphics g, Font font,
            boolean isCenter) {
        super(text, x, y, g, font, isCenter);
        mSelectedColor = Color.WHITE;
        mNotSelectedColor = Color.GRAY;
    }
    
    public void setColors(Color sel, Color unsel){
        mSelectedColor = sel;
        mNotSelectedColor = unsel;
    }
    
    public void setSelected(boolean f){
        mIsSelected = f;
    }
    
    public boolean isSelected(){
        return mIsSelected;
    }
    
    @Override
    public boolean isHit(int x, int y, boolean isPress) {
        boolean ret = super.isHit(x, y, isPress);
        // isHit(x, y) presses by default, so every such call that lands flips the state. Pass
        // isPress false for a hover test that must not toggle.
        if (isPress && ret) {
            //pressed時のみ処理
            setSelected(!isSelected());
        }
        return ret;
    }

    @Override
    protected void myPaint(Graphics2D g) {
        setTextColor(mIsSelected ? mSelectedColor : mNotSelectedColor);
        super.myPaint(g);
    }
}
