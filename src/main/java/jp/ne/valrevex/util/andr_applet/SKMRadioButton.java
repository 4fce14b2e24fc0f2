/*
 * A selectable button that paints in one of two modes. In standard mode it draws an on or off
 * indicator image to the left of its text, and its width is the image width plus a gap plus the
 * text width. Otherwise it paints as a plain button whose text color switches between the selected
 * and unselected colors. Pressing an unselected button selects it and lets its group adjust the
 * other buttons; pressing a selected button leaves it selected.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * Radio button.
 */
@SuppressWarnings({ "nls", "boxing"})
public class SKMRadioButton extends SKMButton implements ButtonSelectable {
    protected boolean mIsSelected;
    protected boolean mIsStandardMode;
    // Used as the text offset instead of an image width when standard mode has no on image.
    private int mBlankImageWidth;
    private SKMColor mSelectedColor = SKMColor.BLACK;
    private SKMColor mNotSelectedColor = SKMColor.GRAY;
    private SKMButtonGroup mGroup;
    // Space between the indicator and the text. Only setStandardMode(true) sets it, to 8;
    // otherwise it stays 0.
    protected int mGapW;
    protected SKMImage mOnImage;
    protected SKMImage mOffImage;

    public SKMRadioButton(String text) {
        this(text, -100, -100, false, null);
    }
    public SKMRadioButton(String text, boolean isCenter) {
        this(text, -100, -100, isCenter, null);
    }
    public SKMRadioButton(String text, int x, int y, boolean isCenter) {
        this(text, x, y, isCenter, null);
    }
    public SKMRadioButton(String text, boolean isCenter, SKMFont font) {
        this(text, -100, -100, isCenter, font);
    }
    public SKMRadioButton(String text, int x, int y, boolean isCenter, SKMFont font) {
        super(text, x, y, isCenter, font);
    }
    public SKMRadioButton(SKMImage image) {
        this(image, 0, 0, false);
    }
    public SKMRadioButton(SKMImage image, int x, int y, boolean isCenter) {
        super(image, x, y, isCenter);
    }

    /**
     * In standard mode the built-in on/off images are drawn left of the text
     * and the size is recalculated.
     */
    public void setStandardMode(boolean f) {
        mIsStandardMode = f;
        if (f) {
            // The base path is cleared so the bundled resource paths are used as they are, then
            // restored so later image loads keep their prefix.
            String basePath = SKMImage.getBasePath();
            SKMImage.setBasePath(null);
            mOnImage = new SKMImage("jp/ne/valrevex/util/andr_applet/res/image/radio_on.png");
            mOffImage = new SKMImage("jp/ne/valrevex/util/andr_applet/res/image/radio_off.png");
            SKMImage.setBasePath(basePath);

            mGapW = 8;
            SKMGraphics g = SKM.getGraphics();
            if (mFont != null) {
                g.setFont(mFont);
            }
            if (mText == null) {
                mWidth = mOnImage.getWidth();
            } else {
                // For example, a 16-pixel image, an 8-pixel gap and 40-pixel text give a width of
                // 64. The height is taken from the image alone.
                mWidth = mOnImage.getWidth() + mGapW + g.stringWidth(mText);
            }
            mHeight = mOnImage.getHeight();
        } else {
            SKMGraphics g = SKM.getGraphics();
            if (mFont != null) {
                g.setFont(mFont);
            }
            // Turning standard mode off sizes the button to its text only; mOnImage and mOffImage
            // stay set.
            mWidth = g.stringWidth(mText);
            mHeight = g.stringHeight();
        }
    }

    /**
     * For standard mode.
     */
    public void setImages(SKMImage onImage, SKMImage offImage) {
        mOnImage = onImage;
        mOffImage = offImage;
        SKMGraphics g = SKM.getGraphics();
        if (mFont != null) {
            g.setFont(mFont);
        }
        // A null onImage leaves the size unchanged. Until setStandardMode(true) runs, mGapW is
        // still 0 here.
        if (onImage != null) {
            if (mText == null) {
                mWidth = onImage.getWidth();
            } else {
                mWidth = g.stringWidth(mText) + onImage.getWidth() + mGapW;
            }
            mHeight = onImage.getHeight();
        }
    }

    /**
     * In standard mode the image width and gap are added to the width.
     */
    @Override
    public void setFont(SKMFont font) {
        super.setFont(font);
        if (mIsStandardMode && mOnImage != null) {
            // Adds the image width and gap on top of whatever width super.setFont leaves.
            mWidth += mOnImage.getWidth() + mGapW;
        }
    }

    /**
     * Text colors used when not in standard mode.
     */
    public void setColors(SKMColor selected, SKMColor notSelected) {
        mSelectedColor = selected;
        mNotSelectedColor = notSelected;
    }

    @Override
    public void setSelected(boolean f) {
        mIsSelected = f;
    }

    @Override
    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public void setGroup(SKMButtonGroup group) {
        mGroup = group;
    }

    public void setBlankImageWidth(int w) {
        mBlankImageWidth = w;
    }

    @Override
    public boolean isHit(double x, double y, boolean isPress, boolean isJudgeOnly) {
        boolean ret = super.isHit(x, y, isPress, isJudgeOnly);
        // Reacts only to a real press on an unselected button, so setSelected here always sets
        // true, and clicking a selected button never clears it.
        if (isPress && ret && !isJudgeOnly && !isSelected()) {
            setSelected(!isSelected());
            if (mGroup != null) {
                mGroup.adjustState(this);
            }
        }
        return ret;
    }

    @Override
    protected void myPaint(SKMGraphics g) {
        if (mIsStandardMode) {
            if (mImage != null) {
                if (mIsPressed && mPressedImage != null) {
                    // The button image is shifted right by the indicator width, so this branch
                    // needs mOnImage to be non-null whenever mImage is set.
                    g.drawImage(mPressedImage, mX + mOnImage.getWidth(), mY);
                } else {
                    g.drawImage(mImage, mX + mOnImage.getWidth(), mY);
                }
            }
            if (mText != null) {
                if (mFont != null) {
                    g.setFont(mFont);
                }
                if (mIsEnabled) {
                    if (mTextColor != null) {
                        g.setColor(mTextColor);
                    }
                } else {
                    if (mDisabledTextColor != null) {
                        g.setColor(mDisabledTextColor);
                    } else if (mTextColor != null) {
                        g.setColor(mTextColor);
                    }
                }
                paintText(g);
            }
            if (mOnImage != null && mOffImage != null) {
                // Centers the indicator vertically: a height of 20 and an image height of 16 draw
                // it at mY + 2. It is drawn after the text.
                g.drawImage((mIsSelected ? mOnImage : mOffImage), mX, mY + (mHeight / 2) - (mOnImage.getHeight() / 2));
            }
        } else {
            // The text color is reset from the selection state on every paint, so a caller's
            // setTextColor has no effect in this mode.
            setTextColor(mIsSelected ? mSelectedColor : mNotSelectedColor);
            super.myPaint(g);
        }
    }

    @Override
    protected void paintText(SKMGraphics g) {
        // Line height is 1.3 times the font size, so mFont must not be null. topCy centers the
        // block of lines on mY + mHeight/2: 3 lines, lineH 13 and a height of 40 give mY + 7.
        int lineH = SKMUtil.toInt(1.3 * mFont.getSize());
        int baseCx = mX;
        int topCy = mY + (mHeight / 2) - (mTexts.length - 1) * lineH / 2;

        if (mIsStandardMode) {
            if (mOnImage == null) {
                for (int i = mTexts.length - 1; 0 <= i; --i) {
                    // drawCenteringString takes a center x, so half the string width is added to
                    // left-align each line after the image space and gap.
                    int x = baseCx + mBlankImageWidth + mGapW + g.stringWidth(mTexts[i]) / 2;
                    g.drawCenteringString(mTexts[i], x, topCy + i * lineH);
                }
            } else {
                int imageW = mOnImage.getWidth();
                for (int i = mTexts.length - 1; 0 <= i; --i) {
                    int x = baseCx + imageW + mGapW + g.stringWidth(mTexts[i]) / 2;
                    g.drawCenteringString(mTexts[i], x, topCy + i * lineH);
                }
            }
        } else {
            super.paintText(g);
        }
    }

}
