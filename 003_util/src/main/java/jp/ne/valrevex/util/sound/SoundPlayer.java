/*
 * Routes sound-effect calls to a wave or au player, chosen at load time by the lowercased
 * extension and afterwards by which player reports the name, with the wave player checked first.
 * Names neither player knows are ignored by preload, play and stop. Bulk calls go to both players.
 */
package jp.ne.valrevex.util.sound;

import jp.ne.valrevex.util.StringFuncs;

public class SoundPlayer extends Player {
  private WavePlayer wavePlayer_ = new WavePlayer();
  private AuPlayer auPlayer_ = new AuPlayer();

  @Override
  public boolean load(String name, String resourceName) {
    String extension = StringFuncs.getExtensionLowerCase(resourceName); // 拡張子を取得
    // Only "wav" and "au" are accepted; any other extension returns false without loading.
    if (extension.equals("wav")) {
      return wavePlayer_.load(name, resourceName);
    } else if (extension.equals("au")) {
      return auPlayer_.load(name, resourceName);
    } else {
      return false;
    }
  }

  @Override
  public boolean load(String name, String resourceName, int loopStartPos) {
    // The loop start position is dropped, so this behaves exactly like the two-argument load.
    return load(name, resourceName);
  }

  @Override
  public void preload() {
    wavePlayer_.preload();
    auPlayer_.preload();
  } // preload

  @Override
  public void preload(String name) {
    if (wavePlayer_.hasName(name)) {
      wavePlayer_.preload(name);
    } else if (auPlayer_.hasName(name)) {
      auPlayer_.preload(name);
    }
  } // preload

  @Override
  public boolean hasName(String name) {
    if (wavePlayer_.hasName(name)) {
      return true;
    }
    if (auPlayer_.hasName(name)) {
      return true;
    }
    return false;
  } // hasName

  @Override
  public boolean isPlayable() {
    // Only the wave player's flag is read; setPlayable gives both players the same value.
    return wavePlayer_.isPlayable();
  } // isPlayable
  @Override
  public void setPlayable(boolean f) {
    wavePlayer_.setPlayable(f);
    auPlayer_.setPlayable(f);
  } // setPlayable

  @Override
  public void play(String name, boolean isLoop, PlayMode playMode) {
    // A name registered in both players plays only on the wave player.
    if (wavePlayer_.hasName(name)) {
      wavePlayer_.play(name, isLoop, playMode);
    } else if (auPlayer_.hasName(name)) {
      auPlayer_.play(name, isLoop, playMode);
    }
  } // play

  // 指定した sound を停止します
  @Override
  public void stop(String name) {
    if (wavePlayer_.hasName(name)) {
      wavePlayer_.stop(name);
    } else if (auPlayer_.hasName(name)) {
      auPlayer_.stop(name);
    }
  } // stop
  @Override
  public void stopAll() {
    wavePlayer_.stopAll();
    auPlayer_.stopAll();
  } // stopAll

  @Override
  public void finalize() {
    wavePlayer_.finalize();
    auPlayer_.finalize();
  } // finalize

} // SoundPlayer
