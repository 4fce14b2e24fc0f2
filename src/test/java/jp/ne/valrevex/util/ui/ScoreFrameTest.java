/*
 * Tests of the score screen that the example game opens against a local server started by
 * startServer. Each test uses open() to start the server and the game, then fills the frame's
 * private fields through reflection on the Swing thread and presses Send. It compares the label's
 * new text with strings from the message bundle. post() registers other players' scores directly,
 * so the ranking is shaped before the frame sends its own score of 1200.
 */
package jp.ne.valrevex.util.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.CTool;
import jp.ne.valrevex.util.ConnectUtil;
import jp.ne.valrevex.util.andr_applet.GameTestBase;
import jp.ne.valrevex.util.andr_applet.SKMI18N;

/** The score registration screen as the example opens it, against the server stand-in. */
public class ScoreFrameTest extends GameTestBase {
    /**
     * Expected messages come from this bundle, so the assertions follow the resource text; the
     * rank messages are checked as literal English with the number filled in.
     */
    private static final SKMI18N TEXT = new SKMI18N("jp.ne.valrevex.util.resource.message.register_score");
    /**
     * Set only by open(); post() and the link checks build their URLs from it, so both need open()
     * to have run first.
     */
    private String mServer;

    private ScoreFrame open() throws Exception {
        // The server must run before the game is built, since the game's score and user URLs are
        // derived from this address.
        mServer = startServer();
        start(() -> new ExampleGame(mServer, "score"));
        return showingWindow(ScoreFrame.class);
    }

    @After
    public void closeFrames() throws Exception {
        // Disposing on the event thread after each test keeps a frame or explain dialog from
        // staying open into the next test.
        SwingUtilities.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
                if (w instanceof ScoreFrame || w instanceof JDialog) {
                    w.dispose();
                }
            }
        });
    }

    /** Another player's score, sent straight to the stand-in; returns its answer. */
    private String post(String uid, String pwd, int score) {
        ConnectUtil connect = new ConnectUtil();
        connect.setServerInfo(mServer + "/soft/game/example/register_score.cgi");
        // The request is code name, encrypted password and score, each followed by a tab; the
        // server's answer is the rank as text, e.g. "2" for 1100 below one 1200.
        return connect.connectUrl("argc=" + uid + "\t" + CTool.encrypt(pwd, "example") + "\t" + score + "\t");
    }

    /** Types the fields, presses Send and returns the text the frame then shows. */
    private String send(ScoreFrame frame, String uid, String pwd, String impression) throws Exception {
        JLabel label = field(frame, ScoreFrame.class, "mainLabel_");
        AbstractButton sendButton = field(frame, ScoreFrame.class, "sendScoreButton_");
        SwingUtilities.invokeAndWait(() -> {
            // Clearing first makes the wait below detect this send's answer rather than the text
            // left by the previous send.
            label.setText("");
            ((ExJTextField) field(frame, "uidTf_")).setText(uid);
            ((JPasswordField) field(frame, "pwdTf_")).setText(pwd);
            ((ExJTextArea) field(frame, "impressionArea_")).setText(impression);
            sendButton.doClick();
        });
        // Sending is finished once text is back and the button is enabled again.
        waitUntil(() -> !label.getText().isEmpty() && sendButton.isEnabled());
        return label.getText();
    }

    private static Object field(ScoreFrame frame, String name) {
        try {
            return field(frame, ScoreFrame.class, name);
        } catch (Exception e) {
            // Wrapping the checked exception lets lambdas passed to invokeAndWait read fields.
            throw new RuntimeException(e);
        }
    }

    /** The button or label under c whose text starts with text. */
    @SuppressWarnings("unchecked")
    private static <T extends Component> T find(Container c, String text) {
        for (Component child : c.getComponents()) {
            String s = (child instanceof AbstractButton) ? ((AbstractButton) child).getText()
                    : (child instanceof JLabel) ? ((JLabel) child).getText() : null;
            // Depth-first: a matching child is returned before its own children are searched, and
            // the first match in component order wins.
            Component found = (s != null && s.startsWith(text)) ? child : (child instanceof Container) ? find((Container) child, text) : null;
            if (found != null) {
                return (T) found;
            }
        }
        // Returns null when nothing under c matches.
        return null;
    }

    @Test
    public void sendShowsTheRankTheServerAnswers() throws Exception {
        ScoreFrame frame = open();
        assertEquals("Register your score: 1200", frame.getTitle());
        assertEquals(TEXT.getString("rankin_top"), send(frame, "ann", "pw", "Fun game"));
        assertEquals(TEXT.getString("title_result"), frame.getTitle());
        assertEquals("2", post("x0", "", 1100));
        for (int i = 1; i <= 3; i++) {
            post("x" + i, "", 2000 + i);
        }
        // The three scores 2001 to 2003 are above 1200, so bob lands at rank 4.
        assertEquals("You are in the top ten: rank 4!", send(frame, "bob", "pw", ""));
        for (int i = 4; i <= 10; i++) {
            post("x" + i, "", 2000 + i);
        }
        // Seven more higher scores make ten above, so cid's 1200 is rank 11.
        assertEquals("Your rank is 11.", send(frame, "cid", "pw", ""));
        post("dan", "pw", 5000);
        // dan already holds 5000, so sending 1200 under that name gets the under-record state
        // message.
        assertEquals(ConnectUtil.getStateMessage(ConnectUtil.ERROR_UNDER_RECORD), send(frame, "dan", "pw", ""));

        boolean[] finished = new boolean[1];
        frame.setHandler(() -> finished[0] = true);
        // The Close button is found by its resource text; clicking it must call the handler and
        // dispose the frame.
        SwingUtilities.invokeAndWait(() -> ((AbstractButton) find(frame, TEXT.getString("close_button"))).doClick());
        assertTrue(finished[0] && frame.isFinished() && !frame.isDisplayable());
    }

    @Test
    public void badInputSendsNothingAndADownServerShowsTheConnectionError() throws Exception {
        ScoreFrame frame = open();
        assertEquals(TEXT.getString("error_no_codename"), send(frame, "", "pw", ""));
        assertEquals(TEXT.getString("error_invalid_letter"), send(frame, "a<b", "pw", ""));
        assertEquals(TEXT.getString("error_include_url"), send(frame, "http://spam", "pw", ""));
        assertEquals(TEXT.getString("error_space_name"), send(frame, "   ", "pw", ""));
        assertEquals(TEXT.getString("error_too_long_password"), send(frame, "eve", "12345678901234567", ""));
        SwingUtilities.invokeAndWait(() -> ((ExJTextField) field(frame, "uidTf_")).setText("12345678901234567890"));
        // The field itself cuts typed input to 16 characters.
        assertEquals("1234567890123456", ((ExJTextField) field(frame, "uidTf_")).getText());
        // A score of 1 ranking first shows that none of the rejected sends reached the server.
        assertEquals("1", post("probe", "", 1));

        // Nothing listens on port 1, so the connection fails; the new frame takes its URLs from
        // the game after this change.
        mGame.setServer("http://localhost:1");
        ScoreFrame down = new ScoreFrame(mGame.getRegisterScoreUrl(), mGame.getRegisterUserUrl(), "example", 1200, null);
        down.setImpressionEnable(true);
        SwingUtilities.invokeAndWait(() -> down.setup());
        assertEquals(ConnectUtil.getStateMessage(ConnectUtil.ERROR_CONNECTION), send(down, "fay", "pw", ""));
        assertEquals(ConnectUtil.getStateTitle(ConnectUtil.ERROR_CONNECTION), down.getTitle());
    }

    @Test
    public void inputRulesCoverEveryField() throws Exception {
        ScoreFrame frame = open();
        assertEquals(TEXT.getString("error_invalid_letter"), send(frame, "gil", "p,w", ""));
        assertEquals(TEXT.getString("error_invalid_letter"), send(frame, "gil", "pw", "I \"love\" it"));
        assertEquals(TEXT.getString("error_include_url"), send(frame, "gil", "pw", "see https://spam"));
        assertEquals(TEXT.getString("rankin_top"), send(frame, " gil ", "", ""));
        // Rank 2 for the probe shows that gil's accepted send was the only one registered.
        assertEquals("2", post("probe", "", 1));
    }

    @Test
    public void explainShowsTheRulesAndTheLinksFollowTheServer() throws Exception {
        ScoreFrame frame = open();
        // invokeLater keeps the test thread from waiting on the click's handler, so it can go on
        // to wait for the dialog.
        SwingUtilities.invokeLater(() -> ((AbstractButton) find(frame, TEXT.getString("explain_button"))).doClick());
        JDialog dialog = showingWindow(JDialog.class);
        assertEquals(TEXT.getString("title_explain"), dialog.getTitle());
        JLabel rules = find(dialog, "A code name");
        assertEquals("A code name is up to 16 letters. These letters cannot be used: ,.+*\"'`\\<(tab)", rules.getText());
        SwingUtilities.invokeAndWait(() -> dialog.dispose());

        // Both links are built from mServer, so they follow the server the game was given.
        assertEquals(mServer + "/cgi-bin/tool/admin_user.html?lang=en", field(frame, "registerUserUrl_"));
        assertEquals(mServer + "/soft/game/example/print_score.cgi?lang=en", field(frame, "mRankingUrl"));
    }
}
