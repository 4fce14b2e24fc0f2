/*
 * Adds a selected flag that picks the text color, white or gray by default, which setColors can
 * change. A pressed hit on an unselected button selects it and then, if a group is set, passes the
 * button to the group's adjustState. A button that is already selected stays as it is when clicked
 * again. The color is set just before the base drawing, so the frame takes it too unless the
 * pointer is over the button.
 */
package jp.ne.valrevex.util.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;

/**
 ラジオボタン基本クラス
 
 選択時の色、非選択時の色で文字を描画する。
*/
public class BaseRadioButton extends BaseButton {
    private boolean mIsSelected;
    private Color mSelectedColor;
    private Color mNotSelectedColor;
    private RadioButtonGroup mGroup;
    
    public BaseRadioButton(String text, int x, int y, Graphics g, Font font,
            boolean isCenter) {
        super(text, x, y, g, font, isCenter);
        mNotSelectedColor = Color.GRAY;
        mSelectedColor = Color.WHITE;
        // Padding of 8 on the left and right widens both the hit area and the frame beyond the
        // measured text.
        setPadSize(8, 0);
        setDrawFrame(true);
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
    
    //ラジオボタングループ設定
    public void setGroup(RadioButtonGroup group){
        mGroup = group;
    }

    @Override
    public boolean isHit(int x, int y, boolean isPress) {
        boolean ret = super.isHit(x, y, isPress);
        if (isPress && ret) {
            //pressed時のみ処理
            if( !isSelected()){
                //選択済のものは処理しない
                setSelected(!isSelected());
                if (mGroup != null) {
                    mGroup.adjustState(this);
                }
            }
        }
        return ret;
    }

    @Override
    protected void myPaint(Graphics2D g) {
        setTextColor(mIsSelected ? mSelectedColor : mNotSelectedColor);
        super.myPaint(g);
    }
}
