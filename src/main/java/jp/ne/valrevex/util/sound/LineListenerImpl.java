/*
 * Listener that, when its Clip reports STOP, detaches itself and then stops, closes and flushes
 * that clip, releasing the line once playback ends.
 */
package jp.ne.valrevex.util.sound;

import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;

/**
 * 再生停止時にClipを閉じるLineListener
 */
class LineListenerImpl implements LineListener
{
    /**
     * 再生停止時にClipを閉じる．
     * @param le LineEvent
     */
    @Override public void update(LineEvent le) 
    {
        if (le.getType() == LineEvent.Type.STOP) {   // 再生が停止した
            Clip clip = (Clip)le.getLine();
            clip.removeLineListener(this);
            clip.stop();
            clip.close();
            clip.flush();
        }
    }
}
