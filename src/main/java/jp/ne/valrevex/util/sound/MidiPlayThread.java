package jp.ne.valrevex.util.sound;

import java.util.Map;

import javax.sound.midi.Sequence;

/**
 * MIDIのSequencerを別スレッドで生成して再生するクラス．
 */
final class MidiPlayThread extends Thread
{
    /**
     * 再生されるMIDI音源の名前．
     */
    private String mName;
    /**
     * 再生されるMIDI音源のシーケンス．
     */
    private Sequence mSequence;
    /**
     * MIDI音源名とMidiSequencerがセットになったマップ．
     */
    private Map<String, MidiSequencer> mSeqMap;
    /**
     * シーケンスをループ再生するか否か．
     */
    private boolean mIsLoop;
    /**
     * 再生を止めるか否か.
     */
    private boolean mIsStop;
    /**
     * 再生が終了したか否か.
     */
    private boolean mIsFinished;
    /**
     * このクラスを制御するプレーヤーのインスタンス.
     */
    private Player mPlayer;
    /**
     * コンストラクタ.
     * <p>
     * MIDI音源のシーケンス，及び登録されているMIDI音源名とSequencerを格納するマップを渡す．
     */
    MidiPlayThread(String name, Sequence sequence, boolean isLoop, Map<String, MidiSequencer> seqMap, Player player)
    {
        mName = name;
        mSequence = sequence;
        mIsLoop = isLoop;
        mSeqMap = seqMap;
        mPlayer = player;
    }

    /**
     * 再生を止めるようにするメソッド.
     */
    void stopToPlay()
    {
        mIsStop = true;
    }

    /**
     * 再生されるMIDI音源の名前を返す．
     * @return MIDI音源名 
     */
    String getMidiName()
    {
        return mName;
    }

    /**
     * 再生が終了しているか否かを返す
     * @return 再生が終了しているか否か
     */
    boolean isFinished()
    {
        return mIsFinished;
    }

    /**
     * 再生を開始する．
     */
    @Override
    public void run()
    {
        // The sequencer is created here, off the caller's thread, because opening a MIDI sequencer
        // can take time.
        MidiSequencer sequencer = new MidiSequencer(mSequence);
        // Registered before the playable check, so later play() calls find it even if this thread
        // did not start playback. MidiPlayer's stop holds the map's lock too, so a stop either
        // comes before the check or finds the sequencer in the map and stops it after play.
        synchronized (mSeqMap) {
            mSeqMap.put(mName, sequencer);
            sequencer.setLoop(mIsLoop);
            // stopToPlay() may arrive before this point; checking here keeps a stop issued during
            // setup from being ignored.
            if (mPlayer.isPlayable() && !mIsStop) {
                sequencer.play();
            }
        }
        mIsFinished = true;
    }
}
