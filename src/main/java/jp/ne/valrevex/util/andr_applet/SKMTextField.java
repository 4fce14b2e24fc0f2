/*
 * Single-line text input on an ExJTextField, registered directly through setImpl so SKMUI's
 * geometry and visibility calls act on the field itself. The constructor wires two listeners once:
 * field action events go to the ButtonCallback, and every document insert, remove or attribute
 * change goes to the StateCallback. Both callbacks are read when an event fires, so they may be
 * set or replaced at any time, and a null callback means the event is ignored. A static default
 * font applies to fields created after it is set.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import jp.ne.valrevex.util.ui.ExJTextField;

public class SKMTextField extends SKMUI{
	
	private static SKMFont sDefaultFont;

	public static void setDefaultFont(SKMFont font) {
		sDefaultFont = font;
	}
	
	private ExJTextField mTextField = new ExJTextField(16);
	private ButtonCallback mButtonCallback;
	private StateCallback mStateCallback;

	
	public SKMTextField() {

		mTextField.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent arg0) {
				if(mButtonCallback != null) {
					mButtonCallback.pressed();
				}
			}
		});
		
		mTextField.getDocument().addDocumentListener(new DocumentListener() {
			@Override
			public void removeUpdate(DocumentEvent arg0) {
				if(mStateCallback != null) {
					mStateCallback.changed();
				}
			}
			
			@Override
			public void insertUpdate(DocumentEvent arg0) {
				if(mStateCallback != null) {
					mStateCallback.changed();
				}
			}
			
			@Override
			public void changedUpdate(DocumentEvent arg0) {
				if(mStateCallback != null) {
					mStateCallback.changed();
				}
			}
		});

		if(sDefaultFont != null) {
			mTextField.setFont(sDefaultFont.getFont());
		}
		setImpl(mTextField);
	}
	
	public void setMaxLength(int max) {
		mTextField.setMaxLength(max);
	}
	
	public void setText(String text) {
		mTextField.setText(text);
	}
	
	public String getText(){
		return mTextField.getText();
	}

	public void setHint(String hint) {
		mTextField.setHint(hint);
	}

	public void setFont(SKMFont font) {
		mTextField.setFont(font.getFont());		
	}

	public void setButtonCallback(ButtonCallback callback) {
		mButtonCallback = callback;
	}

	public void setStateCallback(StateCallback callback) {
		mStateCallback = callback;
	}
	
}
