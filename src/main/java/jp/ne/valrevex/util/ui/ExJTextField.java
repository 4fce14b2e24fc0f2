/*
 * A JTextField whose text model is a LimitDocument, which supplies the length limit. While the
 * field is empty it paints a hint in bold light gray. init swaps in the new document after the
 * superclass constructor has run and copies the initial text across.
 */
package jp.ne.valrevex.util.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextField;

public class ExJTextField extends JTextField {

    private LimitDocument mDoc;
    private String mHint;

    public ExJTextField(int col) {
        super(col);
        init();
    }

    public ExJTextField(String s) {
        super(s);
        init();
    }

    public ExJTextField(String s, int col) {
        super(s, col);
        init();
    }

    private final void init() {
        mDoc = new LimitDocument(this);
        mHint = "";
        try {
            // The constructor's text sits in the old document, so it must be copied into mDoc
            // before setDocument discards that model.
            mDoc.insertString(0, getText(), null);
        }catch (Exception e) {
            e.printStackTrace();
        }
        setDocument(mDoc);
        // Puts the caret after the copied text.
        setCaretPosition(getText().length());
        addFocusListener(new FocusListener() {

            @Override
            public void focusLost(FocusEvent e) {
                repaint();
            }

            @Override
            public void focusGained(FocusEvent e) {
                repaint(); 
            }
            
        });
    }

    public int getMaxLength() {
        return mDoc.getMaxLength();
    }

    public void setMaxLength(int max) {
        mDoc.setMaxLength(max);
    }
    
    public void setHint(String hint){
        mHint = hint;
    }
    
    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);
        // The hint is drawn only while the field is empty and a non-empty hint is set; the default
        // empty hint turns it off.
        if (getText().length() != 0 || mHint.length() == 0) {
            return;
        }
        Font preFont = g.getFont();
        Color preColor = g.getColor();
        g.setFont(new Font(getFont().getName(), Font.BOLD, getFont().getSize()));
        g.setColor(Color.LIGHT_GRAY);
        Insets insets = getBorder().getBorderInsets(this);
        int h = g.getFontMetrics().getAscent();
        // The baseline sits one ascent below the border's top inset, keeping the glyphs inside the
        // border. The font and color of g are restored afterward.
        g.drawString(mHint, insets.left, insets.top + h);
        g.setColor(preColor);
        g.setFont(preFont);
    }
}
