/*
 * Runs a small demo on the game engine. main reads an optional server URL and a screen name from
 * the arguments. The constructor registers the app id, the languages and the message bundle.
 * myInit points the engine at the server and loads sounds and message-window defaults. On each
 * reset the screen name picks one engine page or event to show, or opens a Swing login dialog or
 * score frame; an empty name goes straight to the game phase, where paintGame draws the title, the
 * counter and the hero name on black. The class also acts as its own FlagManager, keeping flags in
 * a set.
 */
package jp.ne.valrevex.example;

import java.util.HashSet;
import java.util.Set;

import javax.swing.SwingUtilities;

import jp.ne.valrevex.util.andr_applet.ButtonCallback;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMView;
import jp.ne.valrevex.util.andr_applet.game.CButton;
import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.andr_applet.game.LoginInfoDialog;
import jp.ne.valrevex.util.andr_applet.game.event.DataManagementPage;
import jp.ne.valrevex.util.andr_applet.game.event.FlagManager;
import jp.ne.valrevex.util.andr_applet.game.event.LangSettingPage;
import jp.ne.valrevex.util.andr_applet.game.event.MessageEvent;
import jp.ne.valrevex.util.andr_applet.game.event.NameSettingPage;
import jp.ne.valrevex.util.andr_applet.game.event.PersonalRecordPage;
import jp.ne.valrevex.util.andr_applet.game.event.PresentsPage;
import jp.ne.valrevex.util.andr_applet.game.event.RecommendOtherGamesEvent;
import jp.ne.valrevex.util.ui.ScoreFrame;

/**
 * The example game: what a game does to run on the engine.
 * Arguments: [game server URL] [screen: message, lang, data, name, records, presents, recommend,
 * login, score]
 */
public class ExampleGame extends GameView implements FlagManager {
    /**
     * Server URL from the first argument, or null when none was given; myInit calls setServer only
     * when it is not null.
     */
    private String mServerUrl;
    /**
     * Screen name from the second argument. main passes "" when it is absent, so myReset can call
     * equals on it without a null check.
     */
    private String mScreen;
    /**
     * Ids of the flags currently set. An id that is not in the set reads as false.
     */
    private Set<Integer> mFlags = new HashSet<Integer>();

    /**
     * Stores the arguments for myInit and myReset, then registers the app id, the two supported
     * languages, the phase that follows the opening, and the message bundle that paintGame and the
     * name page read.
     */
    public ExampleGame(String serverUrl, String screen) {
        mServerUrl = serverUrl;
        mScreen = screen;
        setAppId("example");
        setSupportedLangs(new String[] {"en", "ja"});
        setPhaseAfterOpening(PHASE_GAME);
        mI18N = new SKMI18N("jp.ne.valrevex.example.example");
    }

    @Override
    protected void myInit() {
        if (mServerUrl != null) {
            setServer(mServerUrl);
        }
        loadSoundsFromList("jp/ne/valrevex/example/sounds.txt", "jp/ne/valrevex/example/");
        // Static MessageEvent defaults, such as for the event built for the "message" screen: 600
        // by 200 at (20, 240) ends at (620, 440), inside the 640 by 480 window that main opens.
        MessageEvent.setDefaultWindowSize(600, 200);
        MessageEvent.setDefaultWindowPosition(20, 240);
    }

    /** Shows the screen named on the command line; R shows it again. */
    @Override
    protected void myReset() {
        // An empty screen name goes straight to PHASE_GAME. Any other name sets PHASE_OPENING,
        // including one that matches no branch below, and such a name then sets no event at all.
        setPhase(mScreen.equals("") ? PHASE_GAME : PHASE_OPENING);
        if (mScreen.equals("message")) {
            // Builds the event from a JSON array resource and passes this game, which also
            // implements FlagManager.
            mEvents.setEvent(new MessageEvent(loadJsonArrayFromResource("jp/ne/valrevex/example/message.json"), this));
        } else if (mScreen.equals("lang")) {
            LangSettingPage page = new LangSettingPage();
            // Button positions are computed before the page is handed to mEvents; the name and
            // presents pages are set without this call.
            page.updateButtonPositions();
            mEvents.setEvent(page);
        } else if (mScreen.equals("data")) {
            DataManagementPage page = new DataManagementPage();
            page.updateButtonPositions();
            mEvents.setEvent(page);
        } else if (mScreen.equals("name")) {
            NameSettingPage page = new NameSettingPage();
            // "names" is looked up in the bundle. The two arrays are paired by index, and
            // "name_hero" is the same key that paintGame draws.
            page.addNameSet(mI18N.getString("names"), new String[] {"name_hero", "name_enemy"},
                    new String[] {"explain_hero", "explain_enemy"});
            mEvents.setEvent(page);
        } else if (mScreen.equals("records")) {
            PersonalRecordPage page = new PersonalRecordPage();
            // Two stages and all three difficulties, given to the page in this order.
            SKMArray<Integer> stages = new SKMArray<Integer>();
            stages.add(1);
            stages.add(2);
            SKMArray<Integer> difficulties = new SKMArray<Integer>();
            difficulties.add(DIFFICULTY_EASY);
            difficulties.add(DIFFICULTY_NORMAL);
            difficulties.add(DIFFICULTY_HARD);
            page.setStageOrder(stages);
            page.setDifficultyOrder(difficulties);
            // init() runs after both orders are set and before the initial selection of stage 1 at
            // normal difficulty.
            page.init();
            page.setSelectedStage(1);
            page.setSelectedDifficulty(DIFFICULTY_NORMAL);
            mEvents.setEvent(page);
        } else if (mScreen.equals("presents")) {
            mEvents.setEvent(new PresentsPage());
        } else if (mScreen.equals("recommend")) {
            mEvents.setEvent(new RecommendOtherGamesEvent(new CButton("?", 40, 440)));
        } else if (mScreen.equals("login")) {
            // The dialog is built and shown on the Swing event thread. The OK callback captures
            // the dialog variable so that pressing OK disposes it.
            SwingUtilities.invokeLater(() -> {
                LoginInfoDialog dialog = new LoginInfoDialog();
                dialog.setOkButtonCallback(new ButtonCallback() {
                    @Override
                    public void pressed() {
                        dialog.dispose();
                    }
                });
                dialog.setVisible(true);
            });
        } else if (mScreen.equals("score")) {
            // Built on the Swing event thread. The frame gets the engine's registration and
            // ranking URLs with impressions enabled, and setup() runs before it is made visible.
            SwingUtilities.invokeLater(() -> {
                ScoreFrame frame = new ScoreFrame(getRegisterScoreUrl(), getRegisterUserUrl(), "example", 1200, null);
                frame.setRankingUrl(getRankingUrl());
                frame.setImpressionEnable(true);
                frame.setup();
                frame.setVisible(true);
            });
        }
    }

    @Override
    public boolean getFlag(int flagId) {
        // Absent ids read false, so a fresh game starts with every flag cleared.
        return mFlags.contains(flagId);
    }

    @Override
    public void setFlag(int flagId, boolean flag) {
        // Setting true twice keeps one entry, and clearing an id that is not present does nothing,
        // so both directions are idempotent.
        if (flag) {
            mFlags.add(flagId);
        } else {
            mFlags.remove(flagId);
        }
    }

    @Override
    protected void clearBackground(SKMGraphics g, int marginX, int marginY, int viewW, int viewH) {
        // Paints the viewW by viewH rectangle from the origin in black.
        g.setColor(SKMColor.BLACK);
        g.fillRect(0, 0, viewW, viewH);
    }

    @Override
    protected void paintGame(SKMGraphics g) {
        g.setColor(SKMColor.WHITE);
        g.setFont(new SKMFont(20));
        // Both strings are centred horizontally at half the base draw width, and the hero name
        // sits 40 units below the title. For example, with a 640 by 480 base the title is centred
        // at (320, 240) and the name at (320, 280).
        g.drawCenteringString(mI18N.getString("title") + "  " + mCount, getBaseDrawWidth() / 2, getBaseDrawHeight() / 2);
        g.drawCenteringString(mI18N.getString("name_hero"), getBaseDrawWidth() / 2, getBaseDrawHeight() / 2 + 40);
    }

    public static void main(String[] args) {
        // A missing first argument becomes null (no server) and a missing second becomes "" (the
        // game screen). Any further arguments are ignored.
        ExampleGame game = new ExampleGame(
                (0 < args.length) ? args[0] : null,
                (1 < args.length) ? args[1] : "");
        // Opens the "Example" window running this game, with 640 and 480 as its size.
        SKMView.startApplication("Example", game, 640, 480);
    }
}
