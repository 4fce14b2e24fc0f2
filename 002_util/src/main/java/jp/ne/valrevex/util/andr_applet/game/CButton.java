/*
 * A button with preset padding, black text, a grey frame and an orange frame while the mouse is
 * over it. For text buttons it paints a rounded vertical gradient behind the base button's
 * drawing, darkened while pressed or disabled.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMLinearGradient;

public class CButton extends SKMButton {

	public static final SKMFont sFont = new SKMFont(SKMFont.SERIF, SKMFont.BOLD, 18);

	public static final SKMColor sMouseOverColor = new SKMColor(240, 170, 120);
	public static final SKMColor sFrameColor = new SKMColor(140, 140, 140);

	protected boolean mIsDrawBackground;

	protected SKMColor mTopColor, mBottomColor;

	/**
	 * The graphics argument is ignored; the shared SKM graphics is used instead.
	 */
	@Deprecated
	public CButton(String text, int centerX, int centerY, SKMGraphics g) {
		this(text, centerX, centerY, sFont);
	}

	public CButton(String text) {
		// Centered at (-100, -100) until the caller places it.
		this(text, -100, -100, sFont);
	}

	public CButton(String text, int centerX, int centerY) {
		this(text, centerX, centerY, sFont);
	}

	public CButton(String text, SKMFont font) {
		this(text, -100, -100, font);
	}

	public CButton(String text, int centerX, int centerY, SKMFont font) {
		super(text, centerX, centerY, true, font, SKM.getGraphics());
		setPadSize(20, 10);
		setTextColor(SKMColor.BLACK);
		setDrawFrame(true);
		setFrameColor(sFrameColor);
		setFrameColorOnMouseOver(sMouseOverColor);

		mIsDrawBackground = true;

		mTopColor = new SKMColor(255, 240, 240);
		mBottomColor = new SKMColor(180, 180, 180);
	}

	public CButton(SKMImage normalImage) {
		this(normalImage, 0, 0);
	}

	/**
	 * Image buttons never turn mIsDrawBackground on, so they get no gradient unless
	 * setDrawBackground(true) is called.
	 */
	public CButton(SKMImage normalImage, int centerX, int centerY) {
		super(normalImage, centerX, centerY, true);
		setPadSize(0, 0);
		setFrameColor(sFrameColor);
		setFrameColorOnMouseOver(sMouseOverColor);

		mTopColor = new SKMColor(255, 240, 240);
		mBottomColor = new SKMColor(180, 180, 180);
	}

	public void setDrawBackground(boolean f) {
		mIsDrawBackground = f;
	}

	protected void myPaint(SKMGraphics g) {
		if (mIsDrawBackground) {
			paintBackground(g);
		}
		super.myPaint(g);
	}

	protected void paintBackground(SKMGraphics g) {

		SKMColor topColor = mTopColor;
		SKMColor bottomColor = mBottomColor;
		if (mIsPressed || !mIsEnabled) {
			topColor = topColor.darker();
			bottomColor = bottomColor.darker();
		}

		// The gradient runs top to bottom across the padded height, matching the filled rectangle
		// below.
		SKMLinearGradient lg = new SKMLinearGradient(mX, mY - mPadH, topColor, mX, mY + mHeight + mPadH,
				bottomColor);

		g.setGradient(lg);
		// The rectangle grows by the padding on every side. The 6 by 6 corner arcs round it.
		g.fillRoundRect(mX - mPadW, mY - mPadH, mWidth + 2 * mPadW, mHeight + 2 * mPadH, 6, 6);
		g.setGradient(null);
		
	}

}
