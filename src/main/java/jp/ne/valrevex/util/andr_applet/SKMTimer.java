/*
 * Accumulating stopwatch. run() must be called periodically while it is running: each call adds
 * the time since the previous reference point to the total and moves that point to now.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMTimer {
  private boolean mIsRunning;

  private long mNowTime;
  private long mTotalTime;

  /**
   * 現在の時間(msec)
   *
   * @return
   */
  public static long getTime() {
    return System.currentTimeMillis();
  }

  /**
   * セットする
   *
   * @param msec
   */
  public void setTime(long msec) {
    mNowTime = msec;
  }

  /**
   *
   */
  public void start() {
    mIsRunning = true;
    mNowTime = System.currentTimeMillis();
  }

  /**
   *
   */
  public void stop() {
    mIsRunning = false;
  }

  /**
   *
   */
  public void reset() {
    mTotalTime = 0;
  }

  /**
   *
   */
  public void run() {
    if (mIsRunning) {
      long t = System.currentTimeMillis();
      long dt = t - mNowTime;
      // Zero or negative intervals, such as from a clock stepped backwards, are not added.
      if (0 < dt) {
        mTotalTime += dt;
      }
      mNowTime = t;
    }
  }

  /**
   *
   */
  public void pauseProc() {
    if (mIsRunning) {
      // Moves the reference point to now, so time before this call is not counted by the next
      // run().
      mNowTime = System.currentTimeMillis();
    }
  }

  /**
   * @return the totalTime
   */
  public long getTotalTime() {
    return mTotalTime;
  }
}
