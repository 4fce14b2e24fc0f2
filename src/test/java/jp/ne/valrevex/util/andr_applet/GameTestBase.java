package jp.ne.valrevex.util.andr_applet;

import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;

import org.junit.After;

import com.sun.net.httpserver.HttpServer;

import jp.ne.valrevex.example.ExampleGame;

/**
 * Starts the example game the way its main does, and feeds it input through the listeners that
 * SKMView registers. Settings live in local_settings.properties of the working directory (target/).
 */
public abstract class GameTestBase {
    protected static final Path SETTINGS = Paths.get("local_settings.properties");
    protected ExampleGame mGame;
    private Process mServer;
    private final List<HttpServer> mReplyServers = new ArrayList<HttpServer>();

    /** Makes and starts the game after the settings file is replaced by the given lines. */
    protected <T extends ExampleGame> T start(Supplier<T> factory, String... settings) throws Exception {
        // Deleting the file first stops one test's saved settings from reaching the next. With no
        // lines given, no file is written, so the game starts as on a first run.
        Files.deleteIfExists(SETTINGS);
        if (settings.length != 0) {
            Files.write(SETTINGS, Arrays.asList(settings));
        }
        // mGame is set before the start so that the @After step still ends the game when the wait
        // below times out.
        T game = factory.get();
        mGame = game;
        SKMView.startApplication("Example", game, 640, 480);
        // A pause stops the counter, so waiting on the counter alone would never end for a game
        // that starts paused.
        waitUntil(() -> 3 < game.mCount || game.isPausing());
        return game;
    }

    /** Ends the loop and saves as quit() does, without the exit of application mode. */
    @After
    public void stopGame() throws Exception {
        if (mGame != null) {
            // With the flag cleared, quit() saves and ends the loop without exiting the JVM that
            // runs the tests.
            mGame.mIsApplication = false;
            mGame.quit();
            SwingUtilities.invokeAndWait(() -> mGame.getFrame().dispose());
        }
    }

    protected void key(int keyCode) throws Exception {
        // The listeners run on the event thread, as for real input, and this call returns only
        // after they finish. The event goes to the listeners directly, not through the event
        // queue.
        SwingUtilities.invokeAndWait(() -> {
            // Only a press is sent; no release or typed event follows.
            KeyEvent e = new KeyEvent(mGame, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, keyCode, KeyEvent.CHAR_UNDEFINED);
            for (KeyListener l : mGame.getKeyListeners()) {
                l.keyPressed(e);
            }
        });
    }

    /** A left press and release at x, y of the view. */
    protected void click(int x, int y) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // The press and the release run in one event-thread task, so no other event comes
            // between them.
            for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED}) {
                MouseEvent e = new MouseEvent(mGame, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1);
                for (MouseListener l : mGame.getMouseListeners()) {
                    if (id == MouseEvent.MOUSE_PRESSED) {
                        l.mousePressed(e);
                    } else {
                        l.mouseReleased(e);
                    }
                }
            }
        });
    }

    /** A click whose handling may open a modal dialog: the caller does not wait for it. */
    protected void clickLater(int x, int y) {
        // The test thread is left free to find and close the dialog. An exception here ends only
        // this thread.
        new Thread(() -> {
            try {
                click(x, y);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }).start();
    }

    /** Starts the game server stand-in (stubs/game_server.py) on a free port; returns its URL. */
    protected String startServer() throws Exception {
        int port;
        // Port 0 makes the system pick a free port. The socket is closed again so the script can
        // bind that port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        mServer = new ProcessBuilder("python3", new File(System.getProperty("basedir"), "stubs/game_server.py").getPath(), "" + port)
                .redirectErrorStream(true).start();
        // This blocks until the script writes its first line, which is taken as the sign that it
        // is listening. Because the error stream is merged, an error line also ends the wait.
        new BufferedReader(new InputStreamReader(mServer.getInputStream())).readLine();
        return "http://localhost:" + port;
    }

    /** A server answering every request with the line; when cut, the connection drops right after it. Returns its URL. */
    protected String replyServer(String line, boolean cut) throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        server.createContext("/", exchange -> {
            // A length of 0 sends a chunked body, so the line can be written before the response
            // is complete.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write((line + "\n").getBytes("UTF-8"));
            exchange.getResponseBody().flush();
            if (cut) {
                // Throwing from the handler leaves the chunked body unfinished. The client gets
                // the line and then a dropped connection instead of a clean end.
                throw new IOException("cut");
            }
            exchange.close();
        });
        server.start();
        mReplyServers.add(server);
        return "http://localhost:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        if (mServer != null) {
            mServer.destroy();
        }
        for (HttpServer server : mReplyServers) {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }

    /** The view as the window shows it. */
    protected BufferedImage screen() throws Exception {
        // TYPE_INT_RGB has no alpha, so every pixel read back is opaque and compares with
        // Color.getRGB().
        BufferedImage image = new BufferedImage(mGame.getWidth(), mGame.getHeight(), BufferedImage.TYPE_INT_RGB);
        SwingUtilities.invokeAndWait(() -> mGame.getMainPanel().paint(image.getGraphics()));
        return image;
    }

    /** Waits for a number of game frames. */
    protected void frames(int n) throws Exception {
        int start = mGame.mCount;
        // A counter that falls below its start value, as after a reset or a phase change, also
        // ends the wait. Without that, the wait would last until the counter climbs back past the
        // old value.
        waitUntil(() -> start + n <= mGame.mCount || mGame.mCount < start);
    }

    /** Waits until the game loop has taken the last pause switch: no frame runs while paused, so it waits for the flag to clear. */
    protected void pauseTaken() throws Exception {
        // The flag is private to SKMView, so it is read through reflection.
        waitUntil(() -> !(Boolean) field(mGame, SKMView.class, "mIsPauseSwitched"));
    }

    /** A condition that may throw. */
    protected interface Condition {
        boolean holds() throws Exception;
    }

    protected static void waitUntil(Condition condition) throws Exception {
        // Conditions are polled every 10 ms for up to 10 seconds. A timeout fails the test through
        // the assertion.
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.holds()) {
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            Thread.sleep(10);
        }
    }

    @SuppressWarnings("unchecked")
    protected static <T> T field(Object obj, Class<?> owner, String name) throws Exception {
        Field f = owner.getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(obj);
    }

    /** Waits for a showing window that the test accepts and returns it. */
    protected static Window showingWindow(Predicate<Window> test) throws Exception {
        // The array is used because a lambda cannot assign a local variable. Once set, it keeps
        // its window across polls.
        Window[] found = new Window[1];
        waitUntil(() -> {
            for (Window w : Window.getWindows()) {
                // If several windows match, the last one in Window.getWindows() order is kept.
                if (w.isShowing() && test.test(w)) {
                    found[0] = w;
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Waits for a showing window of the type and returns it. */
    @SuppressWarnings("unchecked")
    protected static <T extends Window> T showingWindow(Class<T> type) throws Exception {
        return (T) showingWindow(type::isInstance);
    }

    /** The components of the type under c, depth first. */
    protected static <T extends Component> List<T> find(Container c, Class<T> type) {
        List<T> found = new ArrayList<T>();
        // Each child comes before its own descendants, so the list is in pre-order.
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                found.addAll(find((Container) child, type));
            }
        }
        return found;
    }
}
