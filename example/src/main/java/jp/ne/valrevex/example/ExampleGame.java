package jp.ne.valrevex.example;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMView;
import jp.ne.valrevex.util.andr_applet.game.GameView;

/**
 * The example game: what a game does to run on the engine.
 * Arguments: [game server URL] [screen name]
 */
public class ExampleGame extends GameView {
    private String mServerUrl;
    private String mScreen;

    public ExampleGame(String serverUrl, String screen) {
        mServerUrl = serverUrl;
        mScreen = screen;
        setAppId("example");
        setSupportedLangs(new String[] {"en", "ja"});
        mI18N = new SKMI18N("jp.ne.valrevex.example.example");
    }

    @Override
    protected void myInit() {
        if (mServerUrl != null) {
            setServer(mServerUrl);
        }
    }

    @Override
    protected void myReset() {
        setPhase(PHASE_GAME);
    }

    @Override
    protected void clearBackground(SKMGraphics g, int marginX, int marginY, int viewW, int viewH) {
        g.setColor(SKMColor.BLACK);
        g.fillRect(0, 0, viewW, viewH);
    }

    @Override
    protected void paintGame(SKMGraphics g) {
        g.setColor(SKMColor.WHITE);
        g.setFont(new SKMFont(20));
        g.drawCenteringString(mI18N.getString("title") + "  " + mCount, getBaseDrawWidth() / 2, getBaseDrawHeight() / 2);
    }

    public static void main(String[] args) {
        ExampleGame game = new ExampleGame(
                (0 < args.length) ? args[0] : null,
                (1 < args.length) ? args[1] : "");
        SKMView.startApplication("Example", game, 640, 480);
    }
}
