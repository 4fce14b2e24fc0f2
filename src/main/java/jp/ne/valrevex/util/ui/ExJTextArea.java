/*
 * A JTextArea whose text model is a LimitDocument, which also supplies the maximum length. While
 * the area is empty it paints a hint in bold light gray. init installs the new document after the
 * superclass constructor has built the component and copies any initial text into it.
 */
package jp.ne.valrevex.util.ui;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.JTextArea;

public class ExJTextArea extends JTextArea {

    private LimitDocument mDoc;
    private String mHint;

    public ExJTextArea() {
        super();
        init();
    }

    public ExJTextArea(int row, int col) {
        super(row, col);
        init();
    }

    public ExJTextArea(String text, int row, int col) {
        super(text, row, col);
        init();
    }

    private final void init() {
        mDoc = new LimitDocument(this);
        mHint = "";
        try {
            // Text given to the superclass constructor lives in the old document, so it is copied
            // into mDoc before setDocument replaces that model; otherwise it would be lost.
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
        // The hint appears only while there is no text and a non-empty hint is set; the default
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
        // The baseline sits one ascent below the border's top inset, so the glyphs start inside
        // the border's top-left corner. The font and color of g are restored afterward.
        g.drawString(mHint, insets.left, insets.top + h);
        g.setColor(preColor);
        g.setFont(preFont);

    }
}
