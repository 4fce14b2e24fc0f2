/*
 * Routes background-music requests to one of two inner players by file extension: "mid" resources
 * go to a MidiPlayer, "mp3" resources to an Mp3Player, and any other extension is refused by load.
 * Calls by name find the owning player with getSuitablePlayer, which checks the MIDI player first,
 * so a name registered in both resolves to MIDI. Each play by name that finds a player records it
 * in lastPlayer_, and the no-argument play, pause and stop act on that player; before such a play
 * they do nothing. The playable flag is written to both inner players but read from the MIDI one.
 */
package jp.ne.valrevex.util.sound;

import jp.ne.valrevex.util.andr_applet.SKMStringFuncs;

/**
 * BGMを再生するクラス．<br>
 * 拡張子に応じて内部のMidiPlayerとMp3Playerを使い分ける．<br>
 *
 */
public class BgmPlayer extends Player
{
    /**
     * MidiPlayer．
     */
    private MidiPlayer midiPlayer_;
    /**
     * Mp3Player．
     */
    private Mp3Player mp3Player_;
    /**
     * 直前に再生に使われたPlayer.
     */
    private Player lastPlayer_;
    /**
     * パス.
     */
    private String basePath_;

    /**
     * コンストラクタ.
     */
    public BgmPlayer() {
        // By default both inner players remember the last played name, which the no-argument play,
        // pause and stop rely on.
        this(true);
    }

    /**
     * コンストラクタ.
     *
     * @param isSaveLastBgm trueの場合には再生されたBGMを記録する
     */
    public BgmPlayer(boolean isSaveLastBgm) {
        // Both inner players get the same flag, so remembering the last name is decided once for
        // the pair.
        midiPlayer_ = new MidiPlayer(isSaveLastBgm);
        mp3Player_ = new Mp3Player(isSaveLastBgm);
    }

    /**
     * ファイル読み込みのベースパスを設定する.
     *
     * @param path パス
     */
    public void setBasePath(String path) {
        // Null until set; while null, loadFromList uses an empty base path.
        basePath_ = path;
    }

    /**
     * ファイル読み込みのベースパスを取得する.
     * @return ベースパス
     */
    public String getBasePath() {
        return basePath_;
    }

    /**
     * {@inheritDoc}<br>
     */
    @Override
    public boolean loadFromList(String listFilename) {
        // A list name that does not already start with the base path gets the base path prefixed,
        // and the base path is passed on for the entries either way; e.g. base "bgm/" and
        // "list.txt" or "bgm/list.txt" load "bgm/list.txt".
        if ((basePath_ != null) && (listFilename.indexOf(basePath_) != 0)) {
            return loadFromList(basePath_ + listFilename, basePath_);
        } else {
            return loadFromList(listFilename, (basePath_ != null) ? basePath_ : "");
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * 拡張子でMidiPlayerとMp3Playerを使い分ける．<br>
     * 同名の音源は上書き<br>
     */
    @Override
    public boolean load(String name, String resourceName) {
        // The extension is compared with lower-case "mid" and "mp3", so e.g. "theme.MID" goes to
        // the MIDI player; other extensions return false without touching either player.
        String extension = SKMStringFuncs.getExtensionLowerCase(resourceName);
        Player player = null;
        if (extension.equals("mid")) {
            player = midiPlayer_;
        } else if (extension.equals("mp3")) {
            player = mp3Player_;
        } else {
            return false;
        }
        // The same name loaded with a different extension lands in the second player while the
        // first keeps its entry, and getSuitablePlayer still picks the MIDI one.
        return player.load(name, resourceName);
    }

    /**
     * {@inheritDoc}
     * <p>
     * 拡張子でMidiPlayerとMp3Playerを使い分ける．<br>
     * 同名の音源は上書き
     */
    @Override
    public boolean load(String name, String resourceName, int loopStartPos) {
        String extension = SKMStringFuncs.getExtensionLowerCase(resourceName);
        Player player = null;
        if (extension.equals("mid")) {
            player = midiPlayer_;
        } else if (extension.equals("mp3")) {
            player = mp3Player_;
        } else {
            return false;
        }
        // MidiPlayer ignores loopStartPos; only the Mp3Player stores it.
        return player.load(name, resourceName, loopStartPos);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preload() {
        // Mp3Player's preload does nothing, so this prepares MIDI sequencers only.
        midiPlayer_.preload();
        mp3Player_.preload();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preload(String name) {
        // Unknown names are skipped.
        Player player = getSuitablePlayer(name);
        if (player != null) {
            player.preload(name);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasName(String name) {
        if (midiPlayer_.hasName(name)) {
            return true;
        }
        if (mp3Player_.hasName(name)) {
            return true;
        }
        return false;
    }

    /**
     * 引数で指定されたkeyの音源がMidiPlayerに登録されていた場合はそのplayer，
     * Mp3Playerに登録されていた場合はそのplayerを返す．keyがどちらにも登録されていなかった場合は
     * nullを返す．
     *
     * @param name 文字列
     * @return MidiPlayerもしくはMp3Playerのインスタンス
     */
    private final Player getSuitablePlayer(String name) {
        Player player = null;
        if (midiPlayer_.hasName(name)) {
            player = midiPlayer_;
        } else if (mp3Player_.hasName(name)) {
            player = mp3Player_;
        } else {
            return null;
        }
        return player;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean isPlayable() {
        // Only the MIDI player's flag is reported; setPlayable below writes the same value to
        // both.
        return midiPlayer_.isPlayable();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void setPlayable(boolean f) {
        midiPlayer_.setPlayable(f);
        mp3Player_.setPlayable(f);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void play(String name) {
        // Defaults to a single play without loop.
        play(name, false, PlayMode.SINGLE);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void play(String name, boolean isLoop) {
        play(name, isLoop, PlayMode.SINGLE);
    }

    /**
     * {@inheritDoc}
     * <p>
     * 登録された音源名に応じてMidiPlayerかMp3Playerを使い分けて再生する．
     */
    @Override
    public void play(String name, boolean isLoop, PlayMode playMode) {
        // A name missing from both players does nothing and leaves lastPlayer_ unchanged.
        Player player = getSuitablePlayer(name);
        if (player != null) {
            player.play(name, isLoop, playMode);
            // Recorded only after a player was found, so playing an unknown name keeps the
            // previous player as target of play(), pause() and stop().
            lastPlayer_ = player;
        }
    }

    /**
     * 直前に再生を呼びだされたBGMを再開する．
     */
    public void play() {
        // Each inner player resumes its own last name; with lastPlayer_ still null nothing
        // happens.
        if (lastPlayer_ == midiPlayer_) {
            midiPlayer_.play();
        } else if (lastPlayer_ == mp3Player_) {
            mp3Player_.play();
        }
    }

    /**
     * 引数で指定されたkeyのBGMの再生を一時停止する．
     *
     * @param name 文字列
     */
    public void pause(String name) {
        // Finds the owning player again by name, so this works even when the name is not the last
        // one played.
        Player player = getSuitablePlayer(name);
        if (player == midiPlayer_) {
            midiPlayer_.pause(name);
        } else if (player == mp3Player_) {
            mp3Player_.pause(name);
        }
    }

    /**
     * 直前に再生を呼びだされたBGMを一時停止する．
     */
    public void pause() {
        if (lastPlayer_ == midiPlayer_) {
            midiPlayer_.pause();
        } else if (lastPlayer_ == mp3Player_) {
            mp3Player_.pause();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * 登録された音源名に応じてMidiPlayerかMp3Playerを使い分けて停止する．
     */
    @Override
    public void stop(String name) {
        Player player = getSuitablePlayer(name);
        if (player != null) {
            player.stop(name);
        }
    }

    /**
     * 直前に再生を呼びだされたBGMを停止し，記録されたBGM名を消す．
     */
    public void stop() {
        stop(true);
    }

    /**
     * 直前に再生を呼びだされたBGMを停止する．<br>
     * isReset=trueの場合は記録されたBGM名も消す．<br>
     *
     * @param isReset BGM名リセットフラグ
     */
    public void stop(boolean isReset) {
        // stop(false) keeps the inner player's last name so play() can start it again; stop(true)
        // clears it, after which play() does nothing in that player.
        if (lastPlayer_ == midiPlayer_) {
            midiPlayer_.stop();
            if (isReset) {
                midiPlayer_.reset();
            }
        } else if (lastPlayer_ == mp3Player_) {
            mp3Player_.stop();
            if (isReset) {
                mp3Player_.reset();
            }
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * MidiPlayerとMp3Playerどちらも停止する．
     */
    @Override
    public void stopAll() {
        // Stops every sound in both players, not only the one in lastPlayer_.
        midiPlayer_.stopAll();
        mp3Player_.stopAll();
    }

    /**
     * 記録されたBGM名を消す．
     */
    public void reset() {
        // lastPlayer_ is kept, so play() still picks the same inner player but finds no name
        // there.
        midiPlayer_.reset();
        mp3Player_.reset();
    }

    /**
     * 内部のMidiPlayerとMp3Playerのfinalizeメソッドを呼ぶ．
     */
    @Override
    public void finalize() {
        // Calls the inner players' finalize methods directly, so their sequencers are closed and
        // MP3 threads stopped when this is called.
        midiPlayer_.finalize();
        mp3Player_.finalize();
    }
}
