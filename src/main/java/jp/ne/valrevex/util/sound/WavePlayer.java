/*
 * Plays named WAVE sounds with javax.sound Clips. load decodes a classpath resource once into raw
 * bytes and its format, and each play opens a fresh Clip from them, so one name can sound several
 * times at once. clipMap_ tracks the open clips per name; stop, stopAll and the play modes consult
 * it after getClips drops clips that are no longer open. Looping clips start directly, while
 * one-shot clips go to the daemon PlayThread. play, stop and stopAll all lock on the player.
 */
package jp.ne.valrevex.util.sound;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;

/**
 * WAVEファイルをClipで再生するクラス．
 * <p>
 * 読み込んだ音声データから再生のたびにClipを作り，{@link PlayThread}で再生を開始する．
 * 停止したClipは{@link LineListenerImpl}が閉じる．
 */
public final class WavePlayer extends Player {
    /**
     * Audio format of each loaded name, paired with its bytes in dataMap_; openClip needs both.
     */
    private Map<String, AudioFormat> formatMap_;
    /**
     * Decoded sample bytes per name; hasName and preload treat a name as loaded when it is present
     * here.
     */
    private Map<String, byte[]> dataMap_;
    /**
     * 名前ごとの再生中のClip.
     */
    private Map<String, List<Clip>> clipMap_;
    /**
     * One worker shared by all one-shot plays. As a daemon thread it does not keep the JVM
     * running.
     */
    private PlayThread playThread_;

    /**
     * コンストラクタ.
     */
    public WavePlayer() {
        formatMap_ = new HashMap<>();
        dataMap_ = new HashMap<>();
        clipMap_ = new HashMap<>();
        playThread_ = new PlayThread();
        playThread_.setDaemon(true);
        // Started in the constructor, so each WavePlayer runs its own thread.
        playThread_.start();
    }

    /**
     * {@inheritDoc}
     * <p>
     * キーとWAVEファイルのペアを読み込む．
     */
    @Override
    public boolean load(String name, String resourceName) {
        // The BufferedInputStream supplies the mark and reset support that
        // AudioSystem.getAudioInputStream needs to probe the file type. Any failure, such as a
        // resource that cannot be found or decoded, is printed and returned as false.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourceName);
             AudioInputStream ais = AudioSystem.getAudioInputStream(new BufferedInputStream(in))) {
            // The whole stream is read into memory. Loading the same name again replaces its
            // entries in both maps.
            byte[] data = ais.readAllBytes();
            formatMap_.put(name, ais.getFormat());
            dataMap_.put(name, data);
            return true;
        } catch (Exception e) {
            System.err.println("Error in " + this.getClass() + ".load(): \"" + resourceName + "\"");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * ループ開始位置は無視し，{@link #load(String, String)}と同じ処理を行う.
     */
    @Override
    public boolean load(String name, String resourceName, int loopStartPos) {
        return load(name, resourceName);
    }

    /**
     * {@inheritDoc}
     * <p>
     * 読み込み済みの効果音全てのClipを一度開いて閉じる．
     */
    @Override
    public void preload() {
        for (String name : dataMap_.keySet()) {
            preload(name);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void preload(String name) {
        // Opens a Clip and closes it at once. An unknown name or a failed open yields null and is
        // skipped.
        Clip clip = openClip(name);
        if (clip != null) {
            clip.close();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasName(String name) {
        return dataMap_.containsKey(name);
    }

    /**
     * {@inheritDoc}
     * <p>
     * SINGLEは同じ名前が再生中なら再生せず，STOP_PREVIOUSは同じ名前を止めてから再生する．
     */
    @Override
    public synchronized void play(String name, boolean isLoop, PlayMode playMode) {
        if (!isPlayable()) {
            return;
        }
        // getClips creates the list for a new name and prunes closed clips, so the SINGLE check
        // sees only clips that are still open.
        List<Clip> clips = getClips(name);
        // For example, a SINGLE play of "jump" while an earlier "jump" clip is still open returns
        // without sound; once that clip has closed, the next call plays it.
        if (playMode == PlayMode.SINGLE && !clips.isEmpty()) {
            return;
        }
        if (playMode == PlayMode.STOP_PREVIOUS) {
            // stop runs under the same lock before the new clip opens, so the new clip is the only
            // one left for this name.
            stop(name);
        }
        Clip clip = openClip(name);
        if (clip == null) {
            return;
        }
        // The listener is attached before the clip starts, so no stop event is missed.
        clip.addLineListener(new LineListenerImpl());
        clips.add(clip);
        if (isLoop) {
            // Looping clips start here and run until stop closes them.
            clip.loop(Clip.LOOP_CONTINUOUSLY);
        } else {
            playThread_.addClip(clip);
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void stop(String name) {
        List<Clip> clips = getClips(name);
        for (Clip clip : clips) {
            // close()は止めてからClipのスレッドの終わりを最大2秒待つが，末尾を流し終えるのを待って
            // いたスレッドは止まる時にclose()が持つロックを待つ．割り込んでおけば待たずに閉じる．
            Thread.currentThread().interrupt();
            clip.close();
            // Clears the interrupt flag set above, so the calling thread is not left interrupted
            // after the close.
            Thread.interrupted();
        }
        // The emptied list stays in clipMap_, and later calls reuse it.
        clips.clear();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public synchronized void stopAll() {
        // Each key is already present, so getClips adds no key while this loop iterates.
        for (String name : clipMap_.keySet()) {
            stop(name);
        }
    }

    /**
     * 名前の再生中のClip (閉じたものは除く) を返す．
     */
    private List<Clip> getClips(String name) {
        // Creates an empty list for an unseen name, so callers never receive null.
        List<Clip> clips = clipMap_.computeIfAbsent(name, k -> new ArrayList<>());
        for (Iterator<Clip> itr = clips.iterator(); itr.hasNext();) {
            // Clips closed by the listener or by stop report isOpen() as false and are dropped
            // here.
            if (!itr.next().isOpen()) {
                itr.remove();
            }
        }
        return clips;
    }

    private Clip openClip(String name) {
        byte[] data = dataMap_.get(name);
        if (data == null) {
            return null;
        }
        try {
            Clip clip = AudioSystem.getClip();
            // Any failure here, such as no available line or an unsupported format, is printed and
            // turns into null.
            clip.open(formatMap_.get(name), data, 0, data.length);
            return clip;
        } catch (Exception e) {
            System.err.println("Error in " + this.getClass() + ".play(): \"" + name + "\"");
            e.printStackTrace();
            return null;
        }
    }
}
