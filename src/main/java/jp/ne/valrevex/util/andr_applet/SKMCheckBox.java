/*
 * Extends SKMButton into a check box that draws a check image to the left of its text and flips a
 * selected flag on each press. The constructors load the on and off images and widen the measured
 * size to fit image, gap and text; setImages and setFont recompute or extend that size. isHit
 * toggles the selection, and myPaint draws the text, then the image matching the selection, then
 * an optional frame.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMCheckBox extends SKMButton {

    /**
     * Chooses whether myPaint draws mOnImage or mOffImage; isHit flips it on a press that hits.
     */
    protected boolean mIsSelected;

    /**
     * Pixels between the check image and the text, added to the width only when the text is
     * non-empty.
     */
    protected int mGapW;

    protected SKMImage mOnImage;
    protected SKMImage mOffImage;

    public SKMCheckBox(String text) {
        // Passes -100, -100 as the position, the same value every constructor without coordinates
        // uses.
        this(text, -100, -100, false, null);
    }

    public SKMCheckBox(String text, boolean isCenter) {
        this(text, -100, -100, isCenter, null);
    }

    public SKMCheckBox(String text, int x, int y, boolean isCenter) {
        this(text, x, y, isCenter, null);
    }

    public SKMCheckBox(String text, boolean isCenter, SKMFont font) {
        this(text, -100, -100, isCenter, font);
    }

    public SKMCheckBox(String text, int x, int y, boolean isCenter, SKMFont font) {
        super(text, x, y, isCenter, font);

        // Clears the shared base path while the bundled check images load from their package path
        // and restores it at the end, so the caller's setting is left as it was.
        String basePath = SKMImage.getBasePath();
        SKMImage.setBasePath(null);
        String imagePath = "jp/ne/valrevex/util/andr_applet/res/image/";
        mOnImage = new SKMImage(imagePath + "check_on.png");
        mOffImage = new SKMImage(imagePath + "check_off.png");

        mGapW = 8;

        // Widens the size from super by the image and, for non-empty text, the gap; e.g. a
        // 20-pixel image with text "OK" adds 28, and with empty text only 20. Height becomes the
        // image height.
        mWidth += mOnImage.getWidth() + ((text != null && !text.equals("")) ? mGapW : 0);
        mHeight = mOnImage.getHeight();

        SKMImage.setBasePath(basePath);
    }

    @Deprecated
    public SKMCheckBox(String text, int x, int y, boolean isCenter, SKMFont font, SKMGraphics g) {
        this(text, x, y, isCenter, font);
    }

    public void setImages(SKMImage onImage, SKMImage offImage) {
        mOnImage = onImage;
        mOffImage = offImage;

        // Measures the text with the button's own font so the width matches what paintText draws.
        SKMGraphics g = SKM.getGraphics();
        if (mFont != null) {
            g.setFont(mFont);
        }

        // Rebuilds the width from scratch, because the new images may be a different size from the
        // ones the constructor measured.
        mWidth = g.stringWidth(mText) + onImage.getWidth() + ((mText != null && !mText.equals("")) ? mGapW : 0);
        mHeight = onImage.getHeight();
    }

    @Override
    public void setFont(SKMFont font) {
        super.setFont(font);

        // Adds the same image-plus-gap extra as the constructor on top of the width super.setFont
        // leaves; the null check covers a call made before the images are loaded.
        if (mOnImage != null) {
            mWidth += mOnImage.getWidth() + ((mText != null && !mText.equals("")) ? mGapW : 0);
        }
    }

    public void setSelected(boolean f) {
        mIsSelected = f;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public boolean isHit(double x, double y, boolean isPress, boolean isJudgeOnly) {
        boolean ret = super.isHit(x, y, isPress, isJudgeOnly);
        // Toggles only on a real press that lands inside; judge-only calls and releases report the
        // hit without changing the selection.
        if (isPress && ret && !isJudgeOnly) {
            setSelected(!isSelected());
        }
        return ret;
    }

    @Override
    protected void myPaint(SKMGraphics g) {
        if (mImage != null) {
            if (mIsPressed && mPressedImage != null) {
                // The button's own image is shifted right by the check image width so the check
                // image can sit at mX.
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
                }
            }
            // Text is painted before the check image, which is drawn last, centred vertically on
            // mHeight.
            paintText(g);
        }
        //描画
        g.drawImage(mIsSelected ? mOnImage : mOffImage, mX, mY + mHeight / 2 - mOnImage.getHeight() / 2);

        if (mIsDrawFrame) {
            // 枠を描画
            paintRoundFrame(g);
        }
    }

    @Override
    protected void paintText(SKMGraphics g) {
        // チェック画像の右側に各行の文字列を描画
        int lineH = SKMUtil.toInt(1.3 * mFont.getSize());
        // Text starts after the check image and the gap.
        int baseCx = mX + mOnImage.getWidth() + mGapW;
        // Centers the block of lines on the box; for example with 3 lines the top moves up by one
        // line height.
        int topCy = mY + mHeight / 2
                - (mTexts.length - 1) * lineH / 2;

        // Each line is passed at its midpoint, half its width right of baseCx, so line starts
        // align at baseCx; lines sit lineH apart, 1.3 times the font size, e.g. 26 pixels for size
        // 20, which needs mFont to be set.
        for (int i = this.mTexts.length - 1; 0 <= i; i--) {
            g.drawCenteringString(this.mTexts[i],
                    baseCx + g.stringWidth(this.mTexts[i]) / 2,
                    topCy + i * lineH);
        }
    }
}
