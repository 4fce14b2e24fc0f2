package jp.ne.valrevex.util.andr_applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JList;
import javax.swing.plaf.basic.ComboPopup;

import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.ui.ExJTextField;

/** The platform layer's controls, each in the example game as a game adds them. */
public class WidgetsTest extends GameTestBase {
    private SKMRadioButton[] mRadios = new SKMRadioButton[3];
    private SKMCheckBox mCheck;
    private SKMCheckBox mDisabledCheck;
    private SKMToggleButton mToggle;
    private SKMSlider mSlider;
    private SKMTextField mField;
    private SKMTextArea mArea;
    private SKMSelectBox mSelect;
    private final List<String> mCalls = new ArrayList<String>();
    private Robot mRobot;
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
            mSetup.run();
        }
        @Override
        protected boolean myMousePressed(int mx, int my, int button) {
            if (mSlider != null) {
                mSlider.isHit(mx, my);
            }
            return super.myMousePressed(mx, my, button) || isButtonHit(mx, my) != null;
        }
        @Override
        protected boolean myMouseDragged(int mx, int my) {
            if (mSlider != null && mSlider.isPressed()) {
                mSlider.setBarPosition(mx, my);
            }
            return super.myMouseDragged(mx, my);
        }
        @Override
        protected void paintGame(SKMGraphics g) {
            super.paintGame(g);
            if (mSlider != null) {
                mSlider.paint(g);
            }
        }
    }

    private void press(SKMButton b) throws Exception {
        click(b.getX() + b.getWidth() / 2, b.getY() + b.getHeight() / 2);
    }

    /** A real click at x, y of the component. */
    private void robotClick(Component c, int x, int y) throws Exception {
        robotMove(c, x, y);
        mRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        mRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        mRobot.waitForIdle();
    }

    private void robotMove(Component c, int x, int y) throws Exception {
        if (mRobot == null) {
            mRobot = new Robot();
            mRobot.setAutoDelay(30);
        }
        Point p = c.getLocationOnScreen();
        mRobot.mouseMove(p.x + x, p.y + y);
        mRobot.waitForIdle();
    }

    private void type(int... keys) {
        for (int key : keys) {
            mRobot.keyPress(key);
            mRobot.keyRelease(key);
        }
        mRobot.waitForIdle();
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
            mGame.addButton(mDisabledCheck);
        };
        start(WidgetGame::new);
        press(mRadios[1]);
        assertTrue(mRadios[1].isSelected());
        press(mRadios[2]);
        assertFalse(mRadios[1].isSelected());
        assertTrue(mRadios[2].isSelected());
        press(mRadios[2]);
        assertTrue(mRadios[2].isSelected());
        assertFalse(mRadios[0].isSelected() || mRadios[1].isSelected());
        press(mCheck);
        assertTrue(mCheck.isSelected());
        press(mCheck);
        assertFalse(mCheck.isSelected());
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
        robotClick(mField.getImpl(), 10, 10);
        type(KeyEvent.VK_A, KeyEvent.VK_B, KeyEvent.VK_C, KeyEvent.VK_D, KeyEvent.VK_ENTER);
        waitUntil(() -> mCalls.size() == 4);
        assertEquals("abc", mField.getText());
        assertEquals("[changed, changed, changed, enter abc]", mCalls.toString());
        robotClick(mArea.getImpl(), 10, 10);
        type(KeyEvent.VK_X, KeyEvent.VK_ENTER, KeyEvent.VK_Y, KeyEvent.VK_Z, KeyEvent.VK_W);
        waitUntil(() -> "x\nyz".equals(mArea.getText()));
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
        robotClick(combo, 60, 15);
        waitUntil(() -> combo.isPopupVisible());
        JList<?> list = ((ComboPopup) combo.getUI().getAccessibleChild(combo, 0)).getList();
        robotClick(list, 10, list.getCellBounds(2, 2).y + 5);
        waitUntil(() -> mCalls.contains("blue 2"));
        assertEquals("blue", mSelect.getSelectedItem());

        // the thumb of 5 sits at the middle of the track 12..196: 104
        robotMove(mGame, 20 + 104, 315);
        mRobot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robotMove(mGame, 20 + 58, 320);
        waitUntil(() -> mSlider.getValue() == 2.5);
        robotMove(mGame, 0, 320);
        waitUntil(() -> mSlider.getValue() == 0);
        robotMove(mGame, 400, 320);
        waitUntil(() -> mSlider.getValue() == 10);
        mRobot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);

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
        mRadios[0].isHit(2, 2);
        mRadios[2].isHit(2, 2);
        mRadios[1].isHit(2, 2);
        assertFalse(mRadios[0].isSelected());
        assertTrue(mRadios[1].isSelected() && mRadios[2].isSelected());

        // the area is the core plus the padding, edges included
        SKMButton button = new SKMButton("b", 10, 10, 30, 20, false);
        button.setPadSize(4, 2);
        button.setXY(10, 10);
        assertTrue(button.isHit(10, 10) && button.isHit(48, 34));
        assertFalse(button.isHit(9, 20) || button.isHit(20, 35));
        button.setEnabled(false);
        assertFalse(button.isHit(20, 20));
        assertTrue(button.isHit(20, 20, true, true));
        assertFalse(button.isPressed());

        mToggle = new SKMToggleButton("t", 0, 0, SKM.getGraphics(), null, false);
        mCheck = new SKMCheckBox("c", 0, 0, false);
        for (SKMButton t : new SKMButton[] {mToggle, mCheck}) {
            t.isHit(2, 2, false);
            t.isHit(2, 2, true, true);
        }
        assertFalse(mToggle.isSelected() || mCheck.isSelected());

        // the slider takes presses on its thumb and 10 px around it only
        mSlider = new SKMSlider(0, 10, 0);
        mSlider.setXY(0, 0);
        mSlider.setSize(108, 30);
        assertTrue(mSlider.isHit(2, 15) && mSlider.isHit(30, 15) && mSlider.isPressed());
        assertFalse(mSlider.isHit(31, 15) || mSlider.isPressed());
        mSlider.setEnabled(false);
        assertFalse(mSlider.isHit(12, 15));
    }

    @Test
    public void lengthLimitTakesWhatFitsAtTheInsertPoint() throws Exception {
        ExJTextField field = new ExJTextField("ab", 8);
        field.setMaxLength(4);
        field.setCaretPosition(1);
        field.replaceSelection("XYZ");
        assertEquals("aXYb", field.getText());
        field.select(1, 3);
        field.replaceSelection("123");
        assertEquals("a12b", field.getText());
        field.setMaxLength(2);
        assertEquals("a12b", field.getText());
        field.setText("wxyz");
        assertEquals("wx", field.getText());
    }
}
