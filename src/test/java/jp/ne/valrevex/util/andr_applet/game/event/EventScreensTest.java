/*
 * Tests each screen of the example game by starting a Game on a named screen with key=value
 * settings, taking the event the event manager holds, and driving it as a player would. Input goes
 * in as clicks at screen points or button centres, or through the Swing dialogs a screen opens.
 * Because drawing and input run on other threads, results are polled with waitUntil rather than
 * read at once. Private state such as word lists and buttons is read through field. ScriptGame
 * swaps the opening for a script given inline, and the data tests talk to a server started by the
 * test.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.json.JSONArray;
import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.andr_applet.GameTestBase;
import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMMineUtil;
import jp.ne.valrevex.util.andr_applet.SKMTextField;
import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.andr_applet.game.LoginInfoDialog;
import jp.ne.valrevex.util.andr_applet.game.SaveLoadDialog;

/** Each screen shown by the example as a game shows it: phase, then the event on the manager. */
public class EventScreensTest extends GameTestBase {

    static class Game extends ExampleGame {
        Game(String server, String screen) {
            super(server, screen);
        }
        /**
         * Exposes the protected phase so tests can wait for the switch to PHASE_GAME that ends a
         * screen.
         */
        int phase() {
            return mPhase;
        }
        /**
         * Holds the last sound played as its name followed by the loop flag, so playSound("beep",
         * false) leaves "beepfalse".
         */
        String mLoopSound;
        @Override
        public void playSound(String name, boolean isLoop) {
            mLoopSound = name + isLoop;
            super.playSound(name, isLoop);
        }
    }

    /** Shows its own message script. */
    static class ScriptGame extends Game {
        /**
         * Message script as JSON text, parsed into a JSONArray on each reset.
         */
        private String mScript;
        ScriptGame(String script) {
            super(null, "");
            mScript = script;
        }
        /**
         * Replaces the example's opening so the message event runs only this test's commands,
         * starting in PHASE_OPENING.
         */
        @Override
        protected void myReset() {
            setPhase(PHASE_OPENING);
            mEvents.setEvent(new MessageEvent(new JSONArray(mScript), this));
        }
    }

    /**
     * Settings are "key=value" strings handed to start before the game comes up, e.g.
     * "hiscore=120".
     */
    private Game show(String server, String screen, String... settings) throws Exception {
        return start(() -> new Game(server, screen), settings);
    }

    /**
     * The cast is unchecked, so T comes from the caller's declared variable; a wrong type fails
     * with ClassCastException at that assignment.
     */
    private <T> T event() {
        @SuppressWarnings("unchecked")
        T event = (T) mGame.getEventManager().getEvent();
        return event;
    }

    private void press(SKMButton button) throws Exception {
        click(button.getCenterX(), button.getCenterY());
    }

    /**
     * Used where the press opens a dialog that the test must then find and answer, rather than
     * click.
     */
    private void pressLater(SKMButton button) {
        clickLater(button.getCenterX(), button.getCenterY());
    }

    /** The words the message window shows now (a space only moves the next word on). */
    private static String shown(MessageEvent event) throws Exception {
        // Null until the event builds its first line; callers compare with equals, so a null just
        // keeps a wait going.
        if (event.mMessageLine == null) {
            return null;
        }
        SKMArray<SameAttributeWord> words = field(event.mMessageLine, MessageLine.class, "mWords");
        StringBuilder buf = new StringBuilder();
        // Only words before the current index are joined, so while typing this is a prefix of the
        // full text.
        int shownWords = field(event.mMessageLine, MessageLine.class, "mCurrentWordIndex");
        for (int i = 0; i < shownWords; i++) {
            buf.append(words.get(i).getText());
        }
        return buf.toString();
    }

    /** Reads the message of the option pane shown (in a dialog named name, or any) and answers it. */
    private static String answer(String name, Object value) throws Exception {
        // Takes the first showing window that holds a JOptionPane and, when name is given, has
        // that component name.
        Window dialog = showingWindow(w -> (name == null || name.equals(w.getName())) && !find(w, JOptionPane.class).isEmpty());
        JOptionPane pane = find(dialog, JOptionPane.class).get(0);
        // Sets the answer and closes the dialog on the event thread, so the code waiting on the
        // pane sees the value; the message is read afterwards.
        SwingUtilities.invokeAndWait(() -> {
            pane.setValue(value);
            dialog.dispose();
        });
        return pane.getMessage().toString();
    }

    private void send(Window dialog, String uid, String pwd) throws Exception {
        SwingUtilities.invokeAndWait(() -> {
            // JPasswordField is itself a JTextComponent, so this takes the first one found as the
            // id field, which needs it ahead of the password field in find's order.
            find(dialog, JTextComponent.class).get(0).setText(uid);
            find(dialog, JPasswordField.class).get(0).setText(pwd);
            find(dialog, JButton.class).get(0).doClick();
        });
    }

    /**
     * Waits for the dialog's reply and for its fields to be on again: they are off while it sends and lays itself out.
     * The fields must be found in the same look, as the layout takes them out of the dialog for a while.
     */
    private static void waitForReply(SaveLoadDialog dialog, String title) throws Exception {
        waitUntil(() -> {
            List<Component> all = find(dialog, Component.class);
            return title.equals(dialog.getTitle()) && all.stream().anyMatch(JPasswordField.class::isInstance)
                    && all.stream().allMatch(Component::isEnabled);
        });
    }

    @Test
    public void messageScriptTypesAsksBranchesAndEnds() throws Exception {
        Game game = show(null, "message");
        MessageEvent event = event();
        waitUntil(() -> event.isSpeaking());
        // Spaces are dropped from shown text, so the full first page compares as one run of
        // letters; being shorter proves it is still typing.
        assertTrue(shown(event).length() < "Hello!Thisisamessagetypedoutletterbyletter.".length());
        // A click while typing finishes the line at once instead of turning the page.
        click(5, 5);
        waitUntil(() -> !event.isSpeaking());
        assertEquals("Hello!Thisisamessagetypedoutletterbyletter.", shown(event));
        // The next button appears only once the line is done, and the page turns only after that.
        waitUntil(() -> event.mNextButton.isVisible());
        click(5, 5);
        waitUntil(() -> event.isSelecting());
        frames(1); // the options are laid out after the last is added
        // The first option sets flag 1, checked next.
        press(event.mOptionButtons.get(0));
        assertTrue(game.getFlag(1));
        waitUntil(() -> "Thenyouwillenjoythisgame.".equals(shown(event)));
        waitUntil(() -> event.mNextButton.isVisible());
        long pageTurned = System.currentTimeMillis();
        click(5, 5);
        assertTrue(game.getSoundPlayer().hasName("beep"));
        waitUntil(() -> "beepfalse".equals(game.mLoopSound));
        waitUntil(() -> "Seeyouinthegame.".equals(shown(event)));
        // At least 1000 ms must pass between the page-turning click and the third page being
        // shown.
        assertTrue(1000 <= System.currentTimeMillis() - pageTurned);
        waitUntil(() -> event.mNextButton.isVisible());
        click(5, 5);
        waitUntil(() -> game.phase() == GameView.PHASE_GAME);
        assertFalse(game.getEventManager().hasEvent());
    }

    @Test
    public void ifAndNotIfSkipToTheirEndif() throws Exception {
        // Wait count 0 removes typing delay. The first state with the next button shown must
        // already be the bye text, which holds only if the if block is skipped and the not_if
        // block runs.
        start(() -> new ScriptGame("[{\"command\":\"set_wait_count\",\"n\":0},"
                + "{\"command\":\"if\",\"n\":2},{\"command\":\"message\",\"key\":\"message_hello\"},{\"command\":\"endif\"},"
                + "{\"command\":\"not_if\",\"n\":2},{\"command\":\"message\",\"key\":\"message_bye\"},{\"command\":\"wait\"},{\"command\":\"endif\"}]"));
        MessageEvent event = event();
        waitUntil(() -> event.mNextButton.isVisible());
        assertEquals("Seeyouinthegame.", shown(event));
    }

    private static int x(SameAttributeWord word) throws Exception {
        return field(word, SameAttributeWord.class, "mX");
    }

    /** How far text moves x on in the word's font. */
    private static int width(SameAttributeWord word, String text) {
        // A 1x1 image only supplies a Graphics to get FontMetrics for the word's font.
        return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics().getFontMetrics(word.getFont().getFont()).stringWidth(text);
    }

    /** With the name option bought and on, i18n_ext_ settings stand in for texts; lang ja lays text out letter by letter. */
    @Test
    public void letterModeTagsAndSpacesLeaveTheLettersBeforeThemAsTheyWere() throws Exception {
        start(() -> new ScriptGame("[{\"command\":\"set_window\"},{\"command\":\"message\",\"key\":\"message_hello\"}]"),
                "nsava=true", "nscheck=true", "i18n_ext_lang=ja", "i18n_ext_message_hello=ab$color(255,0,0)cd$font(30)ef gh");
        MessageEvent event = event();
        waitUntil(() -> event.mMessageLine != null);
        SKMArray<SameAttributeWord> words = field(event.mMessageLine, MessageLine.class, "mWords");
        String[] texts = {"ab", "cd", "ef ", "gh"};
        // Words start at x 20 and each starts where the previous text ended. Widths are measured
        // on "ef " with its space, so "gh" starts after the space even though the word holds "ef".
        int x = 20;
        for (int i = 0; i < texts.length; i++) {
            SameAttributeWord word = words.get(i);
            assertEquals(texts[i].trim(), word.getText());
            // $color(255,0,0) before "cd" makes that word and all later ones red; only "ab" keeps
            // white.
            assertEquals(i == 0 ? SKMColor.WHITE : SKMColor.RED, word.getColor());
            // $font(30) before "ef" sets size 30 from there on; the first two stay at 18.
            assertEquals(i < 2 ? 18 : 30, word.getFont().getSize());
            assertEquals(x, x(word));
            x += width(word, texts[i]);
        }
    }

    @Test
    public void wordModeTakesTextsLiterallyIndentsAWrappedWordByItselfAndSitsAtTheBottom() throws Exception {
        start(() -> new ScriptGame("[{\"command\":\"set_wait_count\",\"n\":0},{\"command\":\"window_size\",\"width\":200,\"height\":100},"
                + "{\"command\":\"window_position\",\"position\":\"bottom\"},{\"command\":\"set_window\"},"
                + "{\"command\":\"left_margin_after_newline\",\"f\":true},{\"command\":\"message\",\"key\":\"message_hello\"},{\"command\":\"wait\"}]"),
                "nsava=true", "nscheck=true", "i18n_ext_message_hello=$message(price) for $message(a+b) tomorrow", "i18n_ext_price=$5", "i18n_ext_a+b=tea");
        MessageEvent event = event();
        waitUntil(() -> event.mNextButton.isVisible());
        // $5 comes in through $message(price) and is kept as text, not read as a tag.
        assertEquals("$5forteatomorrow", shown(event));
        SKMArray<SameAttributeWord> words = field(event.mMessageLine, MessageLine.class, "mWords");
        // Index 3 is "tomorrow", the word that wraps in the 200-wide window.
        SameAttributeWord wrapped = words.get(3);
        // With left_margin_after_newline on, the wrapped word starts one space width past the 20
        // margin.
        assertEquals(20 + width(wrapped, " "), x(wrapped));
        // Bottom position puts the window's top at base draw height minus the window height of
        // 100.
        assertEquals(mGame.getBaseDrawHeight() - 100, event.mWindowY);
    }

    @Test
    public void settingsPageSwitchesSoundBgmAndLanguage() throws Exception {
        Game game = show(null, "lang");
        LangSettingPage page = event();
        waitUntil(() -> page.mSoundCheck.isVisible());
        assertTrue(page.mSoundCheck.isSelected());
        // Turning sound off must disable the player and store isSoundEnabled as false; the BGM
        // check works the same way.
        press(page.mSoundCheck);
        assertFalse(game.getSoundPlayer().isEnabled());
        assertFalse(game.getBooleanSetting("isSoundEnabled", true));
        press(page.mBgmCheck);
        assertFalse(game.getBgmPlayer().isEnabled());
        assertFalse(game.getBooleanSetting("isBgmEnabled", true));
        // The two language buttons act as a pair: picking the second selects it, clears the first
        // and switches the language to ja.
        assertEquals(2, page.mLangButtons.length);
        assertTrue(page.mLangButtons[0].isSelected());
        press(page.mLangButtons[1]);
        assertEquals("ja", page.getLang());
        assertTrue(page.mLangButtons[1].isSelected());
        assertFalse(page.mLangButtons[0].isSelected());
    }

    @Test
    public void dataIsSavedLoadedOnAFreshStoreAndRefusedWithAWrongPassword() throws Exception {
        String server = startServer();
        // The saved settings are given at start so the fresh game later can only get them by
        // loading.
        Game game = show(server, "data", "myname=zed", "hiscore=120");
        DataManagementPage page = event();
        waitUntil(() -> page.mSaveButton.isVisible());
        pressLater(page.mSaveButton);
        send(showingWindow(SaveLoadDialog.class), "alice", "pw1");
        assertEquals("Your data has been saved.", answer(null, JOptionPane.OK_OPTION));
        // The second game starts with none of these settings, so any that appear come from the
        // server.
        stopGame();

        game = show(server, "data");
        DataManagementPage freshPage = event();
        waitUntil(() -> freshPage.mLoadButton.isVisible());
        pressLater(freshPage.mLoadButton);
        SaveLoadDialog dialog = showingWindow(SaveLoadDialog.class);
        // A wrong password and then an unknown id each must leave the dialog open with the
        // matching title before the right pair loads.
        send(dialog, "alice", "bad");
        waitForReply(dialog, "Authentication error");
        send(dialog, "nobody", "pw1");
        waitForReply(dialog, "No data");
        send(dialog, "alice", "pw1");
        // Copied to a new local because game is reassigned above and the lambda needs an
        // effectively final variable.
        Game loaded = game;
        waitUntil(() -> "zed".equals(loaded.getStringSetting("myname", null)));
        assertEquals(120, game.getIntSetting("hiscore", 0));
        assertEquals("alice", game.getStringSetting("user_id", null));
    }

    @Test
    public void unreachableServerShowsTheConnectionError() throws Exception {
        // Saving against this address must end with the dialog titled Connection error.
        show("http://localhost:9", "data");
        DataManagementPage page = event();
        waitUntil(() -> page.mSaveButton.isVisible());
        pressLater(page.mSaveButton);
        SaveLoadDialog dialog = showingWindow(SaveLoadDialog.class);
        send(dialog, "alice", "pw1");
        waitUntil(() -> "Connection error".equals(dialog.getTitle()));
        SwingUtilities.invokeAndWait(dialog::dispose);
    }

    @Test
    public void anErrorPageOrAReplyCutShortShowsTheConnectionError() throws Exception {
        String errorPage = replyServer("<html>Internal Server Error</html>", false);
        show(errorPage, "data");
        DataManagementPage page = event();
        waitUntil(() -> page.mSaveButton.isVisible());
        // Each case pairs a server address with the button to press; the server is set before each
        // press, so all three run on one page.
        Object[][] cases = {{errorPage, page.mLoadButton}, {errorPage, page.mSaveButton}, {replyServer("-99", true), page.mSaveButton}};
        for (Object[] c : cases) {
            mGame.setServer((String) c[0]);
            pressLater((SKMButton) c[1]);
            SaveLoadDialog dialog = showingWindow(SaveLoadDialog.class);
            send(dialog, "alice", "pw1");
            waitForReply(dialog, "Connection error");
            SwingUtilities.invokeAndWait(dialog::dispose);
        }
    }

    @Test
    public void resetAllDataAsksFirst() throws Exception {
        Game game = show(null, "data", "myname=zed");
        DataManagementPage page = event();
        waitUntil(() -> page.mResetAllDataButton.isVisible());
        pressLater(page.mResetAllDataButton);
        assertEquals("All the data will be deleted. Are you sure?", answer("confirm_reset_all_data", JOptionPane.CANCEL_OPTION));
        // Gives a wrongly run reset time to take effect before checking that myname is still
        // there.
        Thread.sleep(200);
        assertEquals("zed", game.getStringSetting("myname", null));
        pressLater(page.mResetAllDataButton);
        answer("confirm_reset_all_data", JOptionPane.OK_OPTION);
        waitUntil(() -> game.getStringSetting("myname", null) == null);
    }

    @Test
    public void namesNeedThePurchaseThenReplaceTheBuiltInText() throws Exception {
        Game game = show(null, "name");
        NameSettingPage page = event();
        SKMButton check = field(page, NameSettingPage.class, "mNameSettingOnCheck");
        waitUntil(() -> check.isVisible());
        // Without the purchase, turning names on only shows the alert and leaves the option off.
        pressLater(check);
        assertEquals("Name settings is an option that can be bought in the app.", answer("alert", JOptionPane.OK_OPTION));
        assertFalse(game.isNameSettingAvailable());

        // Marks the option bought, which isNameSettingAvailable then reports.
        page.setSettingAvailable(true);
        assertTrue(game.isNameSettingAvailable());
        press(check);
        assertTrue(game.getBooleanSetting(game.getNameSettingCheckKey(), false));
        click(100, 155); // the first row, Hero
        SKMTextField nameField = field(page, NameSettingPage.class, "mNameField");
        nameField.setText("Knight");
        press(field(page, NameSettingPage.class, "mApplyButton"));
        assertEquals("Knight", SKM.getI18N().getString("name_hero"));
        // Passing false reads the built-in text, which the custom name must leave as it was.
        assertEquals("Hero", SKM.getI18N().getString("name_hero", false));
        click(100, 155); // Apply rebuilt the list: the row is picked again
        assertEquals("Knight", nameField.getText());
        // Default resets only the field to the built-in name; Default All restores the stored text
        // as well.
        press(field(page, NameSettingPage.class, "mDefaultButton"));
        assertEquals("Hero", nameField.getText());
        press(field(page, NameSettingPage.class, "mDefaultAllButton"));
        assertEquals("Hero", SKM.getI18N().getString("name_hero"));
    }

    @Test
    public void savedNamesApplyAtStartOnlyWhenBought() throws Exception {
        // Without nsava the stored name is ignored even with the box on.
        show(null, "", "nscheck=true", "i18n_ext_name_hero=Alice");
        assertEquals("Hero", SKM.getI18N().getString("name_hero"));
        stopGame();
        show(null, "", "nsava=true", "nscheck=true", "i18n_ext_name_hero=Alice");
        assertEquals("Alice", SKM.getI18N().getString("name_hero"));
    }

    @Test
    public void nameEqualToTheBuiltInIsNotStoredAndNamesNeedTheBoxOn() throws Exception {
        Game game = show(null, "name");
        NameSettingPage page = event();
        SKMButton check = field(page, NameSettingPage.class, "mNameSettingOnCheck");
        waitUntil(() -> check.isVisible());
        page.setSettingAvailable(true);
        press(check);
        click(100, 185); // the second row, Dragon
        SKMTextField nameField = field(page, NameSettingPage.class, "mNameField");
        nameField.setText("Wyrm");
        press(field(page, NameSettingPage.class, "mApplyButton"));
        // Turning the box off shows the built-in name again; turning it on brings back the stored
        // "Wyrm".
        press(check);
        assertEquals("Dragon", SKM.getI18N().getString("name_enemy"));
        press(check);
        assertEquals("Wyrm", SKM.getI18N().getString("name_enemy"));
        click(100, 185);
        // Applying the built-in text removes the stored setting instead of keeping a copy.
        nameField.setText("Dragon");
        press(field(page, NameSettingPage.class, "mApplyButton"));
        assertNull(game.getStringSetting("i18n_ext_name_enemy", null));
    }

    @Test
    public void recordsShowByRankForThePickedStageAndDifficulty() throws Exception {
        Game game = show(null, "records");
        PersonalRecordPage page = event();
        // Two stage 1 records on hard and one stage 2 record on normal, so each pick shows a known
        // set.
        game.updateRecord(1, GameView.DIFFICULTY_HARD, null, 300, "0'05''00", 1000L);
        game.updateRecord(1, GameView.DIFFICULTY_HARD, null, 500, "0'07''00", 2000L);
        game.updateRecord(2, GameView.DIFFICULTY_NORMAL, null, 100, "0'09''00", 3000L);
        // Index 2 of the difficulty list must pick hard: both records show, highest score first.
        SwingUtilities.invokeAndWait(() -> page.mDifficultySelect.select(2));
        waitUntil(() -> page.mRecords != null && page.mRecords.size() == 2);
        assertEquals(500, page.mRecords.get(0).getScore());
        assertEquals(300, page.mRecords.get(1).getScore());
        SwingUtilities.invokeAndWait(() -> page.mDifficultySelect.select(1));
        // Lets the difficulty change settle before the stage is changed, so the last wait sees the
        // stage 2 list.
        frames(2);
        SwingUtilities.invokeAndWait(() -> page.mStageSelect.select(1));
        waitUntil(() -> page.mRecords.size() == 1 && page.mRecords.get(0).getScore() == 100);
    }

    @Test
    public void presentsFadesInAndOutAndEnds() throws Exception {
        Game game = show(null, "presents");
        // A higher frame rate makes the fade in and out finish sooner.
        game.setRunFps(200);
        waitUntil(() -> {
            BufferedImage image = screen();
            for (int x = 200; x < 440; x++) {
                // The low byte of getRGB is blue; a value over 200 on the middle row shows the
                // text has faded in.
                if ((image.getRGB(x, 240) & 0xff) > 200) {
                    return true;
                }
            }
            return false;
        });
        waitUntil(() -> game.phase() == GameView.PHASE_GAME);
    }

    @Test
    public void recommendationPointsAtHelpAndNextEndsIt() throws Exception {
        Game game = show(null, "recommend");
        RecommendOtherGamesEvent event = event();
        frames(2);
        // After two frames, a pixel near the bottom left must have a blue byte over 150.
        assertTrue((screen().getRGB(40, 440) & 0xff) > 150);
        assertFalse(game.getBooleanSetting("recommend_other_games_done", false));
        // Next stores recommend_other_games_done and then ends the screen.
        press(field(event, RecommendOtherGamesEvent.class, "mNextButton"));
        assertTrue(game.getBooleanSetting("recommend_other_games_done", false));
        waitUntil(() -> game.phase() == GameView.PHASE_GAME);
    }

    @Test
    public void loginChecksTheInputThenStoresIt() throws Exception {
        Game game = show(null, "login");
        LoginInfoDialog dialog = showingWindow(LoginInfoDialog.class);
        JLabel label = find(dialog, JLabel.class).get(0);
        // Each row is id, password and the message the label must show; each bad input keeps the
        // dialog open.
        String[][] cases = {
            {"", "pw", "Please enter a code name."},
            {"bob\t", "pw", "The code name, the password or the text has a letter that cannot be used."},
            {"http://bob", "pw", "A URL cannot be used."},
            {"   ", "pw", "A name of spaces only cannot be used."},
            {"bob", "12345678901234567", "The password is too long."},
        };
        for (String[] c : cases) {
            send(dialog, c[0], c[1]);
            assertEquals(c[0], c[2], label.getText());
            assertTrue(dialog.isShowing());
        }
        send(dialog, "bob", "pw");
        assertEquals("bob", game.getStringSetting("user_id", null));
        // The password is stored as encryptSimple's result, not as typed.
        assertEquals(SKMMineUtil.encryptSimple("pw"), game.getStringSetting("password", null));
        assertFalse(dialog.isShowing());
    }
}
