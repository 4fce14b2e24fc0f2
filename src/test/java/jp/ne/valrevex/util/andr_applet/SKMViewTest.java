/*
 * Tests the platform view through the example game. It covers window size and saved position,
 * reopening, Esc ending a separate program with its farewell screen, function keys, language
 * fallback, wrapping, focus-loss pauses, sound spacing, screen shake, phase changes and coordinate
 * conversion. In-process tests go through GameTestBase, which rewrites the settings file and calls
 * the view's listeners directly. The two launch tests start a fresh JVM and drive the real screen
 * with a Robot, so they need a display. The game subclasses here override one hook each to record
 * what the loop does per frame.
 */
package jp.ne.valrevex.util.andr_applet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Rectangle;
import java.awt.Robot;
import java.awt.Toolkit;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

import javax.swing.SwingUtilities;

import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.andr_applet.game.ViewCamera;

/**
 * Several tests read the settings file after stopGame, because the quit it performs is what writes
 * the file.
 */
public class SKMViewTest extends GameTestBase {

    /** Keeps the system messages the view shows. */
    static class RecordingGame extends ExampleGame {
        /**
         * Every system message in the order shown, so a sequence of toggles can be compared as one
         * string.
         */
        final List<String> mMessages = new ArrayList<String>();
        RecordingGame() {
            super(null, "");
        }
        @Override
        protected void setSystemMessage(String message) {
            mMessages.add(message);
            super.setSystemMessage(message);
        }
        /**
         * The raw coordinates the hook received, as "x,y", to compare with the press position the
         * view stores.
         */
        String mPressed;
        @Override
        protected boolean myMousePressed(int mx, int my, int button) {
            mPressed = mx + "," + my;
            return super.myMousePressed(mx, my, button);
        }
    }

    /**
     * Rereads the file on each call, so it reflects whatever was saved last.
     */
    private static Properties saved() throws Exception {
        Properties p = new Properties();
        try (FileReader r = new FileReader(SETTINGS.toFile())) {
            p.load(r);
        }
        return p;
    }

    @Test
    public void windowOpensAtViewSizeAndReopensWhereItWasLeft() throws Exception {
        start(() -> new ExampleGame(null, ""));
        assertTrue(mGame.getFrame().isVisible());
        assertEquals(new Dimension(640, 480), mGame.getMainPanel().getSize());
        // Frames must keep advancing after start returns, not just reach the count start waited
        // for.
        int count = mGame.mCount;
        frames(3);
        assertTrue(count < mGame.mCount);
        // The move runs on the event thread; stopGame then saves it, and a run count of 1 marks
        // this as the first run.
        SwingUtilities.invokeAndWait(() -> mGame.getFrame().setLocation(100, 60));
        stopGame();
        assertEquals("100", saved().getProperty("skmview_window_x"));
        assertEquals("60", saved().getProperty("skmview_window_y"));
        assertEquals("1", saved().getProperty("run_count"));

        // a new start of the program, as a player starts it again
        Process process = launch(SETTINGS.toAbsolutePath().getParent().toFile());
        // A fresh program must show its title at the saved place 100, 60, which proves the
        // position was read back.
        Robot robot = new Robot();
        escape(robot, showsTitle(robot, new Rectangle(100, 60, 640, 480)));
        // Esc makes the second program exit on its own, and its save raises the run count to 2.
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        assertEquals("2", saved().getProperty("run_count"));
    }

    /** Starts the example in its own program, in the working directory dir. */
    private static Process launch(File dir) throws Exception {
        // Same JVM and class path as the tests, with the example's own main as entry point;
        // inheritIO passes its output through.
        return new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), ExampleGame.class.getName())
                .directory(dir).inheritIO().start();
    }

    /** Waits until the window at the place shows the game's white title. */
    private static Rectangle showsTitle(Robot robot, Rectangle window) throws Exception {
        waitUntil(() -> {
            // A 20 px strip starting 230 px below the window top, read on its row 10, that is, 240
            // px down.
            BufferedImage title = robot.createScreenCapture(new Rectangle(window.x, window.y + 230, 640, 20));
            for (int x = 0; x < 640; x++) {
                // Any pure white pixel on that row counts as the title being shown.
                if (title.getRGB(x, 10) == Color.WHITE.getRGB()) {
                    return true;
                }
            }
            return false;
        });
        return window;
    }

    /** Focuses the window with a click and presses Esc. */
    private static void escape(Robot robot, Rectangle window) throws Exception {
        // The click near the lower middle gives the window focus, and the pause lets focus arrive
        // before the key.
        robot.mouseMove(window.x + 320, window.y + 400);
        robot.mousePress(InputEvent.BUTTON1_DOWN_MASK);
        robot.mouseRelease(InputEvent.BUTTON1_DOWN_MASK);
        Thread.sleep(300);
        robot.keyPress(KeyEvent.VK_ESCAPE);
        robot.keyRelease(KeyEvent.VK_ESCAPE);
    }

    @Test
    public void escapeShowsTheFarewellSavesAndExits() throws Exception {
        // A new empty directory has no settings file, so the launch behaves as a first start.
        File dir = Files.createTempDirectory("example").toFile();
        Process process = launch(dir);
        Robot robot = new Robot();
        Dimension screen = Toolkit.getDefaultToolkit().getScreenSize();
        // the window is centred on the first start
        Rectangle window = showsTitle(robot, new Rectangle((screen.width - 640) / 2, (screen.height - 480) / 2, 640, 480));
        escape(robot, window);
        // Captured shortly after Esc, while the farewell screen is up and before the program
        // exits.
        Thread.sleep(250);
        BufferedImage farewell = robot.createScreenCapture(window);
        assertTrue(process.waitFor(10, TimeUnit.SECONDS));
        // Exit code 0, checked only after waitFor returns true, so the process has already ended.
        assertEquals(0, process.exitValue());
        // the farewell screen is light bands around red text
        Color band = new Color(farewell.getRGB(5, 243));
        // Light neutral grey or white: all three components equal and above 240.
        assertTrue(240 < band.getRed() && band.getRed() == band.getGreen() && band.getGreen() == band.getBlue());
        boolean isRed = false;
        for (int x = 0; x < 640; x++) {
            isRed |= new Color(farewell.getRGB(x, 240)).equals(Color.RED);
        }
        assertTrue(isRed);
        Properties p = new Properties();
        try (FileReader r = new FileReader(new File(dir, SETTINGS.toString()))) {
            p.load(r);
        }
        // The saved x equals the centred x where the title was found, so the window was not moved
        // before saving.
        assertEquals("" + window.x, p.getProperty("skmview_window_x"));
        assertEquals("1", p.getProperty("run_count"));
        // Sound was never switched off in this run, so it is saved as enabled.
        assertEquals("true", p.getProperty("isSoundEnabled"));
    }

    @Test
    public void keysPauseResetSwitchSoundAndScale() throws Exception {
        RecordingGame game = start(RecordingGame::new);
        key(KeyEvent.VK_P);
        waitUntil(() -> game.isPausing());
        // pauseTaken waits until the loop has consumed the switch, so the counter read next no
        // longer moves.
        pauseTaken();
        int count = game.mCount;
        // 200 ms with an unchanged counter shows that no frame ran while paused.
        Thread.sleep(200);
        assertEquals(count, game.mCount);
        BufferedImage image = screen();
        boolean isPauseShown = false;
        // The pause mark is found as any orange pixel in the top-left 120x45 area.
        for (int x = 0; x < 120; x++) {
            for (int y = 0; y < 45; y++) {
                isPauseShown |= image.getRGB(x, y) == new Color(255, 140, 0).getRGB();
            }
        }
        assertTrue(isPauseShown);
        key(KeyEvent.VK_P);
        waitUntil(() -> !game.isPausing());
        // Two more frames confirm that the loop runs again after the second P.
        frames(2);

        frames(10);
        // After at least 10 frames, R resets the game; a counter below 5 can only mean it
        // restarted.
        key(KeyEvent.VK_R);
        waitUntil(() -> game.mCount < 5);

        // a toggle's flag is cleared only after it is taken, so the next press waits a frame
        key(KeyEvent.VK_F4);
        waitUntil(() -> !game.getSoundPlayer().isEnabled());
        frames(1);
        key(KeyEvent.VK_F4);
        waitUntil(() -> game.getSoundPlayer().isEnabled());
        frames(1);
        key(KeyEvent.VK_F5);
        waitUntil(() -> !game.getBgmPlayer().isEnabled());
        frames(1);
        key(KeyEvent.VK_F5);
        waitUntil(() -> game.getBgmPlayer().isEnabled());
        // The messages come from the loop's thread, so the test waits for all four before
        // comparing.
        waitUntil(() -> 4 <= game.mMessages.size());
        assertEquals("[Sound: OFF, Sound: ON, BGM: OFF, BGM: ON]", game.mMessages.toString());

        // F9 switches to scale 2, so the 640x480 panel grows to 1280x960.
        key(KeyEvent.VK_F9);
        waitUntil(() -> game.getMainPanel().getWidth() == 1280);
        assertEquals(2.0, game.getViewScale(), 0);
        assertEquals(960, game.getMainPanel().getHeight());
        click(200, 100);
        // A click at panel (200, 100) reaches both the hook and the stored press as (100, 50):
        // panel coordinates are divided by the scale of 2.
        assertEquals("100,50 100,50", game.mPressed + " " + game.mMousePressedX + "," + game.mMousePressedY);
        // the window system's notices of the first resize, handled after the next pack, would size the frame back
        new Robot().waitForIdle();
        // A second F9 returns to scale 1 and the 640 px width.
        key(KeyEvent.VK_F9);
        waitUntil(() -> game.getMainPanel().getWidth() == 640);
    }

    @Test
    public void unsupportedSavedLanguageFallsBackToEnglish() throws Exception {
        // A saved fr is replaced by en in the setting, in the saved file and in the common
        // strings.
        RecordingGame game = start(RecordingGame::new, "lang=fr");
        assertEquals("en", game.getStringSetting("lang", null));
        assertEquals("en", saved().getProperty("lang"));
        assertEquals("en", SKM.getI18NCommon().getString("lang"));
        key(KeyEvent.VK_F4);
        // The English text of the sound toggle shows the fallback strings in use.
        waitUntil(() -> game.mMessages.contains("Sound: OFF"));
    }

    @Test
    public void supportedSavedLanguageIsKept() throws Exception {
        start(() -> new ExampleGame(null, ""), "lang=ja");
        assertEquals("ja", mGame.getStringSetting("lang", null));
    }

    /**
     * The timeout ends the test if wrapping stops advancing on a letter wider than the line.
     */
    @Test(timeout = 30000)
    public void fullWidthTextWrapsALetterAtATimeEvenOneWiderThanTheLine() throws Exception {
        start(() -> new ExampleGame(null, "") {
            @Override
            public boolean isZennkaku() {
                return true;
            }
        });
        // Each full-width letter at size 20 is wider than 5, yet each still gets its own line:
        // three letters give three lines.
        assertEquals(3, SKMStringFuncs.getCutString("あいう", 5, new SKMFont(20)).size());
    }

    @Test
    public void focusLossPauseEndsOnReturnButAPlayerPauseStays() throws Exception {
        start(() -> new ExampleGame(null, ""));
        // the window system's own focus changes would come between the ones sent here
        SwingUtilities.invokeAndWait(() -> mGame.setFocusable(false));
        // waitForIdle drains focus events already queued, so only the test's own events follow.
        new Robot().waitForIdle();
        mGame.setPauseWhenLostFocus(true);
        // The view's focus listener is called directly on the event thread with synthetic lost and
        // gained events.
        FocusListener listener = mGame.getFocusListeners()[0];
        FocusEvent lost = new FocusEvent(mGame, FocusEvent.FOCUS_LOST);
        FocusEvent gained = new FocusEvent(mGame, FocusEvent.FOCUS_GAINED);
        SwingUtilities.invokeAndWait(() -> listener.focusLost(lost));
        waitUntil(() -> mGame.isPausing());
        pauseTaken();
        // A pause that focus loss started ends when focus returns.
        SwingUtilities.invokeAndWait(() -> listener.focusGained(gained));
        waitUntil(() -> !mGame.isPausing());
        pauseTaken();

        // A pause from the player's P must survive a loss and a gain; the 300 ms sleep gives the
        // loop time in which an unpause would show.
        key(KeyEvent.VK_P);
        waitUntil(() -> mGame.isPausing());
        pauseTaken();
        SwingUtilities.invokeAndWait(() -> listener.focusLost(lost));
        SwingUtilities.invokeAndWait(() -> listener.focusGained(gained));
        Thread.sleep(300);
        assertTrue(mGame.isPausing());
    }

    /** Asks for a sound every frame and keeps the frames on which it was let through. */
    static class NoContGame extends ExampleGame {
        final List<Integer> mPlayedFrames = new ArrayList<Integer>();
        NoContGame() {
            super(null, "");
        }
        @Override
        protected void runAfterAllPhases() {
            // Asks for beep with spacing 5 on every frame; the view records in mPlayNoContSounds
            // the frame each sound last played on.
            playNoContSound("beep", 5);
            try {
                Map<String, Integer> last = field(this, SKMView.class, "mPlayNoContSounds");
                // That recorded frame equals mCount only on a frame where this request was let
                // through.
                if (last.get("beep") == mCount) {
                    mPlayedFrames.add(mCount);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    @Test
    public void noContSoundIsLetThroughOnlyAfterItsSpacing() throws Exception {
        NoContGame game = start(NoContGame::new);
        waitUntil(() -> game.mPlayedFrames.size() == 3);
        int first = game.mPlayedFrames.get(0);
        // Spacing 5 passes every 6th frame: five requests are dropped between two plays.
        assertEquals(first + 6, (int) game.mPlayedFrames.get(1));
        assertEquals(first + 12, (int) game.mPlayedFrames.get(2));
    }

    /** Notes the frame on which a shake ends. */
    static class ShakeGame extends ExampleGame {
        /**
         * volatile, because these are written on the loop thread and polled by the test thread.
         */
        volatile int mShakeStart = -1, mShakeEnd = -1;
        ShakeGame() {
            super(null, "");
        }
        @Override
        protected void runAfterAllPhases() {
            if (mCount == 20) {
                // Starts a horizontal damping shake on frame 20 and notes that frame as the start.
                setScreenShake(true, TYPE_SHAKE_HORIZONTAL_DAMPING, -1, 5);
                mShakeStart = mCount;
            } else if (mShakeStart != -1 && mShakeEnd == -1 && !isScreenShaking()) {
                mShakeEnd = mCount;
            }
        }
    }

    @Test
    public void dampedShakeEndsWhenItsAmplitudeIsUsedUp() throws Exception {
        ShakeGame game = start(ShakeGame::new);
        waitUntil(() -> game.mShakeEnd != -1);
        // one amplitude unit per even frame from the frame it starts on: 20, 22, ... 28 use up
        // amplitude 5, and frame 29 sees the shake over
        assertEquals(9, game.mShakeEnd - game.mShakeStart);
    }

    /** Notes the frame counter that the game-over phase first runs with. */
    static class PhaseGame extends ExampleGame {
        /**
         * volatile: written on the loop thread, polled by the test thread.
         */
        volatile int mFirstGameOverCount = -1;
        PhaseGame() {
            super(null, "");
        }
        @Override
        protected void runGameOver() {
            // Only the first run is noted; the counter keeps rising on later frames.
            if (mFirstGameOverCount == -1) {
                mFirstGameOverCount = mCount;
            }
        }
    }

    @Test
    public void nextPhaseIsAppliedAtTheTopOfTheNextFrame() throws Exception {
        PhaseGame game = start(PhaseGame::new);
        // Called from the test thread; the loop takes the new phase at the top of its next frame.
        game.setNextPhase(PhaseGame.PHASE_GAMEOVER);
        waitUntil(() -> game.mFirstGameOverCount != -1);
        // setPhase zeroed the counter before that frame's phase code ran
        assertEquals(0, game.mFirstGameOverCount);
    }

    @Test
    public void viewAndScreenCoordinatesInvertEachOther() throws Exception {
        start(() -> new ExampleGame(null, ""));
        // Camera at (500, 300): getViewsX(0, camera) is 500 minus half the 640 width, that is,
        // 180.
        ViewCamera camera = new ViewCamera(500, 300);
        mGame.setViewCamera(camera);
        assertEquals(180, mGame.getViewsX(0, camera));
        // The one-argument form gives 0 for 0 even with the camera set.
        assertEquals(0, mGame.getViewsX(0));
        // At scales 1 and 2, screen-of-view must give back x for the first, a middle and the last
        // column.
        for (double scale : new double[] {1.0, 2.0}) {
            mGame.setViewScale(scale);
            for (int x : new int[] {0, 123, 639}) {
                assertEquals(x, mGame.getScreenX(mGame.getViewsX(x, camera)));
                assertEquals(x, mGame.getScreenY(mGame.getViewsY(x, camera)));
            }
        }
    }
}
