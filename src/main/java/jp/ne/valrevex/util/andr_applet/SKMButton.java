/*
 * A clickable UI element drawn from an image, multi-line text, or both, with an optional rounded
 * frame. The core rectangle is mX, mY, mWidth and mHeight. Padding extends it outward on each
 * side; getX, getY, getWidth, getHeight, the hit test and the frame all use the padded box, but
 * the image and text are placed on the core. Input code calls isHit and setMouseOver to update the
 * pressed and hover state. paint then shifts the drawing down if needed and calls myPaint, which
 * draws the image for the current state, then the text, then the frame. pressed() forwards to the
 * callback.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMButton extends SKMUI {
	/**
	 * Default font, size 14, used whenever no font is given.
	 */
	protected static final SKMFont sBaseFont = new SKMFont(14);

	/**
	 * Colour of the dark-cover overlay. It is read at paint time, so setDisabledColor affects
	 * every button at once.
	 */
	protected static SKMColor sDisabledColor = new SKMColor(0, 0, 0, 150);

	/**
	 * Copied into each button by initBase, so changing it affects only buttons constructed
	 * afterwards.
	 */
	protected static boolean sIsUseDarkCover = false;

	protected boolean mIsMouseOverEnabled;
	protected boolean mIsMouseOver;
	protected boolean mIsPressed;
	protected boolean mIsDownOnPressed;
	protected boolean mIsDrawFrame;
	protected boolean mIsTextRounded;
	protected boolean mIsTextCentering;
	protected boolean mIsUseDarkCover;
	/**
	 * Cached centre, recomputed by setX, setY and setCenterXY but not when the width or height
	 * changes later.
	 */
	protected int mCenterX;
	protected int mCenterY;
	/**
	 * Padding added on each side of the core. It enlarges the hit area, the reported size and the
	 * frame.
	 */
	protected int mPadW;
	protected int mPadH;
	protected int mPressedDY;
	protected float mFrameWidth;
	protected String mText;
	protected String mValue;
	/**
	 * mText split on newlines; each element is drawn as one row.
	 */
	protected String[] mTexts;
	protected SKMColor mTextColor;
	protected SKMColor mDisabledTextColor;
	protected SKMColor mTextRoundColor;
	protected SKMColor mFrameColor;
	protected SKMColor mFrameColorOnMouseOver;
	protected SKMFont mFont;
	protected SKMImage mImage;
	protected SKMImage mPressedImage;
	protected SKMImage mDisabledImage;
	protected ButtonCallback mCallback;

	public static void setDisabledColor(SKMColor color) {
		sDisabledColor = color;
	}

	public static void setDefaultUseDarkCover(boolean f) {
		sIsUseDarkCover = f;
	}

	public static int setSameWidth(int minWidth, SKMArray buttons) {
		// Every element must be an SKMButton, or the cast throws ClassCastException.
		SKMButton[] array = new SKMButton[buttons.size()];
		for (int i = 0; i < buttons.size(); i++) {
			array[i] = (SKMButton) buttons.get(i);
		}
		return setSameWidth(minWidth, array);
	}

	public static int setSameWidth(int minWidth, SKMButton... buttons) {
		//幅の最大値を取得
		int width = buttons[0].mWidth;
		for (int i = 1; i < buttons.length; i++) {
			if (buttons[i] != null) {
				if (width < buttons[i].mWidth) {
					width = buttons[i].mWidth;
				}
			}
		}

		//幅が設定値未満の場合は、幅を広げる
		if (width < minWidth) {
			width = minWidth;
		}

		//すべてに適用
		for (int i = 0; i < buttons.length; i++) {
			if (buttons[i] != null) {
				// Only the width changes; mX and the cached centre keep their old values, so place
				// the buttons after this call.
				buttons[i].mWidth = width;
			}
		}
		return width;
	}

	public SKMButton(String text) {
		// Starts at (-100, -100) in top-left coordinates until it is moved.
		this(text, -100, -100, false, sBaseFont, SKM.getGraphics());
	}

	public SKMButton(String text, int x, int y, boolean isCenterCoord, SKMFont font) {
		// A size of 0x0 makes initBase measure the text with the chosen font.
		this(text, x, y, isCenterCoord, (font == null) ? sBaseFont : font, SKM.getGraphics());
	}

	public SKMButton(String text, int x, int y, boolean isCenterCoord, SKMFont font, SKMGraphics g) {
		if (font == null) {
			font = sBaseFont;
		}
		mFont = font;

		init(text, x, y, 0, 0, isCenterCoord);
	}

	public SKMButton(String text, int x, int y, int w, int h, boolean isCenterCoord) {
		mFont = sBaseFont;
		init(text, x, y, w, h, isCenterCoord);
	}

	public SKMButton(SKMImage image) {
		this(image, -100, -100, false);
	}

	/**
	 * Image constructors never set mFont, so initBase keeps the given size instead of measuring
	 * text; a null image gives 0x0.
	 */
	public SKMButton(SKMImage image, int x, int y, boolean isCenterCoord) {
		int w = 0;
		int h = 0;
		if (image != null) {
			w = image.getWidth();
			h = image.getHeight();
		}
		init(image, x, y, w, h, isCenterCoord);
	}

	public SKMButton(SKMImage image, int x, int y, int w, int h, boolean isCenterCoord) {
		init(image, x, y, w, h, isCenterCoord);
	}

	public SKMButton(String text, SKMImage image, int x, int y, boolean isCenterCoord) {
		mFont = sBaseFont;
		setText(text);

		// The image must be non-null because its size is read here directly.
		init(image, x, y, image.getWidth(), image.getHeight(), isCenterCoord);
	}

	public SKMButton(String text, SKMImage image, int x, int y, int w, int h, boolean isCenterCoord) {
		mFont = sBaseFont;
		setText(text);

		init(image, x, y, w, h, isCenterCoord);
	}

	protected void init(String text, int x, int y, int w, int h, boolean isCenterCoord) {
		setText(text);

		initBase(x, y, w, h, isCenterCoord);
	}

	protected void init(SKMImage image, int x, int y, int w, int h, boolean isCenterCoord) {
		mImage = image;
		initBase(x, y, w, h, isCenterCoord);
	}

	protected void initBase(int x, int y, int w, int h, boolean isCenterCoord) {
		// Measuring replaces both dimensions even if only one was 0, so w=100 with h=0 takes both
		// the width and the height from the text.
		if ((w == 0 || h == 0) && mFont != null) {
			setFont(mFont);
		}
		else {
			mWidth = w;
			mHeight = h;
		}
		// Positioning comes after sizing because the centre and the top-left offsets depend on
		// mWidth and mHeight.
		if (isCenterCoord) {
			setCenterXY(x, y);
		}
		else {
			setXY(x, y);
		}
		mIsVisible = true;
		mIsEnabled = true;
		mIsMouseOverEnabled = true;
		mIsTextCentering = true;
		mIsUseDarkCover = sIsUseDarkCover;

		mTextColor = SKMColor.BLACK;
		mDisabledTextColor = SKMColor.BLACK;
		mTextRoundColor = SKMColor.WHITE;
		mFrameColor = new SKMColor(140, 140, 140);
		mFrameColorOnMouseOver = SKMColor.ORANGE;

		// When setDownOnPressed is on, a pressed button is drawn 2 pixels lower.
		mPressedDY = 2;
		mFrameWidth = 2.0f;
	}

	@Override
	public void setX(int x) {
		// The argument is the padded left edge. With x=10, padding 5 and width 40, mX becomes 15,
		// mCenterX becomes 35, and getX returns 10.
		super.setX(x + mPadW);
		mCenterX = x + mPadW + mWidth / 2;
	}

	@Override
	public int getX() {
		return mX - mPadW;
	}

	@Override
	public void setY(int y) {
		super.setY(y + mPadH);
		mCenterY = y + mPadH + mHeight / 2;
	}

	@Override
	public int getY() {
		return mY - mPadH;
	}

	@Override
	public void setXY(int x, int y) {
		setX(x);
		setY(y);
	}

	@Override
	public void setCenterXY(int x, int y) {
		// The given point centres both the core and the padded box, since the padding is
		// symmetric. With x=100 and width 40, mX becomes 80.
		mX = x - mWidth / 2;
		mY = y - mHeight / 2;
		mCenterX = x;
		mCenterY = y;
	}

	public int getCenterX() {
		return mCenterX;
	}

	public int getCenterY() {
		return mCenterY;
	}

	public int getCoreWidth() {
		return mWidth;
	}

	public int getCoreHeight() {
		return mHeight;
	}

	public void setPadWidth(int w) {
		// Padding does not move mX, so call setXY again afterwards if the padded box must start at
		// a given point.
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
		setPadWidth(w);
		setPadHeight(h);
	}

	@Override
	public int getWidth() {
		// Padded size: width 40 with padding 5 gives 50.
		return mWidth + 2 * mPadW;
	}

	@Override
	public int getHeight() {
		return mHeight + 2 * mPadH;
	}

	@Override
	public boolean setVisible(boolean f) {
		boolean ret = super.setVisible(f);
		// A button that is shown again starts neither hovered nor pressed.
		if (f) {
			mIsMouseOver = false;
			mIsPressed = false;
		}
		return ret;
	}

	public boolean setPressed(boolean f) {
		// Returns true only when the button is visible and the state actually changes. A hidden
		// button keeps its current state.
		boolean ret = ((mIsVisible) && (f != mIsPressed));
		if (mIsVisible) {  // mIsVisibleがfalseの場合、押された状態にしない
			mIsPressed = f;
		}
		return ret;
	}

	public boolean isPressed() {
		return mIsPressed;
	}

	public void setMouseOverEnabled(boolean f) {
		mIsMouseOverEnabled = f;
	}

	public boolean isMouseOverEnabled() {
		return mIsMouseOverEnabled;
	}

	public boolean setMouseOver(boolean f) {
		//MouseOverが無効な場合は無条件にfalse
		if (mIsMouseOverEnabled == false) {
			return false;
		}

		boolean ret = ((mIsVisible) && (f != mIsMouseOver));
		if (mIsVisible) {
			mIsMouseOver = f;
		}
		return ret;
	}

	public boolean isMouseOver() {
		return mIsMouseOver;
	}

	public void setCenteringText(boolean f) {
		mIsTextCentering = f;
	}

	public void setFont(SKMFont font) {
		mFont = font;
		// Measures with a temporary graphics object built from SKM's shared graphics, which must
		// already be set.
		SKMGraphics g = new SKMGraphics(null, SKM.getGraphics().getGraphics());
		g.setFont(mFont);
		mWidth = g.stringWidth(mText);
		mHeight = g.stringHeight();
	}

	public SKMFont getFont() {
		return mFont;
	}

	@Deprecated
	public SKMFont getSKMFont() {
		return mFont;
	}

	public void setTextColor(SKMColor color) {
		mTextColor = color;
	}

	public SKMColor getTextColor() {
		return mTextColor;
	}

	@Deprecated
	public SKMColor getTextSKMColor() {
		return mTextColor;
	}

	public void setDisabledTextColor(SKMColor color) {
		mDisabledTextColor = color;
	}

	public SKMColor getDisabledTextColor() {
		return mDisabledTextColor;
	}

	public void setUseDarkCover(boolean f) {
		mIsUseDarkCover = f;
	}

	public void setText(String text) {
		mText = text;
		// text must be non-null. "a\nb" gives two rows, and String.split drops trailing empty
		// strings, so "a\n" gives one row.
		mTexts = text.split("\n"); //改行コード
	}

	public String getText() {
		return mText;
	}

	public void setFrameWidth(float width) {
		mFrameWidth = width;
	}

	public void setFrameColor(SKMColor color) {
		mFrameColor = color;
	}

	public SKMColor getFrameColor() {
		return mFrameColor;
	}

	@Deprecated
	public SKMColor getFrameSKMColor() {
		return mFrameColor;
	}

	public void setFrameColorOnMouseOver(SKMColor color) {
		mFrameColorOnMouseOver = color;
	}

	@Deprecated
	public void setFrameSKMColorOnMouseOver(SKMColor color) {
		mFrameColorOnMouseOver = color;
	}

	public SKMColor getFrameColorOnMouseOver() {
		return mFrameColorOnMouseOver;
	}

	@Deprecated
	public SKMColor getFrameSKMColorOnMouseOver() {
		return mFrameColorOnMouseOver;
	}

	public void setImage(SKMImage image) {
		mImage = image;
	}

	/**
	 * プレス時の描画に移動を伴うか否かを指定する
	 * 真のときはプレス時に移動する。
	 * @param f
	 */
	public void setDownOnPressed(boolean f) {
		mIsDownOnPressed = f;
	}

	/**
	 * プレス時の描画の移動ピクセルを指定する
	 * @param dy
	 */
	public void setPressedDY(int dy) {
		mPressedDY = dy;
	}

	public void setPressedImage(SKMImage image) {
		mPressedImage = image;
	}

	public void setDisabledImage(SKMImage image) {
		mDisabledImage = image;
	}

	public void setValue(String value) {
		mValue = value;
	}

	public String getValue() {
		return mValue;
	}

	public boolean isHit(double mx, double my) {
		return isHit(mx, my, true, false);
	}

	public boolean isHit(double mx, double my, boolean isPress) {
		return isHit(mx, my, isPress, false);
	}

	/**
	 * ボタンのヒット判定を行う
	 * @param mx
	 * @param my
	 * @param isPress 真のときは判定結果をisPressedにセットする
	 * @param isJudgeOnly 真のときは有効・表示状態を無視して判定のみ行う(isPressedにはセットしない)
	 * @return
	 */
	public boolean isHit(double mx, double my, boolean isPress, boolean isJudgeOnly) {
		// Viewに配置されていないものは何もしない
		if (mIsVisibleInApp == false) {
			// A button not placed in the view never hits and its pressed state is left untouched.
			return false;
		}

		// Inclusive bounds on the padded box: with mX 15, width 40 and padding 5, any x from 10 to
		// 60 hits.
		boolean ret = (isJudgeOnly || (mIsEnabled && mIsVisible)) && mX - mPadW <= mx && mx <= mX + mWidth + mPadW
				&& mY - mPadH <= my && my <= mY + mHeight + mPadH;

		// In press mode a miss also clears mIsPressed, because the result is written back either
		// way.
		if (isJudgeOnly == false && isPress) {
			setPressed(ret);
		}
		return ret;
	}

	public void setDrawFrame(boolean f) {
		mIsDrawFrame = f;
	}

	public void setTextRounded(boolean f) {
		mIsTextRounded = f;
	}

	public void setTextRoundColor(SKMColor color) {
		mTextRoundColor = color;
	}

	public void setButtonCallback(ButtonCallback cb) {
		mCallback = cb;
	}

	public void pressed() {
		if (mCallback != null) {
			mCallback.pressed();
		}
	}

	public void setAlpha(int alpha) {
		// Colours are replaced by new instances that keep their RGB values; the images are changed
		// in place through their own setAlpha.
		if (mTextColor != null) {
			setTextColor(new SKMColor(mTextColor.getRed(), mTextColor.getGreen(), mTextColor.getBlue(), alpha));
		}
		if (mDisabledTextColor != null) {
			setDisabledTextColor(new SKMColor(
					mDisabledTextColor.getRed(), mDisabledTextColor.getGreen(), mDisabledTextColor.getBlue(), alpha));
		}
		if (mTextRoundColor != null) {
			setTextRoundColor(new SKMColor(
					mTextRoundColor.getRed(), mTextRoundColor.getGreen(), mTextRoundColor.getBlue(), alpha));
		}
		if (mFrameColor != null) {
			setFrameColor(new SKMColor(mFrameColor.getRed(), mFrameColor.getGreen(), mFrameColor.getBlue(), alpha));
		}
		if (mFrameColorOnMouseOver != null) {
			setFrameColorOnMouseOver(new SKMColor(
					mFrameColorOnMouseOver.getRed(), mFrameColorOnMouseOver.getGreen(), mFrameColorOnMouseOver.getBlue(), alpha));
		}
		if (mImage != null) {
			mImage.setAlpha(alpha);
		}
		if (mPressedImage != null) {
			mPressedImage.setAlpha(alpha);
		}
		if (mDisabledImage != null) {
			mDisabledImage.setAlpha(alpha);
		}
	}

	@Override
	public void paint(SKMGraphics g) {
		if (mIsVisible == false || mIsVisibleInApp == false) {
			return;
		}

		boolean isPressed = mIsPressed;
		if (mIsDownOnPressed && isPressed) {
			// The shift is temporary and undone after drawing, so hit tests and getY keep using
			// the unshifted position.
			mY += mPressedDY;
		}
		myPaint(g);
		if (mIsDownOnPressed && isPressed) {
			mY -= mPressedDY;
		}
	}

	@Override
	protected void myPaint(SKMGraphics g) {
		if (mImage != null) {
			// Priority is the disabled image, then the pressed image, then the normal image.
			if (!mIsEnabled && (mDisabledImage != null)) {
				g.drawImage(mDisabledImage, mX, mY);
			}
			else if (mIsPressed && (mPressedImage != null)) {
				g.drawImage(mPressedImage, mX, mY);
			}
			else {
				g.drawImage(mImage, mX, mY);
				// The dark cover is drawn only over the normal image and covers the core
				// rectangle, not the padding.
				if (mIsUseDarkCover && (mIsEnabled == false || mIsPressed == true)) {
					g.setColor(sDisabledColor);
					g.fillRect(mX, mY, mWidth, mHeight);
				}
			}
		}

		if (mText != null) {
			if (mFont != null) {
				g.setFont(mFont);
			}
			// If the chosen colour is null, the graphics keeps whatever colour it last had.
			if (mIsEnabled) {
				if (mTextColor != null) {
					g.setColor(mTextColor);
				}
			}
			else {
				if (mDisabledTextColor != null) {
					g.setColor(mDisabledTextColor);
				}
			}

			paintText(g);
		}

		// The frame is drawn last, on top of the image and the text.
		if (mIsDrawFrame) {
			paintRoundFrame(g);
		}
	}

	protected void paintText(SKMGraphics g) {
		if (mTexts == null) {
			// Image-only buttons never call setText, so both fields stay null there.
			if (mText == null) {
				return;
			}
			mTexts = mText.split("\n");
		}

		// Row spacing is 1.3 times the font size.
		int lineH = SKMUtil.toInt(1.3 * mFont.getSize());
		int baseCx = mX;
		// Rows are centered around the middle: with 3 lines and lineH 18, topCy = center - 18.
		int topCy = (mY + mHeight / 2) - ((mTexts.length - 1) * lineH) / 2;

		if (mIsTextCentering) {
			if (mIsTextRounded) {
				// Rows are drawn from the bottom up, each one centred on the core's horizontal
				// middle.
				for (int i = mTexts.length - 1; 0 <= i; i--) {
					g.drawCenteringRoundedString(mTexts[i], baseCx + mWidth / 2, topCy + i * lineH, mTextColor, mTextRoundColor);
				}
			}
			else {
				for (int i = mTexts.length - 1; 0 <= i; i--) {
					g.drawCenteringString(mTexts[i], baseCx + mWidth / 2, topCy + i * lineH);
				}
			}
		}
		else {
			if (mIsTextRounded) {
				for (int i = mTexts.length - 1; 0 <= i; i--) {
					// With centring off, each row's centre is set to half its own width from mX,
					// so every row starts at the core's left edge.
					g.drawCenteringRoundedString(mTexts[i], baseCx + g.stringWidth(mTexts[i]) / 2, topCy + i * lineH, mTextColor, mTextRoundColor);
				}
			}
			else {
				for (int i = mTexts.length - 1; 0 <= i; i--) {
					g.drawCenteringString(mTexts[i], baseCx + g.stringWidth(mTexts[i]) / 2, topCy + i * lineH);
				}
			}
		}
	}

	protected void paintRoundFrame(SKMGraphics g) {
		// The stroke is saved and restored around the frame so its width does not carry over to
		// later drawing.
		g.saveStroke();
		g.setStroke(mFrameWidth);
		// The frame is inset by half the stroke so the whole line stays inside the padded box:
		// with stroke 2, mX 15, padding 5 and width 40, the rectangle starts at x 11 with width
		// 48.
		int hw = SKMUtil.toInt(mFrameWidth / 2.0f);
		g.setColor(mIsMouseOver ? mFrameColorOnMouseOver : mFrameColor);
		g.drawRoundRect(
				mX - mPadW + hw, mY - mPadH + hw,
				mWidth + 2 * mPadW - 2 * hw, mHeight + 2 * mPadH - 2 * hw,
				6, 6);

		g.restoreStroke();
	}
}
