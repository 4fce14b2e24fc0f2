/*
 * Plays MP3 resources by name, keeping one Mp3PlayThread per name once played. load only records
 * the path and an optional loop-start frame; the file is opened at play time, and preload does
 * nothing. play reuses the name's Mp3PlayThread, applies the PlayMode only when that thread is not
 * paused, and passes the loop start or -1. When enabled, the last name given to play drives the
 * no-argument play, pause and stop; stopAll also empties the thread map, so the next play builds
 * new threads.
 */
package jp.ne.valrevex.util.sound;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * MP3ファイルを再生するクラス
 *
 * ループ対応あり<br>
 *
 * バックにスレッドを起動して再生を行う<br>
 *
 */
public class Mp3Player extends Player
{
    /**
     * 直前に再生した音源名を保存するか否か．
     */
    private boolean isSaveLastBgmName_;
    /**
     * 再生されたシーケンスの名前．
     */
    private String lastBgmName_;

    /**
     * 音源名とmp3ファイルのパスのマップ
     */
    private Map<String, String> nameMap_;

    /**
     * 音源名と
     * Mp3PlayThreadクラスのインスタンスが格納されたマップ
     */
    private Map<String, Mp3PlayThread> playingMap_;

    /**
     * 音源名と
     * ループ開始位置が格納されたマップ
     */
    private Map<String, Integer> loopStartPosMap_;

    /**
     * コンストラクタ．<br>
     *
     * @param isSaveLastBgmName trueの場合は再生された音源名を保存する
     */
    public Mp3Player(boolean isSaveLastBgmName) {
    	
        isSaveLastBgmName_ = isSaveLastBgmName;
        nameMap_ = new HashMap<>();
        playingMap_ = new HashMap<>();
        loopStartPosMap_ = new HashMap<>();
    }

    /**
     * {@inheritDoc}
     * <p>
     * キーとmp3ファイル名のペアを登録する．ファイルは再生時に読み込む．<br>
     */
    @Override
    public boolean load(String name, String resourceName) {
        // Always succeeds because the file is not opened here; a bad path shows up only when play
        // cannot open it and silently does nothing.
        nameMap_.put(name, resourceName);
        return true;
    }

    /**
     * {@inheritDoc}
     * <p>
     * ループ開始位置も登録する<br>
     * 同名の音源は上書き<br>
     */
    @Override
    public boolean load(String name, String resourceName, int loopStartPos) {
        if (load(name, resourceName)) {
            // Only this method writes loopStartPosMap_, so a later two-argument load of the same
            // name keeps the earlier loop start.
            loopStartPosMap_.put(name, loopStartPos);   //ループ開始部分の登録
            return true;
        }
        return false;
    }

    /**
     * {@inheritDoc}
     * <p>
     * 何もしない<br>
     */
    @Override
    public void preload() {
    	//実行しない
    }

    /**
     * {@inheritDoc}
     * <p>
     * 何もしない<br>
     */
    @Override
    public void preload(String name) {
    	//preload非対応
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasName(String name) {
        return nameMap_.containsKey(name);
    }

    /**
     * {@inheritDoc}<br>
     * <p>
     * 音源名に応じた{@link Mp3PlayThread}を作成し，再生する．<br>
     */
    @Override
    public void play(String name, boolean isLoop, PlayMode playMode) {
    	
        if (isSaveLastBgmName_) {
            // Saved before the lookup, so an unknown name still becomes the last name.
            lastBgmName_ = name;
        }
        String resourceName = nameMap_.get(name);
        if (resourceName == null) {
            return;
        }

        Mp3PlayThread thread = playingMap_.get(name);
        if (thread == null) {
            thread = new Mp3PlayThread(resourceName);
            playingMap_.put(name, thread);
        } else {
            // 再生中の可能性あり
            if (thread.isPausing()) {
                // 一時停止中であればそのまま処理続行
            } else {
                // SINGLE ignores a playing thread; STOP_PREVIOUS stops it so play opens the stream
                // again from frame 0; any other mode calls play on a running thread, which opens a
                // new stream and thread while the old one keeps decoding to its end.
                if (playMode == PlayMode.SINGLE) {
                    if (thread.isPlaying()) {
                        return;
                    }
                } else if (playMode == PlayMode.STOP_PREVIOUS) {
                    thread.stop();
                }
            }
        }

        // -1 marks "no loop start"; with looping off the value is not used.
        thread.setLoop(isLoop, loopStartPosMap_.containsKey(name) ? loopStartPosMap_.get(name) : -1);
        // When not playable, the loop settings are still stored but nothing starts, and a paused
        // thread stays paused.
        if (isPlayable()) {
            thread.play(); 
        }
    }

    /**
     * 直前に再生を呼びだされたmp3を再開する．
     */
    public final void play() {
        if (lastBgmName_ == null) {
            return;
        }
        Mp3PlayThread thread = playingMap_.get(lastBgmName_);
        if (thread == null) {
            return;
        }
        // 再生不可の間は一時停止のまま
        if (thread.isPausing() && isPlayable()) {
            thread.play();
        } else {
            if (thread.isPlaying() == false) {
                play(lastBgmName_, thread.isLoop());
            }
        }
    }
    
    /**
     * 引数で指定されたkeyのmp3の再生を一時停止する．
     * @param name 文字列
     */
    public void pause(String name) {
        Mp3PlayThread thread = playingMap_.get(name);
        if (thread != null) {
            thread.pause();
        }
    }

    /**
     * 直前に再生を呼びだされたmp3を一時停止する．
     */
    public void pause() {
        if (lastBgmName_ == null) {
            return;
        }
        pause(lastBgmName_);
    }

    /**
     * {@inheritDoc}
     * <p>
     * 引数で指定されたkeyのmp3の再生を停止する．
     */
    @Override
    public void stop(String name) {
        Mp3PlayThread thread = playingMap_.get(name);
        if (thread != null) {
            thread.stop();
        }
    }
    
    /**
     * 直前に再生を呼びだされたmp3を停止する．
     */
    public final void stop() {
        if (lastBgmName_ == null) {
            return;
        }
        stop(lastBgmName_);
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * 全ての再生スレッドを停止させ，{@link #playingMap_}を空にする．
     */
    @Override
    public void stopAll() {
        Iterator<Map.Entry<String, Mp3PlayThread>> itr = playingMap_.entrySet().iterator();
        for (; itr.hasNext();) {
            Map.Entry<String, Mp3PlayThread> entry = itr.next();
            entry.getValue().stop();
        }
        // After clearing, pause and the no-argument play find no thread until play by name creates
        // a new one.
        playingMap_.clear();
    }

    /**
     * 記録されたBGM名を消す．
     */
    public void reset() {
        lastBgmName_ = null;
    }

    /**
     * 全ての再生スレッドを停止する．
     */
    @Override
    public void finalize() {
        // Unlike stopAll, the map is kept, so the stopped threads can be started again by name.
        Iterator<Map.Entry<String, Mp3PlayThread>> itr = playingMap_.entrySet().iterator();
        for (; itr.hasNext();) {
            Map.Entry<String, Mp3PlayThread> entry = itr.next();
            entry.getValue().stop();
        }
    }
}
