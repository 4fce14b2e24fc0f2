/*
 * Checks GameView's stored data and network helpers on ExampleGame: the per-stage record table and
 * its setting keys, export and import of settings as JSON, reset, the connection check and the
 * tweet dialog. Tests start a game with initial key=value settings through the inherited start
 * helper. Results are read back through the settings getters. Stopping and starting a new game
 * instance shows that stored records outlive one instance.
 */
package jp.ne.valrevex.util.andr_applet.game;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Dialog;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import org.json.JSONObject;
import org.junit.Test;

import jp.ne.valrevex.example.ExampleGame;
import jp.ne.valrevex.util.andr_applet.GameTestBase;
import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMView;
import jp.ne.valrevex.util.andr_applet.game.event.StageRecord;
import jp.ne.valrevex.util.twitter.TwitterDialog;

/** GameView's records, saved data, connection check and tweet. */
public class GameDataTest extends GameTestBase {

    /** A game that keeps secret_* keys and the sounds it plays. */
    static class DataGame extends ExampleGame {
        /**
         * Collects each sound name instead of playing it, so the connection test can see that an
         * error sound was requested.
         */
        final List<String> mSounds = new ArrayList<String>();
        DataGame(String server) {
            super(server, "");
        }
        @Override
        protected boolean isSecretSettingKey(String key) {
            return key.startsWith("secret_");
        }
        @Override
        public void playSound(String name) {
            mSounds.add(name);
        }
    }

    /**
     * Always stage 1 with a null extra argument. The returned rank is 0-based, and -1 means the
     * score did not enter the table.
     */
    private int record(int difficulty, int score, String time, long date) {
        return mGame.updateRecord(1, difficulty, null, score, time, date);
    }

    /**
     * Lists entries as score@date joined by spaces in table order; an empty table gives an empty
     * string.
     */
    private String records(int difficulty) {
        StringBuilder buf = new StringBuilder();
        SKMArray<StageRecord> list = mGame.getStageRecords(1, difficulty, null);
        for (int i = 0; i < list.size(); i++) {
            StageRecord r = list.get(i);
            buf.append(r.getScore()).append('@').append(r.getDate()).append(' ');
        }
        return buf.toString().trim();
    }

    @Test
    public void recordsRankAndComeBackAfterARestart() throws Exception {
        start(() -> new ExampleGame(null, ""));
        // 500 takes rank 0, and 700 beats it for rank 0. A second 500 with the same time ranks 2,
        // after the older 500, so equal entries keep the older first.
        assertEquals(0, record(GameView.DIFFICULTY_NORMAL, 500, "1'00''00", 1000));
        assertEquals(0, record(GameView.DIFFICULTY_NORMAL, 700, "1'00''00", 2000));
        assertEquals(2, record(GameView.DIFFICULTY_NORMAL, 500, "1'00''00", 3000));
        // A new instance is started straight through SKMView, so the listing must come from stored
        // settings.
        stopGame();
        mGame = new ExampleGame(null, "");
        SKMView.startApplication("Example", mGame, 640, 480);
        assertEquals("700@2000 500@1000 500@3000", records(GameView.DIFFICULTY_NORMAL));
        // 83456 ms is 1 minute 23.456 seconds; hundredths are truncated, giving 1'23''45.
        assertEquals("1'23''45", mGame.getTimeString(83456));
    }

    @Test
    public void recordOrderingAndKeys() throws Exception {
        start(() -> new ExampleGame(null, ""));
        // Fills the table with scores 100 to 1000 at dates 1 to 10; the listing below shows it
        // holds at most ten.
        for (int i = 1; i <= 10; i++) {
            record(GameView.DIFFICULTY_HARD, i * 100, "1'00''00", i);
        }
        assertEquals(-1, record(GameView.DIFFICULTY_HARD, 50, "0'01''00", 11));
        // This ties the top score of 1000 with a shorter time and ranks first, which pushes 100
        // out.
        assertEquals(0, record(GameView.DIFFICULTY_HARD, 1000, "0'59''00", 12));
        assertEquals("1000@12 1000@10 900@9 800@8 700@7 600@6 500@5 400@4 300@3 200@2", records(GameView.DIFFICULTY_HARD));
        // Each entry is stored as score+time+date under record_<difficulty>_<stage>, and entries
        // are separated by commas.
        assertTrue(mGame.getStringSetting("record_hard_1", "").startsWith("1000+0'59''00+12,"));
        record(GameView.DIFFICULTY_EASY, 1, "0'00''01", 1);
        // Difficulty -1 uses the key with no difficulty part. The NORMAL listing reads the same
        // entry, so the two share storage.
        record(-1, 2, "0'00''01", 2);
        assertEquals("1+0'00''01+1", mGame.getStringSetting("record_easy_1", ""));
        assertEquals("2+0'00''01+2", mGame.getStringSetting("record_1", ""));
        assertEquals("2@2", records(GameView.DIFFICULTY_NORMAL));
    }

    @Test
    public void dataIsExportedImportedAndReset() throws Exception {
        start(() -> new DataGame(null), "level=12", "rate=2.5", "hard=true", "hero=Bob", "user_id=alice",
                "password=pw", "twitter_access_token=t", "secret_key=s");
        // Exported values come back as strings: level 12 reads as "12".
        JSONObject json = new JSONObject(mGame.getAllSettingDataString());
        assertEquals("12", json.get("level"));
        for (String key : new String[] {"user_id", "password", "twitter_access_token", "run_count", "secret_key"}) {
            assertFalse(key, json.has(key));
        }
        // Reset removes every setting except those isSecretSettingKey accepts.
        mGame.resetAllData();
        assertArrayEquals(new String[] {"secret_key"}, mGame.getSettings().getKeys(null));
        stopGame();
        // A fresh game with its own account settings and an extra key. Importing keeps user_id and
        // the access token from this game and drops junk, which the JSON lacks.
        start(() -> new DataGame(null), "user_id=carol", "twitter_access_token=u", "junk=1");
        mGame.applySettingDataString(json.toString());
        assertEquals(12, mGame.getIntSetting("level", 0));
        assertEquals(2.5, mGame.getDoubleSetting("rate", 0), 0);
        assertTrue(mGame.getBooleanSetting("hard", false));
        assertEquals("Bob", mGame.getStringSetting("hero", ""));
        assertEquals("carol", mGame.getStringSetting("user_id", ""));
        assertEquals("u", mGame.getStringSetting("twitter_access_token", ""));
        assertEquals("", mGame.getStringSetting("junk", ""));
        // Unparsable input leaves the settings as they were.
        mGame.applySettingDataString("not json");
        assertEquals("unreadable data changes nothing", 12, mGame.getIntSetting("level", 0));
    }

    @Test
    public void exportKeyRulesAndImportTyping() throws Exception {
        // The excluded names are also matched behind a prefix, while user_idx, with extra text
        // after the name, is still exported.
        start(() -> new DataGame(null), "example_user_id=a", "example_password=p", "example_secret_x=s", "example_run_count=3",
                "user_idx=kept");
        JSONObject json = new JSONObject(mGame.getAllSettingDataString());
        assertEquals("kept", json.get("user_idx"));
        assertFalse(json.has("example_user_id") || json.has("example_password") || json.has("example_secret_x")
                || json.has("example_run_count"));
        // On import, numeric strings are stored in parsed form: "007" becomes 7, "2.50" becomes
        // 2.5 and "1e3" becomes 1000.0. "true" and JSON false become lowercase booleans, and
        // "True" stays text.
        mGame.applySettingDataString("{\"code\":\"007\",\"rate\":\"2.50\",\"big\":\"1e3\",\"yes\":\"true\",\"no\":false,\"text\":\"True\"}");
        assertEquals("7", mGame.getStringSetting("code", ""));
        assertEquals("2.5", mGame.getStringSetting("rate", ""));
        assertEquals("1000.0", mGame.getStringSetting("big", ""));
        assertEquals("true", mGame.getStringSetting("yes", ""));
        assertEquals("false", mGame.getStringSetting("no", ""));
        assertEquals("True", mGame.getStringSetting("text", ""));
        assertEquals("a", mGame.getStringSetting("example_user_id", ""));
    }

    @Test
    public void doIfConnectedAnswersWhenTheServerDoes() throws Exception {
        String server = startServer();
        // Against the test server the callback runs before doIfConnected returns on this thread.
        DataGame game = start(() -> new DataGame(server));
        boolean[] called = new boolean[1];
        game.doIfConnected(json -> called[0] = true);
        assertTrue(called[0]);

        called[0] = false;
        game.setServer("http://localhost:1");
        // A failed connection shows an error dialog and requests a beep. The call runs on its own
        // thread so the test can find and close the dialog, after which the callback must not have
        // run.
        new Thread(() -> game.doIfConnected(json -> called[0] = true)).start();
        Dialog alert = showingWindow(Dialog.class);
        assertEquals(SKM.getI18NCommon().getString("TITLE_ERROR_INTERNET_CONNECTION"), alert.getTitle());
        assertEquals("[beep]", game.mSounds.toString());
        SwingUtilities.invokeAndWait(() -> alert.dispose());
        assertFalse(called[0]);

        // Per its message, this server cuts its reply short; that also ends in a dialog without a
        // callback.
        game.setServer(replyServer("{\"connection\":\"ok\"}", true));
        new Thread(() -> game.doIfConnected(json -> called[0] = true)).start();
        Dialog cutAlert = showingWindow(Dialog.class);
        SwingUtilities.invokeAndWait(() -> cutAlert.dispose());
        assertFalse("a reply cut short is no answer", called[0]);
    }

    @Test
    public void tweetOpensTheDialogAtTheEndOfTheFrame() throws Exception {
        start(() -> new ExampleGame(null, ""));
        // The tweet text gets the game's link and hashtags appended; showingWindow waits for the
        // dialog to appear.
        mGame.tweet("I scored 1200", "stage1");
        TwitterDialog dialog = showingWindow(TwitterDialog.class);
        JTextArea text = (JTextArea) dialog.getContentPane().getComponent(0);
        assertEquals("I scored 1200 https://games.example/soft/game/example/ #example_game #mines_game", text.getText());
        SwingUtilities.invokeAndWait(() -> dialog.dispose());
    }
}
