/*
 * Models a clickable box on a custom-painted canvas. It keeps the box's position and size, flags
 * for visibility, enabling, hover and press, and can draw an image, centered text and a rounded
 * frame. Constructors get the size from font metrics, the image or explicit numbers, then initBase
 * places the box and sets defaults. Callers pass pointer positions to isHit and setMouseOver and
 * then call paint, which calls myPaint, the hook that subclasses override.
 */
package jp.ne.valrevex.util.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;

import jp.ne.valrevex.util.GraphicsFuncs;

/**
 ボタン基本クラス
*/
public class BaseButton {
    protected boolean mIsVisible;
    protected boolean mIsEnable;
    protected boolean mIsMouseOverEnable;//Overを見るかどうか
    protected boolean mIsMouseOver;
    protected boolean mIsPressed;
    protected boolean mIsDownOnPressed;
    protected boolean mIsDrawFrame;
    
    protected int mX, mY;//表示座標; AABB使用
    protected int mWidth, mHeight;//サイズ　
    /**
     * Padding widens the hit area and the frame on each side, but does not move or resize the
     * image or the text; both start at 0.
     */
    protected int mPadW, mPadH;//パディングw,h
    protected int mPressedDY;//押下時のYオフセット
    
    protected String mText;//文字列(null可)
    protected Color mTextColor;
    protected Color mFrameColorOnMouseOver;
    protected Font mFont;
    
    protected Image mImage;//背景(null可). 押下時は別画像可
    protected Image mPressedImage;
    
    /**
     * Gives every button the widest current mWidth, raised to minWidth if that is larger, and
     * returns it: widths 40 and 60 with minWidth 50 give 60, while 30 and 40 give 50. Only mWidth
     * changes, so each box grows to the right; call setCenterXY afterward to re-center. The array
     * must hold at least one button.
     */
    public static int setSameWidth(int minWidth, BaseButton... buttons) {
        int width = buttons[0].mWidth;
        for (int i = 1; i < buttons.length; i++) {
            if (width < buttons[i].mWidth) {
                width = buttons[i].mWidth;
            }
        }
        if (width < minWidth) {
            width = minWidth;
        }
        for (int i = 0; i < buttons.length; i++) {
            buttons[i].mWidth = width;
        }
        return width;
    }
    
    public BaseButton(String text, int x, int y, Graphics g, Font font,
            boolean isCenterCoord) {
        // The box fits the text exactly: its width is the string's advance in this font and its
        // height is the font's line height.
        FontMetrics fm = g.getFontMetrics(font);
        int w = fm.stringWidth(text);
        int h = fm.getHeight();
        mFont = font;
        init(text, x, y, w, h, isCenterCoord);
    }
    
    public BaseButton(String text, int x, int y, int w, int h,
            boolean isCenterCoord) {
        init(text, x, y, w, h, isCenterCoord);
    }
    
    public BaseButton(Image image, int x, int y, boolean isCenterCoord) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        init(image, x, y, w, h, isCenterCoord);
    }
    
    public BaseButton(Image image, int x, int y, int w, int h,
            boolean isCenterCoord) {
        init(image, x, y, w, h, isCenterCoord);
    }
    
    public BaseButton(String text, Image image, int x, int y,
            boolean isCenterCoord) {
        int w = image.getWidth(null);
        int h = image.getHeight(null);
        // mText is set before init, which stores only the image, so the button draws both.
        mText = text;
        init(image, x, y, w, h, isCenterCoord);
    }
    
    public BaseButton(String text, Image image, int x, int y, int w, int h,
            boolean isCenterCoord) {
        mText = text;
        init(image, x, y, w, h, isCenterCoord);
    }
    
    protected void init(String text, int x, int y, int w, int h,
            boolean isCenterCoord) {
        mText = text;
        initBase(x, y, w, h, isCenterCoord);
    }
    
    protected void init(Image image, int x, int y, int w, int h,
            boolean isCenterCoord) {
        mImage = image;
        initBase(x, y, w, h, isCenterCoord);
    }
    
    /**
     * With isCenterCoord, (x, y) is the box center: x 100 and w 41 give mX 100 - 20 = 80 by
     * integer division. Every constructor ends here, which makes the button visible, enabled and
     * hover-aware, with an orange hover frame and a 2-pixel press offset.
     */
    protected void initBase(int x, int y, int w, int h, boolean isCenterCoord) {
        if (isCenterCoord) {
            mX = x - w / 2;
            mY = y - h / 2;
        } else {
            mX = x;
            mY = y;
        }
        mWidth = w;
        mHeight = h;
        mIsVisible = true;
        mIsEnable = true;
        mIsMouseOverEnable = true;
        mFrameColorOnMouseOver = Color.ORANGE;
        mPressedDY = 2;
    }
    
    public void setX(int x) {
        mX = x;
    }
    
    public int getX() {
        return mX;
    }
    
    public void setY(int y) {
        mY = y;
    }
    
    public int getY() {
        return mY;
    }
    
    //左上座標
    public void setXY(int x, int y) {
        mX = x;
        mY = y;
    }
    
    /**
     * Uses the current size, so a call made after setSameWidth centers the widened box.
     */
    public void setCenterXY(int x, int y) {
        mX = x - mWidth / 2;
        mY = y - mHeight / 2;
    }
    
    public int getWidth() {
        return mWidth;
    }
    
    public int getHeight() {
        return mHeight;
    }
    
    public void setPadWidth(int w) {
        mPadW = w;
    }
    
    public int getPadWidth() {
        return mPadW;
    }
    
    public void setPadHeight(int h) {
        mPadH = h;
    }
    
    public int getPadHeight() {
        return mPadH;
    }
    
    public void setPadSize(int w, int h) {
        mPadW = w;
        mPadH = h;
    }
    
    /**
     * The full padded extent that isHit tests and the frame outlines: width 60 with pad 8 gives
     * 76.
     */
    public int getSizeWidth() {
        return mWidth+2*mPadW;
    }
    
    public int getSizeHeight() {
        return mHeight+2*mPadH;
    }
    
    public boolean setVisible(boolean f) {
        // Returns whether visibility changed. Showing the button clears hover and press, so a
        // button hidden while pressed does not reappear pressed.
        boolean ret = (f != mIsVisible);
        mIsVisible = f;
        if(f){
            mIsMouseOver = false;
            mIsPressed = false;
        }
        return ret;
    }
    
    public boolean isVisible() {
        return mIsVisible;
    }
    
    public boolean setEnable(boolean f) {
        boolean ret = (f != mIsEnable);
        mIsEnable = f;
        return ret;
    }
    
    public boolean isEnable() {
        return mIsEnable;
    }
    
    public boolean setPressed(boolean f) {
        // Ignored while hidden; returns true only when a visible button's press state actually
        // changes.
        boolean ret = (mIsVisible && f != mIsPressed);
        if (mIsVisible) {
            mIsPressed = f;
        }
        return ret;
    }
    
    public boolean isPressed() {
        return mIsPressed;
    }

    public void setMouseOverEnable(boolean f){
        mIsMouseOverEnable = f;
    }
    
    public boolean isMouseOverEnable(){
        return mIsMouseOverEnable;
    }
    
    public boolean setMouseOver(boolean f) {
        if(!mIsMouseOverEnable){
            //Over状態にしない
           return false;
        }
        boolean ret = (mIsVisible && f != mIsMouseOver);
        if (mIsVisible) {
            mIsMouseOver = f;
        }
        return ret;
    }
    
    public boolean isMouseOver() {
        return mIsMouseOver;
    }
    
    public void setFont(Font font){
        mFont = font;
    }
    
    public void setTextColor(Color color){
        mTextColor = color;
    }
    
    public Color getTextColor(){
        return mTextColor;
    }
    
    public void setFrameColorOnMouseOver(Color color){
        mFrameColorOnMouseOver = color;
    }

    public Color getFrameColorOnMouseOver(){
        return mFrameColorOnMouseOver;
    }
    
    //押下時に下げて描画するか
    public void setDownOnPressed(boolean f) {
        mIsDownOnPressed = f;
    }
    
    public void setPressedDY(int dy){
        mPressedDY = dy;
    }
    
    public void setPressedImage(Image image){
        mPressedImage = image;
    }
    
    public boolean isHit(int x, int y) {
        return isHit(x, y, true);
    }
    
    public boolean isHit(int x, int y, boolean isPress) {
        // Bounds are inclusive and include padding: mX 10, mWidth 50 and mPadW 8 accept x from 2
        // to 68. A disabled or hidden button never hits.
        boolean ret = (mIsEnable && mIsVisible && mX - mPadW <= x && x <= mX
                + mWidth + mPadW && mY - mPadH <= y && y <= mY + mHeight
                + mPadH);
        // A miss also clears the press flag; pass isPress false to test a position without
        // touching it.
        if (isPress) {
            setPressed(ret);
        }
        return ret;
    }
    
    //枠を描画するか
    public void setDrawFrame(boolean f) {
        mIsDrawFrame = f;
    }
    
    public void paint(Graphics2D g) {
        if (!mIsVisible) {
            return;
        }
        // The flag is read once, so the shift undone after myPaint matches the one applied before
        // it.
        boolean isPressed = mIsPressed;

        // mY moves only for the length of myPaint, so the image, text and frame are drawn lower
        // while hit testing keeps the resting position.
        if(mIsDownOnPressed && isPressed){
            mY += mPressedDY;
        }
        myPaint(g);
        if(mIsDownOnPressed && isPressed){
            mY -= mPressedDY;
        }
    }
    
    protected void myPaint(Graphics2D g) {
        if(mImage != null){
            // Images are drawn at natural size from the top-left corner. The pressed image is used
            // only when the normal image is also set.
            if (mIsPressed && mPressedImage != null) {
                g.drawImage(mPressedImage, mX, mY, null);
            }else{
                g.drawImage(mImage, mX, mY, null);
            }
        }
        if (mText != null) {
            // Font and color are changed on g only when set and are not restored, so they stay in
            // effect for later drawing.
            if(mFont != null){
                g.setFont(mFont);
            }
            if(mTextColor != null){
                g.setColor(mTextColor);
            }
            GraphicsFuncs.drawCenteringString(g, mText, mX+mWidth/2, mY+mHeight/2);
        }
        if(mIsDrawFrame){
            paintRoundFrame(g);
        }
    }
    
    public void paintRoundFrame(Graphics2D g) {
        Stroke baseStroke = g.getStroke();
        g.setStroke(new BasicStroke(4.0f));
        g.setColor(mIsMouseOver ? mFrameColorOnMouseOver : mTextColor);
        // A 4-pixel stroke traces the padded box with 6-pixel corner arcs. Only the stroke is
        // restored afterward.
        g.drawRoundRect(mX - mPadW, mY - mPadH, mWidth + 2 * mPadW, mHeight + 2
                * mPadH, 6, 6);
        g.setStroke(baseStroke);
    }
}
