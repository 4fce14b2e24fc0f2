/*
 * Plays short sounds through AudioClip objects kept by caller-chosen names. load resolves the
 * resource through the class loader, creates the clip with Applet.newAudioClip and stores it
 * together with its resource name; play, stop, preload and stopAll then look the clip up by name
 * and ignore unknown names. play respects the inherited playable flag and does not use the play
 * mode. A non-loop play stops the clip first, so one clip never sounds twice at once.
 */
package jp.ne.valrevex.util.sound;

import java.applet.Applet;
import java.applet.AudioClip;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * オーディオファイルをAudioClipで再生するクラス．
 * <p>
 * Appletのstaticメソッド{@link Applet#newAudioClip(java.net.URL)}でオーディオクリップを生成する．
 */
public final class AuPlayer extends Player {
    /**
     * Name-to-clip map read by every playback method; an entry exists only after a load that
     * produced a clip.
     */
    private Map<String, AudioClip> audioClipMap_;
    /**
     * Name-to-resource map consulted by hasName; load writes it together with the clip map, so
     * both hold the same keys.
     */
    private Map<String, String> nameMap_;

    /**
     * コンストラクタ.
     */
    public AuPlayer() {
        audioClipMap_ = new HashMap<>();
        nameMap_ = new HashMap<>();
    }

    /**
     * {@inheritDoc}
     * <p>
     * キーと音声ファイルのペアを読み込む．
     */
    @Override
    public boolean load(String name, String resourceName) {
        try
        {
            // Any exception here, from the class loader or from clip creation, reaches the catch
            // and yields false with neither map changed.
            AudioClip ac = Applet.newAudioClip(getClass().getClassLoader().getResource(resourceName));
            if (ac == null) {
                return false;
            }
            // Loading an existing name again replaces the earlier clip and path in both maps.
            nameMap_.put(name, resourceName);
            audioClipMap_.put(name, ac);
            return true;
        }
        catch (Exception e) {
            System.err.println("Error in " + this.getClass() + ".load(): \"" + resourceName + "\"");
            e.printStackTrace();
            return false;
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * ループ開始位置は無視し，{@link #load(String, String)}と同じ処理を行う.<br>
     */
    @Override
    public boolean load(String name, String resourceName, int loopStartPos) {
        return load(name, resourceName);
    }

    /**
     * {@inheritDoc}
     * <p>
     * 読み込み済みの効果音全てを再生してすぐに止める．<br>
     */
    @Override
    public void preload() {
        Iterator<Map.Entry<String, AudioClip>> itr = audioClipMap_.entrySet().iterator();
        for (; itr.hasNext();) {
            Map.Entry<String, AudioClip> entry = itr.next();
            String name = entry.getKey();
            preload(name);
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * 再生してすぐに止める<br>
     */
    @Override
    public void preload(String name) {
        AudioClip ac = audioClipMap_.get(name);
        if (ac != null) {
            // The clip is started and stopped straight away; a name with no clip is skipped.
            ac.play();
            ac.stop();
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasName(String name) {
        return nameMap_.containsKey(name);
    }

    /**
     * {@inheritDoc}
     * <p>
     * キーで指定されたオーディオクリップをplayメソッドで再生する．
     */
    @Override
    public void play(String name, boolean isLoop, PlayMode playMode) {
        if (!isPlayable()) {
            return;
        }
        AudioClip ac = audioClipMap_.get(name);
        if (ac == null) {
            return;
        }
        if (isLoop) {
            // loop repeats the clip until stop is called for this name or stopAll runs.
            ac.loop();
        } else {
            ac.stop();  // 多重再生しないように
            ac.play();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * キーで指定されたオーディオクリップをstopメソッドで中断する．<br>
     */
    @Override
    public void stop(String name) {
        AudioClip ac = audioClipMap_.get(name);
        if (ac != null) {
            ac.stop();
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * 登録されたオーディオクリップを全てstopメソッドで中断する．
     */
    @Override
    public void stopAll() {
        Iterator<Map.Entry<String, AudioClip>> itr = audioClipMap_.entrySet().iterator();
        for (; itr.hasNext();) {
            Map.Entry<String, AudioClip> entry = itr.next();
            AudioClip ac = entry.getValue();
            ac.stop();
        }
    }
}
