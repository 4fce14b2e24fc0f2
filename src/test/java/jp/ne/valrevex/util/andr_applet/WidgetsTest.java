/*
 * Tests the platform layer's controls inside a running example game. Tests that need controls set
 * mSetup, which WidgetGame runs on every reset, so the controls exist once start returns. Presses
 * reach the view's listeners as mouse events, and WidgetGame routes them to the added buttons and
 * to the slider, which it paints itself. Text is typed into the Swing components under the
 * controls. The last three tests build controls and layouts directly, and two of them run without
 * a game.
 */
package jp.ne.valrevex.util.andr_applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.plaf.basic.ComboPopup;
import javax.swing.text.JTextComponent;

import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.ui.ExJTextField;

/** The platform layer's controls, each in the example game as a game adds them. */
public class WidgetsTest extends GameTestBase {
    /**
     * Filled by mSetup on the game thread and read by the test afterwards.
     */
    private SKMRadioButton[] mRadios = new SKMRadioButton[3];
    private SKMCheckBox mCheck;
    private SKMCheckBox mDisabledCheck;
    private SKMToggleButton mToggle;
    private SKMSlider mSlider;
    private SKMTextField mField;
    private SKMTextArea mArea;
    private SKMSelectBox mSelect;
    /**
     * Callbacks append here in order, so a test compares the whole sequence as one string.
     */
    private final List<String> mCalls = new ArrayList<String>();
    /** What the game adds on each reset. */
    private Runnable mSetup = () -> { };

    /** The example game whose presses go to the buttons it added, and whose slider follows drags. */
    private class WidgetGame extends ExampleGame {
        WidgetGame() {
            super(null, "");
        }
        @Override
        protected void myReset() {
            super.myReset();
            // Runs after the base reset, so the controls are added again on each reset.
            mSetup.run();
        }
        @Override
        protected boolean myMousePressed(int mx, int my, int button) {
            if (mSlider != null) {
                // The hit test on press marks the slider pressed when its thumb is hit; drags then
                // check that flag.
                mSlider.isHit(mx, my);
            }
            // A press counts as handled if the base handles it or any added button is hit.
            return super.myMousePressed(mx, my, button) || isButtonHit(mx, my) != null;
        }
        @Override
        protected boolean myMouseDragged(int mx, int my) {
            if (mSlider != null && mSlider.isPressed()) {
                // Only a slider pressed on its thumb follows the drag.
                mSlider.setBarPosition(mx, my);
            }
            return super.myMouseDragged(mx, my);
        }
        @Override
        protected void paintGame(SKMGraphics g) {
            super.paintGame(g);
            if (mSlider != null) {
                // The slider is never added to the game, so it is painted here.
                mSlider.paint(g);
            }
        }
    }

    private void press(SKMButton b) throws Exception {
        // Clicks the centre of the button's area.
        click(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
    }

    /** A left-button mouse event at x, y of the view, dispatched to the listeners SKMView registers. */
    private void mouse(int id, int x, int y) throws Exception {
        // dispatchEvent lets the component route each id, so drags reach its motion listeners,
        // which click does not call.
        SwingUtilities.invokeAndWait(() -> mGame.dispatchEvent(new MouseEvent(mGame, id, System.currentTimeMillis(),
                MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Types the text as the component's UI does: a letter or a line break replaces the selection, Enter in a field posts its action. */
    private static void type(JTextComponent c, String text) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            for (char ch : text.toCharArray()) {
                // A field takes no newline; posting the action stands in for Enter.
                if (ch == '\n' && c instanceof JTextField) {
                    ((JTextField) c).postActionEvent();
                } else {
                    // replaceSelection inserts through the document, so any length limit applies
                    // as in real typing.
                    c.replaceSelection(String.valueOf(ch));
                }
            }
        });
    }

    @Test
    public void radioButtonsSelectOneOfTheirGroupAndCheckBoxesToggle() throws Exception {
        mSetup = () -> {
            SKMButtonGroup group = new SKMButtonGroup();
            for (int i = 0; i < 3; i++) {
                mRadios[i] = new SKMRadioButton("radio " + i, 20, 20 + 40 * i, false);
                mRadios[i].setStandardMode(true);
                group.add(mRadios[i]);
                mGame.addUi(mRadios[i]);
            }
            mCheck = new SKMCheckBox("check", 200, 20, false);
            mDisabledCheck = new SKMCheckBox("disabled", 200, 60, false);
            mDisabledCheck.setEnabled(false);
            mGame.addUi(mCheck);
            // The disabled box goes in through addButton and the others through addUi, so both
            // ways of adding are pressed.
            mGame.addButton(mDisabledCheck);
        };
        start(WidgetGame::new);
        press(mRadios[1]);
        assertTrue(mRadios[1].isSelected());
        press(mRadios[2]);
        assertFalse(mRadios[1].isSelected());
        assertTrue(mRadios[2].isSelected());
        // Pressing the selected radio again keeps it selected.
        press(mRadios[2]);
        assertTrue(mRadios[2].isSelected());
        assertFalse(mRadios[0].isSelected() || mRadios[1].isSelected());
        press(mCheck);
        assertTrue(mCheck.isSelected());
        press(mCheck);
        assertFalse(mCheck.isSelected());
        // A disabled box ignores the press.
        press(mDisabledCheck);
        assertFalse(mDisabledCheck.isSelected());
    }

    @Test
    public void textFieldTakesTypedTextUpToItsLimit() throws Exception {
        mSetup = () -> {
            mField = new SKMTextField();
            mField.setXY(20, 20);
            mField.setSize(200, 30);
            mField.setMaxLength(3);
            mField.setButtonCallback(() -> mCalls.add("enter " + mField.getText()));
            mField.setStateCallback(() -> mCalls.add("changed"));
            mGame.addUi(mField);
            mArea = new SKMTextArea();
            mArea.setXY(20, 80);
            mArea.setSize(200, 100);
            mArea.setMaxLength(4);
            mGame.addUi(mArea);
        };
        start(WidgetGame::new);
        // The field takes a, b, c, each firing the state callback, and refuses d; Enter then fires
        // the button callback with "abc".
        type((JTextField) mField.getImpl(), "abcd\n");
        assertEquals("abc", mField.getText());
        assertEquals("[changed, changed, changed, enter abc]", mCalls.toString());
        // The area's impl is a scroll pane, so the text area is found inside it. The newline
        // counts toward the limit of 4, so w is refused.
        type(find((JScrollPane) mArea.getImpl(), JTextArea.class).get(0), "x\nyzw");
        assertEquals("x\nyz", mArea.getText());
    }

    @Test
    public void selectBoxSliderAndToggleFollowTheUser() throws Exception {
        mSetup = () -> {
            mSelect = new SKMSelectBox(new String[] {"red", "green", "blue"});
            mSelect.setXY(20, 20);
            mSelect.setSize(120, 30);
            mSelect.setCallback((item, index) -> mCalls.add(item + " " + index));
            mGame.addUi(mSelect);
            mSlider = new SKMSlider(0, 10, 5);
            mSlider.setXY(20, 300);
            mSlider.setSize(208, 30);
            mToggle = new SKMToggleButton("toggle", 300, 20, SKM.getGraphics(), null, false);
            mGame.addButton(mToggle);
        };
        start(WidgetGame::new);
        JComboBox<?> combo = (JComboBox<?>) mSelect.getImpl();
        // a click on the box opens its list; a click on the third row selects it there, then in the box
        SwingUtilities.invokeAndWait(() -> combo.setPopupVisible(true));
        assertTrue(combo.isPopupVisible());
        // The popup, and through it the list, is the combo UI's first accessible child.
        JList<?> list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
        SwingUtilities.invokeAndWait(() -> {
            list.setSelectedIndex(2);
            // Copying the list choice into the box is what a click on a row does; the callback
            // receives item and index.
            combo.setSelectedIndex(list.getSelectedIndex());
            combo.setPopupVisible(false);
        });
        assertEquals("[blue 2]", mCalls.toString());
        assertEquals("blue", mSelect.getSelectedItem());

        // the thumb of 5 sits at the middle of the track 12..196: 104
        mouse(MouseEvent.MOUSE_PRESSED, 20 + 104, 315);
        // Track 12..196 is 184 long, and x = 20 + 58 is a quarter along it (12 + 46), so the value
        // is 10 / 4 = 2.5.
        mouse(MouseEvent.MOUSE_DRAGGED, 20 + 58, 320);
        assertEquals(2.5, mSlider.getValue(), 0);
        // Drags past either end clamp to the range 0..10.
        mouse(MouseEvent.MOUSE_DRAGGED, 0, 320);
        assertEquals(0, mSlider.getValue(), 0);
        mouse(MouseEvent.MOUSE_DRAGGED, 400, 320);
        assertEquals(10, mSlider.getValue(), 0);
        mouse(MouseEvent.MOUSE_RELEASED, 400, 320);

        // Each press on the toggle flips its state.
        press(mToggle);
        assertTrue(mToggle.isSelected());
        press(mToggle);
        assertFalse(mToggle.isSelected());
    }

    @Test
    public void groupsAreApartAndOnlyARealPressOnTheAreaChangesState() throws Exception {
        start(WidgetGame::new);
        SKMButtonGroup a = new SKMButtonGroup();
        SKMButtonGroup b = new SKMButtonGroup();
        for (int i = 0; i < 3; i++) {
            mRadios[i] = new SKMRadioButton("r" + i, 0, 0, false);
            (i < 2 ? a : b).add(mRadios[i]);
        }
        // Radios 0 and 1 share group a and radio 2 is alone in b. Hits here select, so selecting 1
        // clears 0 but leaves 2.
        mRadios[0].isHit(2, 2);
        mRadios[2].isHit(2, 2);
        mRadios[1].isHit(2, 2);
        assertFalse(mRadios[0].isSelected());
        assertTrue(mRadios[1].isSelected() && mRadios[2].isSelected());

        // the area is the core plus the padding, edges included
        SKMButton button = new SKMButton("b", 10, 10, 30, 20, false);
        button.setPadSize(4, 2);
        button.setXY(10, 10);
        // The 30x20 core plus 4 px per side in x and 2 in y spans x 10..48 and y 10..34, both ends
        // included.
        assertTrue(button.isHit(10, 10) && button.isHit(48, 34));
        // (9, 20) is just left of the area and (20, 35) just below it.
        assertFalse(button.isHit(9, 20) || button.isHit(20, 35));
        button.setEnabled(false);
        // A disabled button misses the plain hit test; the form with true, true still reports the
        // hit but leaves it unpressed.
        assertFalse(button.isHit(20, 20));
        assertTrue(button.isHit(20, 20, true, true));
        assertFalse(button.isPressed());

        mToggle = new SKMToggleButton("t", 0, 0, SKM.getGraphics(), null, false);
        mCheck = new SKMCheckBox("c", 0, 0, false);
        for (SKMButton t : new SKMButton[] {mToggle, mCheck}) {
            // Neither of these isHit forms changes the toggle or check state.
            t.isHit(2, 2, false);
            t.isHit(2, 2, true, true);
        }
        assertFalse(mToggle.isSelected() || mCheck.isSelected());

        // the slider takes presses on its thumb and 10 px around it only
        mSlider = new SKMSlider(0, 10, 0);
        mSlider.setXY(0, 0);
        mSlider.setSize(108, 30);
        // A hit on the thumb area sets pressed, and the following miss clears it again.
        assertTrue(mSlider.isHit(2, 15) && mSlider.isHit(30, 15) && mSlider.isPressed());
        assertFalse(mSlider.isHit(31, 15) || mSlider.isPressed());
        mSlider.setEnabled(false);
        // Disabled, the slider misses even on its thumb.
        assertFalse(mSlider.isHit(12, 15));
    }

    @Test
    public void lengthLimitTakesWhatFitsAtTheInsertPoint() throws Exception {
        ExJTextField field = new ExJTextField("ab", 8);
        field.setMaxLength(4);
        field.setCaretPosition(1);
        // With limit 4 and "ab", only 2 places are free at the caret, so "XY" goes in and "Z" is
        // refused.
        field.replaceSelection("XYZ");
        assertEquals("aXYb", field.getText());
        field.select(1, 3);
        // The selected "XY" is removed before the insert, leaving "ab" with room 2, so "12" fits
        // whole.
        field.replaceSelection("123");
        assertEquals("a12b", field.getText());
        // Lowering the limit leaves the text already there.
        field.setMaxLength(2);
        assertEquals("a12b", field.getText());
        // setText replaces the whole text, so only "wx" of "wxyz" fits the limit of 2.
        field.setText("wxyz");
        assertEquals("wx", field.getText());
    }

    @Test
    public void centeringLayoutsSkipEmptyEntries() {
        SKMArray<SKMUI> uis = new SKMArray<SKMUI>();
        for (int i = 0; i < 2; i++) {
            SKMUI ui = new SKMUI();
            ui.setSize(40, 20);
            uis.add(ui);
            uis.add(null);
        }
        // Nulls are skipped: two 40 px entries with a gap of 10 span 90, so centred on 100 they
        // start at 55 and 105.
        SKMUI.layoutHorizontalCenteringAt(100, 50, 10, uis);
        assertEquals(55, uis.get(0).getX());
        assertEquals(105, uis.get(2).getX());
        // Two 20 px entries with a gap of 10 span 50, so centred on 50 they start at 25 and 55.
        SKMUI.layoutVerticalCenteringAt(100, 50, 10, uis);
        assertEquals(25, uis.get(0).getY());
        assertEquals(55, uis.get(2).getY());
    }
}
