/*
 * Adapts BaseButton to the SKM wrapper types. Each constructor and setter unwraps an SKMGraphics,
 * SKMFont, SKMColor or SKMImage into its AWT object and passes it to the base class. Each getter
 * wraps the base's AWT value in a fresh wrapper. Painting enters through paint(SKMGraphics), which
 * hands the unwrapped Graphics2D to the base drawing code.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.util.ui.BaseButton;

/**
 * Android用BaseButton
 *
 */
public class SKMButton extends BaseButton
{
	public SKMButton(String label, int x, int y, SKMGraphics g, SKMFont mf, boolean isCenterCoord)
	{
		super(label, x, y, g.getGraphics(), mf.getFont(), isCenterCoord);
	}

	public SKMButton(String label, int x, int y, int w, int h, boolean isCenterCoord)
	{
		super(label, x, y, w, h, isCenterCoord);
	}

	public SKMButton(SKMImage image, int x, int y, boolean isCenterCoord)
	{
		super(image.getImage(), x, y, isCenterCoord);
	}

	public SKMButton(SKMImage image, int x, int y, int w, int h, boolean isCenterCoord)
	{
		super(image.getImage(), x, y, w, h, isCenterCoord);
	}
	
	public SKMButton(String text, SKMImage image, int x, int y, boolean isCenterCoord)
	{
		super(text, image.getImage(), x, y, isCenterCoord);
	}
	
	public SKMButton(String text, SKMImage image, int x, int y, int w, int h, boolean isCenterCoord)
	{
		super(text, image.getImage(), x, y, w, h, isCenterCoord);
	}
	
	public void setFont(SKMFont font)
	{
		// The argument is a Font, so this resolves to the base setFont rather than back to this
		// overload; the same holds for the other unwrapping setters below.
		setFont(font.getFont());
	}
	
	public SKMFont getSKMFont()
	{
		// A new SKMFont is built on every call, so two calls return different wrapper objects
		// around the same font.
		return new SKMFont(mFont);
	}
	
	public void setTextColor(SKMColor color)
	{
		setTextColor(color.getColor());
	}
	
	public SKMColor getTextSKMColor()
	{
		return new SKMColor(mTextColor);
	}
	
	public void setFrameSKMColorOnMouseOver(SKMColor color)
	{
		setFrameColorOnMouseOver(color.getColor());
	}
	
	public SKMColor getFrameSKMColorOnMouseOver()
	{
		return new SKMColor(getFrameColorOnMouseOver());
	}
	
	public void setPressedImage(SKMImage image)
	{
		setPressedImage(image.getImage());
	}

	/*
	 * 押下中は一時的にmYをずらして描画する
	 */
	public void paint(SKMGraphics g)
	{
		if (!mIsVisible)
		{
			return;
		}
		// The pressed state is read once so that the shift and the undo below always match, even
		// if mIsPressed changes while myPaint runs.
		boolean isPressed = mIsPressed;
		if (mIsDownOnPressed && isPressed)
		{
			// The shift lasts only for this paint. For example, with mY = 100 and mPressedDY = 2
			// the button draws at 102, and mY returns to 100 afterwards.
			mY += this.mPressedDY;
		}
		myPaint(g);
		if (mIsDownOnPressed && isPressed)
		{
			mY -= this.mPressedDY;
		}
	}
	
	protected void myPaint(SKMGraphics g)
	{
		myPaint(g.getGraphics());
	}
	
	protected void paintRoundFrame(SKMGraphics g)
	{
		paintRoundFrame(g.getGraphics());
	}
}
