/*
 * Routes background-music calls to one of two owned players, chosen at load time by the lowercased
 * resource extension ("mid" or "mp3") and afterwards by which player reports the name, with MIDI
 * checked first. A successful named play records the chosen player in lastPlayer_, and the
 * no-argument play, pause and stop act on that player only; before any such play they do nothing.
 * Bulk calls such as preload, stopAll, reset, setPlayable and finalize go to both players.
 */
package jp.ne.valrevex.util.sound;

import jp.ne.valrevex.util.StringFuncs;

public class BgmPlayer extends Player {
  private MidiPlayer midiPlayer_;
  private Mp3Player mp3Player_;
  private Player lastPlayer_;

  public BgmPlayer() {
    this(true);
  } // constructor

  /**
   * The flag is handed unchanged to both players.
   */
  public BgmPlayer(boolean isSaveLastBgm) {
    midiPlayer_ = new MidiPlayer(isSaveLastBgm);
    mp3Player_ = new Mp3Player(isSaveLastBgm);
  } // constructor

  @Override
  public boolean load(String name, String resourceName) {
    String extension = StringFuncs.getExtensionLowerCase(resourceName); // 拡張子を取得
    Player player = null;
    // Matching is exact after lowercasing, so "title.MID" goes to the MIDI player, while
    // "title.ogg" returns false and nothing is loaded.
    if (extension.equals("mid")) {
      player = midiPlayer_;
    } else if (extension.equals("mp3")) {
      player = mp3Player_;
    } else {
      return false;
    }
    return player.load(name, resourceName);
  }

  @Override
  public boolean load(String name, String resourceName, int loopStartPos) {
    String extension = StringFuncs.getExtensionLowerCase(resourceName); // 拡張子を取得
    Player player = null;
    if (extension.equals("mid")) {
      player = midiPlayer_;
    } else if (extension.equals("mp3")) {
      player = mp3Player_;
    } else {
      return false;
    }
    // Same routing as the two-argument load, with the loop start position passed on.
    return player.load(name, resourceName, loopStartPos);
  }

  @Override
  public void preload() {
    midiPlayer_.preload();
    mp3Player_.preload();
  } // preload

  @Override
  public void preload(String name) {
    // Names registered in neither player are silently ignored.
    Player player = getSuitablePlayer(name);
    if (player != null) {
      player.preload(name);
    }
  } // preload

  @Override
  public boolean hasName(String name) {
    if (midiPlayer_.hasName(name)) {
      return true;
    }
    if (mp3Player_.hasName(name)) {
      return true;
    }
    return false;
  } // hasName

  /**
   * Returns null when neither player knows the name; a name registered in both resolves to the
   * MIDI player because it is checked first.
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
  } // getSuitablePlayer

  @Override
  public boolean isPlayable() {
    // Only the MIDI player's flag is read; setPlayable gives both players the same value.
    return midiPlayer_.isPlayable();
  } // isPlayable
  @Override
  public void setPlayable(boolean f) {
    midiPlayer_.setPlayable(f);
    mp3Player_.setPlayable(f);
  } // setPlayable

  @Override
  public void play(String name) {
    play(name, false, PlayMode.SINGLE);
  } // play
  @Override
  public void play(String name, boolean isLoop) {
    play(name, isLoop, PlayMode.SINGLE);
  } // play

  @Override
  public void play(String name, boolean isLoop, PlayMode playMode) {
    Player player = getSuitablePlayer(name);
    if (player != null) {
      player.play(name, isLoop, playMode);
      // Updated only when a player was found, so an unknown name leaves the previous target for
      // the no-argument calls.
      lastPlayer_ = player;
    }
  } // play

  /**
   * Does nothing while lastPlayer_ is still null.
   */
  public void play() {
    if (lastPlayer_ == midiPlayer_) {
      midiPlayer_.play();
    } else if (lastPlayer_ == mp3Player_) {
      mp3Player_.play();
    }
  } // play

  /**
   * Unknown names fall through both branches and nothing is paused.
   */
  public void pause(String name) {
    Player player = getSuitablePlayer(name);
    if (player == midiPlayer_) {
      midiPlayer_.pause(name);
    } else if (player == mp3Player_) {
      mp3Player_.pause(name);
    }

  } // pause
  public void pause() {
    if (lastPlayer_ == midiPlayer_) {
      midiPlayer_.pause();
    } else if (lastPlayer_ == mp3Player_) {
      mp3Player_.pause();
    }
  } // pause

  // 指定した sound を停止します
  @Override
  public void stop(String name) {
    Player player = getSuitablePlayer(name);
    if (player != null) {
      player.stop(name);
    }
  } // stop
  // 最後に再生した player を停止します
  public void stop() {
    // The default stop also resets the last player.
    stop(true);
  }
  /**
   * Only the player of the last successful named play is stopped, and it is reset afterwards when
   * isReset is true.
   */
  public void stop(boolean isReset) {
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
  } // stop

  @Override
  public void stopAll() {
    midiPlayer_.stopAll();
    mp3Player_.stopAll();
  } // stopAll

  /**
   * Resets both players regardless of lastPlayer_.
   */
  public void reset() {
    midiPlayer_.reset();
    mp3Player_.reset();

  } // reset

  @Override
  public void finalize() {
    midiPlayer_.finalize();
    mp3Player_.finalize();
  } // finalize

} // BgmPlayer
