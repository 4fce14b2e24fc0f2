/*
 * Plays one MP3 resource on a background thread that decodes frame by frame with MyMp3Player. play
 * either wakes a paused playback thread or opens the resource anew and starts a fresh thread; that
 * thread waits on itself while paused and, at the natural end with looping on, calls restart,
 * which replays after skipping mLoopStartPos frames. stop closes the player, clears the flags and
 * wakes a paused thread, which then sees mIsPlaying false and exits. Volatile flags carry these
 * changes between callers and the playback thread.
 */
package jp.ne.valrevex.util.sound;

import java.io.InputStream;

import javazoom.jl.player.advanced.PlaybackListener;

/**
 * mp3を再生するスレッド
 *
 */
class Mp3PlayThread
{
    /**
     * 再生するmp3ファイルのパス
     */
    private String mResourceName;

    /**
     * 再生中か否か
     */
    private volatile boolean mIsPlaying;

    /**
     * ループして再生されているか否か
     */
    private boolean mIsLoopPlay;

    /**
     * 一時停止しているか否か
     */
    private volatile boolean mIsPausing;

    /**
     * ループして再生するか否か
     */
    private boolean mIsLoop;

    /**
     * ループ開始位置（frame）
     */
    private int mLoopStartPos;

    /**
     * mp3ファイルを再生するプレーヤー
     */
    private MyMp3Player mPlayer;

    /**
     * mp3ファイルを再生するスレッド
     */
    private volatile Thread mThread;

    /**
     * コンストラクタ
     * @param resourceName 再生するmp3ファイルのパス
     */
    Mp3PlayThread(String resourceName) {
        // Only the path is stored; the stream is opened anew on each play that does not resume.
        mResourceName = resourceName;
    }

    /**
     * 再生を開始する
     */
    public void play() {
        // 一時停止していた場合は続きから再生 (ループの再生し直しは一時停止中でも次のスレッドを作る)
        if (mIsPausing && Thread.currentThread() != mThread) {
            // notify on mThread reaches the wait below, because inside the anonymous thread "this"
            // is that Thread object.
            mIsPausing = false;
            synchronized (mThread) {
                mThread.notify();
            }
            return;
        }

        // mp3の再生準備
        try {
            InputStream in = getClass().getClassLoader().getResourceAsStream(mResourceName);
            mPlayer = new MyMp3Player(in);
            if (mIsLoopPlay) {
                // Done only on replays from restart; with -1, the value Mp3Player passes when no
                // loop start is set, no frames are skipped, e.g. 100 skips 100 frames.
                for (int i = 0; i < mLoopStartPos; i++) {
                    mPlayer.skipFrame();
                }
            }
            mPlayer.setPlayBackListener(new PlaybackListener() {
            });
        } catch (Exception e) {
            // A failure to open returns with mIsPlaying unchanged and no thread started.
            return;
        }

        // 再生開始 (停止の直後に再生し直されても，前のスレッドは自分のプレーヤーだけを扱う)
        final MyMp3Player player = mPlayer;
        mThread = new Thread() {
            @Override
            public void run() {
                boolean ret = true;
                // Ends when decode returns false at end of data or on an error, or when playback
                // is stopped.
                while (ret && mIsPlaying) {
                    synchronized (this) {
                        while (mIsPausing) {
                            try {
                                wait();
                            } catch (Exception e) {
                                // do nothing
                            }
                        }
                    }
                    ret = mIsPlaying && player.decode();  // 一時停止中に停止されていれば読まない
                }
                try {
                    player.play(0);  // 残りを流し切ってデバイスを閉じる
                } catch (Exception e) {
                    // 外部から停止されて閉じている
                }
                // A thread that stop has cleared or a newer play has replaced fails this check and
                // neither loops nor changes the flags.
                if (mIsPlaying && mThread == this) {
                    // 正常終了
                    if (mIsLoop) {
                        mIsLoopPlay = true;
                        restart();  // ループの場合は再生し直し
                    } else {
                        mIsPlaying = false;
                    }
                } else {
                    // 外部から停止された
                }
            }
        };
        mIsPlaying = true;  // スレッドが動き出す前に停止されても生き返らないように，ここで立てる
        mThread.start();
    }

    /**
     * ループの再生し直し．行き違いで停止されていれば何もしない
     */
    private synchronized void restart() {
        // Synchronized like stop, so a stop cannot run between the flag check and play; a stop
        // that comes first leaves mIsPlaying false and nothing restarts.
        if (mIsPlaying) {
            play();
        }
    }

    /**
     * 再生しているか否かを返す
     * @return 再生しているか否か
     */
    public boolean isPlaying() {
        return mIsPlaying;
    }

    /**
     * 一時停止しているか否かを返す
     * @return 一時停止しているか否か
     */
    public boolean isPausing() {
        return mIsPausing;
    }

    /**
     * ループするか否かを設定する
     * @param isLoop ループするか否か
     */
    public void setLoop(boolean isLoop) {
        mIsLoop = isLoop;
    }

    /**
     * ループするか否かとループ開始位置を設定する
     * @param isLoop        ループするか否か
     * @param loopStartPos  ループ開始位置（frame）
     */
    public void setLoop(boolean isLoop, int loopStartPos) {
        mIsLoop = isLoop;
        mLoopStartPos = loopStartPos;
    }

    /**
     * ループするか否かを返す
     * @return ループするか否か
     */
    public boolean isLoop() {
        return mIsLoop;
    }

    /**
     * 一時停止する
     */
    public void pause() {
        // 再生中でなければ (始めていない，または終わった) 再開を待つスレッドがないので一時停止しない
        mIsPausing = mIsPlaying;
    }
    
    /**
     * 再生を停止する
     */
    public synchronized void stop() {
        // Closing the player makes the running thread's decode end or its final play throw, which
        // that thread catches.
        if (mIsPlaying && mPlayer != null) {
            mPlayer.close();  // 閉じ終えた後でも例外にならない
        }
        mIsPlaying = false;
        // Cleared so the next play opens the stream from frame 0 instead of the loop start.
        mIsLoopPlay = false;
        if (mIsPausing) {
            // 一時停止で待っているスレッドも終わらせる
            mIsPausing = false;
            synchronized (mThread) {
                mThread.notify();
            }
        }
        // Clearing mThread makes the finishing thread's mThread == this check fail, so it does not
        // loop.
        mThread = null;
        mPlayer = null;
    }

    /**
     * 終了する
     */
    @Override
    public void finalize() {
        try {
            stop();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
