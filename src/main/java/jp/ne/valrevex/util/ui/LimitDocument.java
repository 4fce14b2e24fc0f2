package jp.ne.valrevex.util.ui;

import javax.swing.UIManager;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.PlainDocument;

/**
 * Document that refuses text beyond a maximum length (no limit until one is set).
 */
public class LimitDocument extends PlainDocument {

    private JTextComponent mComponent;
    /**
     * -1 means no limit.
     */
    private int mMaxLength = -1;

    public LimitDocument(JTextComponent component) {
        // The component is used only as the target of the error feedback.
        mComponent = component;
    }

    public int getMaxLength() {
        return mMaxLength;
    }

    /**
     * A new limit does not trim text that is already in the document.
     */
    public void setMaxLength(int max) {
        mMaxLength = max;
    }

    /**
     * Inserts only as much of str as fits; the rest is refused with the look and feel's error
     * feedback.
     */
    @Override
    public void insertString(int offs, String str, AttributeSet a) throws BadLocationException {
        if (str == null) {
            return;
        }
        if (mMaxLength != -1) {
            // Clamped at 0 for a document already over the limit, which then takes an empty
            // insert. Example: max 10, length 8, inserting "abcde" inserts only "ab".
            int room = Math.max(0, mMaxLength - getLength());
            if (room < str.length()) {
                str = str.substring(0, room);
                UIManager.getLookAndFeel().provideErrorFeedback(mComponent);
            }
        }
        super.insertString(offs, str, a);
    }
}
