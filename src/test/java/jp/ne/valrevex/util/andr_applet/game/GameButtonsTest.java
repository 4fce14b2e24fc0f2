/*
 * Drives an ExampleGame subclass with synthetic AWT mouse events and drawn frames to check buttons
 * as a game wires them: drawing, callbacks, drag directions, an AnimNumber's animation and the
 * pause menu. Each test builds its buttons in myInit and registers them with addButton. Hits are
 * routed from the myMouseReleased and myMouseDragged hooks, and the test body reads positions and
 * pixels afterwards. The mouse helper delivers each event on the event dispatch thread and waits,
 * so the next assertion sees its effect. The inherited frames and screen helpers let the game draw
 * before pixels are sampled.
 */
package jp.ne.valrevex.util.andr_applet.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;

import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.andr_applet.GameTestBase;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

/** The game's buttons as a game uses them: press on release, drag directions, values, the pause menu. */
public class GameButtonsTest extends GameTestBase {
    /**
     * Set inside the anonymous game's myInit and read by the test body afterwards, so they are
     * fields rather than locals.
     */
    private CButton ok, dark, retry, quit;
    private ItemButton item;
    private DirectionButton pad;

    /**
     * Builds one button-1 MouseEvent at (x, y) and hands it to every listener on mGame. Pressed
     * and released go to the MouseListeners, dragged goes to the MouseMotionListeners, and any
     * other id reaches no listener. invokeAndWait blocks until delivery has finished.
     */
    private void mouse(int id, int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            MouseEvent e = new MouseEvent(mGame, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
            for (MouseListener l : mGame.getMouseListeners()) {
                if (id == MouseEvent.MOUSE_PRESSED) {
                    l.mousePressed(e);
                } else if (id == MouseEvent.MOUSE_RELEASED) {
                    l.mouseReleased(e);
                }
            }
            for (MouseMotionListener l : mGame.getMouseMotionListeners()) {
                if (id == MouseEvent.MOUSE_DRAGGED) {
                    l.mouseDragged(e);
                }
            }
        });
    }

    /** A press held for a few frames, as a hand gives it, then the release. */
    private void press(int x, int y) throws Exception {
        mouse(MouseEvent.MOUSE_PRESSED, x, y);
        frames(3);
        mouse(MouseEvent.MOUSE_RELEASED, x, y);
    }

    /**
     * Delegates to GameWorldTest.near so both classes share one test: an 11x11 box around (x, y),
     * with a summed RGB difference below 100.
     */
    static boolean near(BufferedImage img, int x, int y, Color c) {
        return GameWorldTest.near(img, x, y, c);
    }

    @Test
    public void buttonsDrawReportPressesAndDirections() throws Exception {
        List<String> pressed = new ArrayList<String>();
        // Moved and painted only in paintUi, so its animation advances once per drawn frame.
        AnimNumber score = new AnimNumber(100, 440, new SKMFont(30));
        // A one-element array lets the anonymous game's drag hook store the last direction read.
        int[] dir = {0};
        start(() -> new ExampleGame(null, "") {
            @Override
            protected void myInit() {
                super.myInit();
                // Unlike the other buttons, this CButton gets no setVisible call, yet the test
                // expects its background to be drawn.
                ok = new CButton("OK", 100, 100);
                ok.setButtonCallback(() -> pressed.add("ok"));
                dark = new DarkGlazeButton("Dark", new SKMFont(18));
                dark.setCenterXY(250, 100);
                dark.setVisible(true);
                dark.setButtonCallback(() -> pressed.add("dark"));
                item = new ItemButton(GameWorldTest.solid(40, 40, Color.GREEN));
                item.setCenterXY(400, 100);
                item.setVisible(true);
                pad = new DirectionButton(450, 330, 100, DirectionButton.TYPE_8DIR);
                // The pad is registered for drawing and input but is left out of the release loop
                // below.
                for (SKMButton b : new SKMButton[] {ok, dark, item, pad}) {
                    addButton(b);
                }
            }

            @Override
            protected boolean myMouseReleased(int mx, int my, int button) {
                // Presses fire on release: every listed button under the release point runs its
                // callback. The pad is excluded because it reports only through dragging.
                for (SKMButton b : new SKMButton[] {ok, dark, item}) {
                    if (b.isHit(mx, my)) {
                        b.pressed();
                    }
                }
                return super.myMouseReleased(mx, my, button);
            }

            @Override
            protected boolean myMouseDragged(int mx, int my) {
                // A direction is read only while the drag point is inside the pad's hit area.
                if (pad.isHit(mx, my)) {
                    dir[0] = pad.getDir();
                }
                return super.myMouseDragged(mx, my);
            }

            @Override
            protected void paintUi(SKMGraphics g) {
                score.move();
                score.paint(g);
            }
        });
        // Changing from 100 to 70 starts an animation; two frames let it run part way before the
        // capture.
        score.setNumber(70);
        frames(2);
        BufferedImage s = screen();
        // Sampled 3 pixels inside the button's left edge, so the background is hit rather than the
        // text.
        assertTrue("CButton background", near(s, ok.getX() + 3, 100, new Color(230, 220, 220)));
        assertTrue("DarkGlazeButton text", near(s, 250, 100, new Color(240, 240, 240)));
        assertTrue("ItemButton image", near(s, 400, 100, Color.GREEN));
        // Orange must appear in x 125 to 140 below y 300 and nowhere in 141 to 200. While
        // animating, the number stays left of x 141.
        assertTrue("AnimNumber grows in the plus colour, to the left of the right edge it has at rest",
                GameWorldTest.has(s, 125, 300, 140, 479, Color.ORANGE));
        assertFalse(GameWorldTest.has(s, 141, 300, 200, 479, Color.ORANGE));
        // finishAnimation skips to rest; the number is then white in the band from y 410 down to
        // its baseline at 440.
        score.finishAnimation();
        frames(2);
        s = screen();
        assertTrue("AnimNumber at rest", GameWorldTest.has(s, 125, 410, 140, 440, Color.WHITE));
        assertFalse(GameWorldTest.has(s, 141, 410, 200, 440, Color.WHITE));
        // Never given a new number and painted straight onto an off-screen image, with no game
        // involved.
        AnimNumber idle = new AnimNumber(10, 30, new SKMFont(30));
        idle.setCountMax(10);
        BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
        idle.paint(new SKMGraphics(null, img.createGraphics()));
        assertTrue("a lower count max keeps an idle number at rest", GameWorldTest.has(img, 0, 0, 59, 39, Color.WHITE));
        // a text button of a given size paints its text in the base font
        new SKMButton("Sized", 0, 0, 60, 30, false).paint(new SKMGraphics(null, img.createGraphics()));
        item.setCovered(true);
        frames(2);
        // With the darkening, a pure green image is expected to read close to (0, 95, 0).
        assertTrue("a covered ItemButton is darkened", near(screen(), 400, 100, new Color(0, 95, 0)));
        item.setCovered(false);
        AnimNumber mono = new AnimNumber(0, 0, new SKMFont(SKMFont.Monospaced, SKMFont.PLAIN, 30));
        mono.setNumber(70);
        SKMGraphics g = new SKMGraphics(null, s.createGraphics());
        // getStringWidth is expected to set the number's own font on the passed graphics, which
        // the assertion reads back from the Graphics2D.
        mono.getStringWidth(g);
        assertEquals("a growing number keeps its font", "Monospaced", g.getGraphics().getFont().getName());

        // The OK and Dark presses fire their callbacks and the item has none. The press at (100,
        // 300) hits nothing, so the list holds exactly ok then dark.
        press(100, 100);
        press(250, 100);
        mouse(MouseEvent.MOUSE_PRESSED, 100, 300);
        mouse(MouseEvent.MOUSE_RELEASED, 100, 300);
        assertEquals(List.of("ok", "dark"), pressed);

        // Each drag stores pad.getDir(). The expected values are 2 at (540, 380), 9 at (470, 350)
        // and 4 at (500, 420).
        mouse(MouseEvent.MOUSE_PRESSED, 500, 380);
        mouse(MouseEvent.MOUSE_DRAGGED, 540, 380);
        assertEquals(2, dir[0]);
        mouse(MouseEvent.MOUSE_DRAGGED, 470, 350);
        assertEquals(9, dir[0]);
        mouse(MouseEvent.MOUSE_DRAGGED, 500, 420);
        assertEquals(4, dir[0]);
        mouse(MouseEvent.MOUSE_RELEASED, 500, 420);
    }

    @Test
    public void pauseButtonShowsTheMenuWhoseButtonsActAndResume() throws Exception {
        List<String> pressed = new ArrayList<String>();
        ExampleGame game = start(() -> new ExampleGame(null, "") {
            @Override
            protected void myInit() {
                super.myInit();
                // Turns on the view's pause button, which the test later reads from the private
                // GameView field mPauseButton.
                setUsePauseButton(true);
                retry = new CButton("Retry");
                quit = new CButton("Quit");
                retry.setButtonCallback(() -> pressed.add("retry"));
                quit.setButtonCallback(() -> pressed.add("quit"));
                // The buttons start hidden and are registered for pausing too. The test expects
                // them shown while paused and hidden after resuming.
                for (CButton b : new CButton[] {retry, quit}) {
                    b.setVisible(false);
                    addButton(b);
                    addButtonOnPausing(b);
                }
            }
        });
        PauseButton pause = field(game, GameView.class, "mPauseButton");
        assertTrue(pause.isVisible());
        // Pausing happens on the press: the test waits for isPausing before it sends the release.
        mouse(MouseEvent.MOUSE_PRESSED, pause.getCenterX(), pause.getCenterY());
        waitUntil(() -> game.isPausing());
        mouse(MouseEvent.MOUSE_RELEASED, pause.getCenterX(), pause.getCenterY());
        assertTrue(retry.isVisible() && quit.isVisible());
        // The menu lays out as one row, left to right: the pause button, retry, then quit.
        assertEquals(retry.getCenterY(), quit.getCenterY());
        assertTrue(pause.getCenterX() < retry.getCenterX() && retry.getCenterX() < quit.getCenterX());
        assertTrue(near(screen(), quit.getX() + 3, quit.getCenterY(), new Color(230, 220, 220)));
        // Pressing quit resumes the game; after the release its callback alone has run and both
        // menu buttons are hidden.
        mouse(MouseEvent.MOUSE_PRESSED, quit.getCenterX(), quit.getCenterY());
        waitUntil(() -> !game.isPausing());
        mouse(MouseEvent.MOUSE_RELEASED, quit.getCenterX(), quit.getCenterY());
        assertEquals(List.of("quit"), pressed);
        assertFalse(retry.isVisible() || quit.isVisible());
    }
}
