/*
 * Multi-line text input built on an ExJTextArea wrapped in a JScrollPane. The scroll pane is
 * registered through setImpl, so SKMUI's position, size, visibility and enabled calls act on it,
 * while the text, font, wrapping and length setters go straight to the inner text area. A static
 * default font, if set, is applied to each area created afterwards.
 */
package jp.ne.valrevex.util.andr_applet;

import javax.swing.JScrollPane;

import jp.ne.valrevex.util.ui.ExJTextArea;

public class SKMTextArea extends SKMUI{

	private static SKMFont sDefaultFont;

	public static void setDefaultFont(SKMFont font) {
		sDefaultFont = font;
	}

	private ExJTextArea mTextArea = new ExJTextArea(4,8);

	public SKMTextArea() {
		if(sDefaultFont != null) {
			mTextArea.setFont(sDefaultFont.getFont());
		}
		
		JScrollPane scroll = new JScrollPane(mTextArea);
		
		setImpl(scroll);
	}
	
	public void setEditable(boolean f) {
		mTextArea.setEditable(f);
	}

	public void setLineWrap(boolean f) {
		mTextArea.setLineWrap(f);
	}

	@Override
	public boolean setEnabled(boolean f) {
		// super only reaches the scroll pane, so the inner text area is enabled or disabled
		// separately.
		boolean ret = super.setEnabled(f);
		mTextArea.setEnabled(f);
		return ret;
	}
	
	public void setRow(int row) {
		mTextArea.setRows(row);
	}

	public void setColumn(int column) {
		mTextArea.setColumns(column);
	}
	
	public void setMaxLength(int max) {
		mTextArea.setMaxLength(max);
	}
	
	public void setText(String text) {
		mTextArea.setText(text);
	}
	
	public String getText(){
		return mTextArea.getText();
	}

	public void append(String text) {
		mTextArea.append(text);
	}

	public void setHint(String hint) {
		mTextArea.setHint(hint);		
	}
	
	public void setFont(SKMFont font) {
		mTextArea.setFont(font.getFont());
	}


}
