/*
 * Wraps a Swing JLabel as an SKMUI component. The constructor applies the shared default font and
 * passes the label to setImpl, and the setters forward text, font, alignment and colors to that
 * same label. fit sizes the component from the label's preferred size.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.SwingConstants;

/**
 * Label backed by a Swing JLabel.
 */
@SuppressWarnings({ "serial"})
public class SKMLabel extends SKMUI {
	// Shared by all labels, but it is read only in the constructor, so changing it later does not
	// affect labels already created.
	protected static SKMFont sDefaultFont;
	protected JLabel mLabel = new JLabel();

	public static void setDefaultFont(SKMFont font) {
		sDefaultFont = font;
	}

	public SKMLabel() {
		if (sDefaultFont != null) {
			mLabel.setFont(sDefaultFont.getFont());
		}
		setImpl(mLabel);
	}

	public SKMLabel(String text) {
		this();
		setText(text);
		// The size follows only this initial text; a later setText does not resize the label
		// unless fit is called again.
		fit();
	}

	public void setText(String text) {
		mLabel.setText(text);
	}

	public String getText() {
		return mLabel.getText();
	}

	public void setFont(SKMFont font) {
		mLabel.setFont(font.getFont());
	}

	public void setCentering(boolean f) {
		mLabel.setHorizontalAlignment(f ? SwingConstants.CENTER : SwingConstants.LEADING);
	}

	public void fit() {
		Dimension d = mLabel.getPreferredSize();
		// Adds 10 pixels of horizontal padding to the preferred width, so a preferred size of
		// 80x16 becomes 90x16.
		setSize((int)d.getWidth() + 10, (int)d.getHeight());
	}

	public void setTextColor(SKMColor color) {
		mLabel.setForeground(color.getColor());
	}
	@Override
	public void setBackgroundColor(SKMColor color) {
		// A JLabel is transparent by default, so it must be made opaque before the background
		// color can show.
		mLabel.setOpaque(true);
		super.setBackgroundColor(color);
	}
}
