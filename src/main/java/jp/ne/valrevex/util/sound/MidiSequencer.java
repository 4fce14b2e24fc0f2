/*
 * Wraps one javax.sound.midi Sequencer for one Sequence and loops it from a marker. During
 * playback the first controller-111 event sets loopStartPoint_ to the current microsecond
 * position; when the end-of-track meta event (type 47) arrives and looping is on, the sequencer
 * jumps there and starts again, or to the beginning if no marker was seen. stop rewinds to tick 0
 * while pause keeps the position.
 */
package jp.ne.valrevex.util.sound;

import javax.sound.midi.ControllerEventListener;
import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;

/**
 * Sequencerを使ってMIDIを再生するクラス．<br>
 * コントロールチェンジ111が最初に来た位置をループ開始位置とし，
 * 終端に達した時ループ設定されていればそこへ戻る．<br>
 */
final class MidiSequencer implements ControllerEventListener, MetaEventListener
{
    /**
     * Sequencer.
     */
	private Sequencer sequencer_;


    /**
     * ループするか否か．
     */
    private boolean isLoop_;

    /**
     * ループする開始位置(マイクロ秒)．<br>
     */
    private long loopStartPoint_;

    /**
     * コンストラクタ．<br>
     * Midi音源を渡す．
     *
     * @param bgm MIDI音源
     */
    MidiSequencer(Sequence bgm) {
        // The sequencer is opened here, so each instance holds a MIDI device until closeSequencer.
        initSequencer(bgm);
    }

    /**
     * シーケンサーを作成する．<br>
     *
     * @param bgm MIDI音源
     */
    void initSequencer(Sequence bgm)
    {
        // Exceptions are printed and not rethrown, so construction always returns.
        try
        {
        	sequencer_ = MidiSystem.getSequencer();


            sequencer_.open();
            // Subscribing to controller 111 only keeps other control changes away from
            // controlChange.
            sequencer_.addControllerEventListener(this, new int[]{111});
            sequencer_.addMetaEventListener(this);
            sequencer_.setSequence(bgm);
            // Zero means no loop marker has been seen yet.
            loopStartPoint_ = 0;

         }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * このクラスがもつシーケンサインスタンスを解放する．
     */
    void closeSequencer()
    {
    	if(sequencer_ != null) {

    		sequencer_.stop();
            sequencer_.removeMetaEventListener(this);
    		sequencer_.close();
        	sequencer_ = null;
    	}
    }

    /**
     * 再生してすぐに一時停止する．
     */
    void preload() {
        // Starts then stops at once, leaving the position where it was, near the start.
        play();
        pause();
    }
    /**
     * シーケンサーを再生させる．<br>
     * コントロールチェンジ111をループ先として
     * 最後に再生位置を戻してループ実現する．<br>
     */
    void play() {
        sequencer_.start();
    }

    /**
     *再生中か否か
     *@return 再生中か否か
     */
    boolean isPlaying() {
        return sequencer_.isRunning();
    }
    
    /**
     * 再生中のMIDIを停止する．
     */
    void pause() {
        try {
            // An IllegalStateException, thrown by a sequencer that is not open, is ignored here
            // and in stop.
            sequencer_.stop();
        } catch (IllegalStateException ise) {}
    }

    /**
     * 再生中のMIDIを停止して頭出しする．<br>
     */
    void stop() {
        try {
            sequencer_.stop();
        } catch (IllegalStateException ise) {}
        // Rewinding is what separates stop from pause; e.g. after stop a play starts at tick 0.
        sequencer_.setTickPosition(0);
    }

    /**
     * ループするかしないかを返す．
     *
     * @return ループするかしないか
     */
    boolean isLoop() {
        return isLoop_;
    }
    
    /**
     * ループ設定を設定をする．
     *
     * @param isLoop ループするかしないか
     */
    void setLoop(boolean isLoop) {
        isLoop_ = isLoop;
    }
    
    /**
     * ControllerEvent発生時，ループ開始ポインタを登録するフックメソッド．
     */
    @Override
    public void controlChange(ShortMessage event) {
        long nowPosition = sequencer_.getMicrosecondPosition();
        // Zero doubles as "unset", so only the first marker counts; a marker exactly at position 0
        // leaves the loop at the beginning, as with no marker.
        if (
            (event.getData1() == 111) //ControlChangeが111のイベントならば(ループの場所の印)
            && (loopStartPoint_ == 0)
           )
        {
            loopStartPoint_ = nowPosition;
        }
    }

    /**
     * 最後にきた時，ループ設定されているならばループ開始位置に飛ぶフックメソッド．
     * @param meta メタメッセージ
     */
    @Override
    public void meta(MetaMessage meta) 
    {
        if (
             (meta.getType() == 47) // 終了コマンドであり
             && isLoop_             // かつループ設定されている場合
           )
        {
             // Reached at each end of track while looping is on, so playback repeats indefinitely
             // until setLoop(false) or a stop.
             sequencer_.setMicrosecondPosition(loopStartPoint_);
             sequencer_.start();
        }
    }
}
