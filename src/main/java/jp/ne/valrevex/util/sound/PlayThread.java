package jp.ne.valrevex.util.sound;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.sampled.Clip;

/**
 * 登録されたClipを再生開始するスレッド<br>
 *
 * @see Player
 */
class PlayThread extends Thread
{
    private List<Clip> clips_;

    PlayThread()
    {
        clips_ = Collections.synchronizedList(new ArrayList<>());
    }

    /**
     * 再生するClipを登録する.<br>
     * 
     * @param clip 再生対象Clip
     */
    void addClip(Clip clip) {
        clips_.add(clip);
    }

    /**
     * 登録されたClipを取り出して再生を開始する．<br>
     * 登録がなければ少し待つ．<br>
     */
    @Override
	public void run() 
    {
        while (true) {
            // clips_ is a synchronized list shared with addClip() callers on other threads; only
            // this thread removes, so a clip seen by the size check is still there to remove.
            if (clips_.size() != 0) {   //プールが空でない場合
                // Takes the newest clip first.
                Clip clip = clips_.remove(clips_.size() - 1);
                clip.start();
            } else {
                try {
                    // Polls every 10 ms; the loop never ends, so the thread runs for the program's
                    // life.
                    sleep(10);
                } catch (Exception e) {}
            }
        }
    }
}
