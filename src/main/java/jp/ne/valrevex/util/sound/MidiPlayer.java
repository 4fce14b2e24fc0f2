/*
 * Plays MIDI sequences loaded from class-path resources, one MidiSequencer per name. load parses
 * the file into a Sequence; the first play of a name starts a MidiPlayThread that builds the
 * sequencer off the calling thread and puts it in sequencerMap_, and later plays reuse that
 * sequencer according to the PlayMode. stop and stopAll hold the map's lock while flagging pending
 * threads and stopping sequencers, matching the lock the thread takes while registering and
 * starting. When enabled, the name passed to play is kept in lastBgmName_ for the no-argument
 * play, pause and stop.
 */
package jp.ne.valrevex.util.sound;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;

/**
 * Midiを再生するクラス．<br>
 * コントロールチェンジ111の位置，なければ最初からをループ部分とする．
 *
 */
public final class MidiPlayer extends Player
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
     * 読み込まれたMidiの名前とシーケンスのペア．
     */
    private Map<String, Sequence> sequenceMap_;
    /**
     * 読み込まれたMidiの名前とSequencerのペア．
     */
    private Map<String, MidiSequencer> sequencerMap_;
    
    /**
     * 音源名とファイル名が登録されたマップ.
     */
    private Map<String, String> nameMap_;

    /**
     * 起動したMIDI再生スレッド.
     */
    private List<MidiPlayThread> mPlayThreadList;

    /**
     * コンストラクタ.
     *
     * @param isSaveLastBgmName trueの場合は再生された音源名を保存する
     */
    public MidiPlayer(boolean isSaveLastBgmName)
    {
        // When false, lastBgmName_ stays null and the no-argument play, pause and stop return at
        // once.
        isSaveLastBgmName_ = isSaveLastBgmName;
        nameMap_ = new HashMap<>();
        sequenceMap_ = new HashMap<>();
        // Synchronized because MidiPlayThread writes to it from its own thread; iterating it still
        // needs an explicit lock on the map, as stopAll and finalize take.
        sequencerMap_ = Collections.synchronizedMap(new HashMap<>());
        // Holds threads started by first plays; finished ones are pruned only when another first
        // play starts a thread.
        mPlayThreadList = new ArrayList<>();
    }

    /**
     * {@inheritDoc}
     * <p>
     * キーとMIDIファイル名のペアを読み込む．<br>
     */
    @Override
    public boolean load(String name, String resourceName)
    {
        // try-with-resources closes the stream whether parsing succeeds or not.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourceName))
        {
            Sequence sequence = null;
            // Any failure, such as a missing resource or unreadable MIDI data, reaches the catch
            // and returns false with nothing stored.
            sequence = MidiSystem.getSequence(in);
            if (sequence == null) {
                return false;
            }
            // Reloading a name replaces the sequence, but a sequencer already created for that
            // name stays in sequencerMap_ and keeps being used by play.
            sequenceMap_.put(name, sequence);
            nameMap_.put(name, resourceName);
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
     * ループはMidiファイル内の設定を使う<br>
     */
    @Override
    public boolean load(String name, String resourceName, int loopStartPos) {
        return load(name, resourceName);
    }

    /**
     * {@inheritDoc}
     * <p>
     * 読み込み済みの全てのMIDIのSequencerを準備する<br>
     */
    @Override
    public void preload() {
        // nameMap_ and sequenceMap_ are written together in load, so every key here has a
        // sequence.
        Iterator<Map.Entry<String, String>> itr = nameMap_.entrySet().iterator();
        for (; itr.hasNext();) {
            Map.Entry<String, String> entry = itr.next();
            preload(entry.getKey());
        }
    }

    /**
     * {@inheritDoc}
     * <p>
     * Sequencerが未作成の場合は作成して準備する<br>
     */
    @Override
    public void preload(String name) {
        MidiSequencer sequencer = sequencerMap_.get(name);
        if (sequencer == null) {
            Sequence sequence = sequenceMap_.get(name);
            if (sequence == null) {
                return;
            }
            // Built on the caller's thread; once it is in the map, play takes the later-play
            // branch for this name instead of starting a thread.
            sequencer = new MidiSequencer(sequence);
            sequencer.preload();
            sequencerMap_.put(name, sequencer);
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
     * lastBgmNameに引数で指定されたkeyを代入し，引数で指定されたkeyのMIDIを再生する．
     */
    @Override
    public final void play(String name, boolean isLoop, PlayMode playMode)
    {
        if (isSaveLastBgmName_) {
            // Saved before the lookup, so even an unknown name becomes the last name; the
            // no-argument play then finds no sequencer and returns.
            lastBgmName_ = name;
        }
        Sequence sequence = sequenceMap_.get(name);
        if (sequence == null) {
            return;
        }
        MidiSequencer sequencer = sequencerMap_.get(name);
        // Until the started thread has put its sequencer in the map, a further play of the same
        // name also takes this branch.
        if (sequencer == null) {    //初回再生
        	
            //不要なスレッドを削除
            for (int i = mPlayThreadList.size() - 1; 0 <= i; i--) {
                MidiPlayThread t = mPlayThreadList.get(i);
                if (t.isFinished()) {
                	mPlayThreadList.remove(t);
                }
            }
        	
            // The thread gets the map and this player so it can register its sequencer and check
            // isPlayable itself; playMode is not used on this path.
            MidiPlayThread thread = new MidiPlayThread(name, sequence, isLoop, sequencerMap_, this);
            mPlayThreadList.add(thread);
            thread.start();
            return;
        } else {
            //2回目以降の再生
            
            if (playMode == PlayMode.SINGLE) {
                // SINGLE leaves a running sequencer alone; STOP_PREVIOUS rewinds to tick 0 before
                // starting again; any other mode starts from the current position, which after a
                // pause resumes where it stopped.
                if (sequencer.isPlaying()) {
                    return;
                }
            } else if (playMode == PlayMode.STOP_PREVIOUS) {
                sequencer.stop();
            }
            
            sequencer.setLoop(isLoop);
            // When not playable, the loop flag is still updated but nothing starts.
            if (isPlayable()) {

    	        sequencer.play();
            }
        }
    }

    /**
     * 直前に再生を呼びだされたMIDIを再開する．
     */
    public final void play() {
        if (lastBgmName_ == null) {
            return;
        }
        MidiSequencer sequencer = sequencerMap_.get(lastBgmName_);
        if (sequencer == null) {
            return;
        } else {
            if (sequencer.isPlaying() == false) {
                // Only a stopped sequencer is started again, keeping the loop flag it already had;
                // a name whose first-play thread has not yet registered a sequencer is skipped.
                play(lastBgmName_, sequencer.isLoop());
            }
        }
    }

    /**
     * 引数で指定されたkeyのMIDIの再生を中断する．
     * @param name 文字列
     */
    public final void pause(String name) {
        MidiSequencer sequencer = sequencerMap_.get(name);
        if (sequencer != null) {
            sequencer.pause();
        }
    }

    /**
     * 直前に再生を呼びだされたMIDIを一時停止する．
     */
    public final void pause() {
        if (lastBgmName_ == null) {
            return;
        }
        pause(lastBgmName_);
    }
    
    /**
     * {@inheritDoc}
     * <p>
     * 引数で指定されたkeyのMIDIのSequencerを停止して頭出し．<br>
     */
    @Override
    public final void stop(String name) {
    	
        // Holding the lock means a first-play thread either has not yet checked its stop flag and
        // will skip playing, or has already registered and started its sequencer so it is found
        // and stopped below.
        synchronized (sequencerMap_) {
            //再生スレッドのストップ指示をする
            for (int i = mPlayThreadList.size() - 1; 0 <= i; i--) {
                MidiPlayThread t = mPlayThreadList.get(i);
            	if (t.getMidiName().equals(name)) {
            		t.stopToPlay();
            	}
            }
    	
            // stop rewinds to tick 0, so the next play starts from the beginning.
            MidiSequencer sequencer = sequencerMap_.get(name);
            if (sequencer != null) {
                sequencer.stop();
            }
        }
    }
    
    /**
     * 直前に再生を呼びだされたMIDIを停止して頭出しする．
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
     * 再生スレッドに停止を指示し，全てのSequencerを停止する．<br>
     */    
    @Override
    public final void stopAll() 
    {
        synchronized (sequencerMap_) {
        	//再生スレッドのストップ指示をする
            for (int i = mPlayThreadList.size() - 1; 0 <= i; i--) {
                MidiPlayThread t = mPlayThreadList.get(i);
                t.stopToPlay();
            }
    	
            // Iterating the synchronized map's view is done while its lock is held by the
            // enclosing block.
            Iterator<Map.Entry<String, MidiSequencer>> itr = sequencerMap_.entrySet().iterator();
            for (; itr.hasNext();) {
                Map.Entry<String, MidiSequencer> entry = itr.next();
                MidiSequencer seq = entry.getValue();
                seq.stop();
            }
        }
    }

    /**
     * 記録されたBGM名を消す．
     */
    public void reset() {
        // Only clears the name; sequencers keep their state and may still be playing.
        lastBgmName_ = null;
    }
    
    /**
     * 保持しているSequencerを全てcloseする．
     */
    @Override
    public void finalize() {
        synchronized (sequencerMap_) {
            Iterator<Map.Entry<String, MidiSequencer>>itr = sequencerMap_.entrySet().iterator();
            for (; itr.hasNext();) {
                Map.Entry<String, MidiSequencer> entry = itr.next();
                // closeSequencer sets the wrapped sequencer to null, so these entries must not be
                // played afterwards.
                entry.getValue().closeSequencer();
            }
        }
    }
}
