/*
 * Base class for a per-frame game event. The constructor takes the shared manager and its base
 * draw size. init() clears any pending phase requests, runs the myInit hook and marks the event
 * ready, and paint() draws nothing before that. Each run() call handles a pending finish, applies
 * queued phase and sub-phase changes, calls myRun and then advances the frame counter. UIs are
 * registered both with the manager and in mUis, so setActive can hide and restore them and finish
 * can remove them. Two static flags are shared by every event.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUI;
import jp.ne.valrevex.util.andr_applet.game.GameView;

/**
 * イベント基底
 */
public class EventBase {
    /**
     * Shared by all events; while false, setPhase leaves button positions alone.
     */
    private static boolean sIsUpdateButtonPositionsInSetPhase = false;
    /**
     * Chooses whether resizeView takes the base size or the current draw size from the manager.
     */
    private static boolean sIsUseBaseViewSize = false;

    /**
     * Set last in init; paint skips drawing until then.
     */
    protected boolean mIsInited;
    protected boolean mIsFinished; // finish 済みフラグ
    protected boolean mIsActive;
    /**
     * Checked at the start of the next run, which then calls finish instead of doing the frame's
     * work.
     */
    protected boolean mIsToFinish; // finish したいフラグ
    /**
     * Frames since the last phase or sub-phase change or reactivation; myRun sees 0 on the first
     * frame after such a change because the increment comes after it.
     */
    protected int mCount;
    protected int mPhase;
    /**
     * -1 means nothing is queued.
     */
    protected int mNextPhase; // 次のフレームでの phase 変更用
    protected int mSubPhase;
    protected int mNextSubPhase; // 次のフレームでの subPhase 変更用
    protected int mDw, mDh; // 描画サイズ
    protected String mId; // event の識別子
    protected SKMArray<SKMUI> mUis = new SKMArray<>();
    protected SKMArray<SKMUI> mVisibledUis = new SKMArray<>(); // 前回の active = true 時の visible フラグ
    protected GameView mGameManager;

    /**
     * setPhase 時のボタン位置再計算を行うか
     * @param f true: 行う
     */
    public static void setUpdateButtonPositionsInSetPhase(boolean f) {
        sIsUpdateButtonPositionsInSetPhase = f;
    }
    /**
     * 縦横サイズは基準のサイズを用いるか
     * @param f
     */
    public static void setBaseViewSize(boolean f) {
        sIsUseBaseViewSize = f;
    }

    /**
     * The draw size always starts at the base size; only resizeView switches to the current size
     * when the static flag says so.
     */
    public EventBase() {
        mIsActive = true;
        mGameManager = SKM.getManager();
        mDw = mGameManager.getBaseDrawWidth();
        mDh = mGameManager.getBaseDrawHeight();
    }

    public void init() {
        // The sentinels are reset before myInit so that a change queued inside myInit survives
        // until the first run.
        mNextPhase = -1;
        mNextSubPhase = -1;
        myInit();
        mIsInited = true;
    }
    protected void myInit() {}

    /**
     * event の識別子設定
     * @param id
     */
    public void setId(String id) {
        mId = id;
    }

    /**
     * 識別子取得
     * @return
     */
    public String getId() {
        return mId;
    }

    /**
     * The hook runs before the fields change, so an override still sees the old phase and count;
     * the sub-phase always restarts at 0.
     */
    public void setPhase(int phase) {
        mySetPhase(phase);
        mCount = 0;
        mSubPhase = 0;
        mPhase = phase;
        if(sIsUpdateButtonPositionsInSetPhase) {
            updateButtonPositions();
        }
    }
    protected void mySetPhase(int phase) {}

    /**
     * Applied at the next run rather than now, so the current frame finishes in its old phase.
     */
    protected void setNextPhase(int phase) {
        mNextPhase = phase;
    }

    /**
     * Unlike setPhase, this always recomputes button positions and keeps the phase.
     */
    public void setSubPhase(int subPhase) {
        mySetSubPhase(subPhase);
        mCount = 0;
        mSubPhase = subPhase;
        updateButtonPositions();
    }

    protected void mySetSubPhase(int subPhase) {}

    protected void setNextSubPhase(int subPhase) {
        mNextSubPhase = subPhase;
    }

    public void setActive(boolean f) {
        // The early return matters: a second deactivation would record every UI as invisible and
        // lose the list of UIs to restore.
        if(mIsActive == f) return;
        if(f) {
            for(int i = mUis.size()-1; 0 <= i; i--) {
                SKMUI ui = mUis.get(i);
                // Only UIs that were visible when the event was deactivated are shown again.
                if(mVisibledUis.contains(ui)) {
                    ui.setVisible(true);
                }
            }
            mVisibledUis.clear();
            mCount = 0;
        } else {
            // active = false /////////////////////////////
            mVisibledUis.clear();
            // 自身の UI を非表示、visibledUi 登録
            for(int i = mUis.size()-1; 0 <= i; i--) {
                SKMUI ui = mUis.get(i);
                // Visibility is recorded before hiding, because after setVisible(false) it can no
                // longer be read.
                if(ui.isVisible()) {
                    mVisibledUis.add(ui);
                }
                ui.setVisible(false);
            }
        }
        mIsActive = f;
    }
    public boolean isActive() {
        return mIsActive;
    }

    /**
     * Adding to both the manager and mUis lets removeUi and finish undo the registration.
     */
    public void addUi(SKMUI ui) {
        mGameManager.addUi(ui);
        mUis.add(ui);
    }
    public void removeUi(SKMUI ui) {
        mGameManager.removeUi(ui);
        mUis.remove(ui);
    }
    public void removeAllUis() {
        // Runs backwards because removeUi shrinks mUis; a forward loop would skip elements.
        for(int i = mUis.size()-1; 0 <= i; i--) {
            removeUi(mUis.get(i));
        }
    }

    /**
     * The default input handlers all return false, and subclasses override the ones they use.
     */
    public boolean mousePressed(double mx, double my, int button) {
        return false;
    }
    public boolean mouseReleased(double mx, double my, int button) {
        return false;
    }
    public boolean mouseMoved(double mx, double my) {
        return false;
    }
    public boolean mouseDragged(double mx, double my) {
        return false;
    }
    public boolean keyPressed(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
        return false;
    }
    public boolean keyReleased(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
        return false;
    }


    /**
     * loop 処理
     */
    public void run() {
        // A pending finish takes the whole frame: there is no phase change, no myRun and no count
        // increment.
        if(mIsToFinish) {
            mIsToFinish = false;
            finish();
            return;
        }
        // The phase is applied before the sub-phase because setPhase resets the sub-phase to 0;
        // with both queued as phase 2 and sub-phase 1, the frame ends in phase 2, sub-phase 1.
        if(mNextPhase != -1) {
            setPhase(mNextPhase);
            mNextPhase = -1;
        }
        if(mNextSubPhase != -1) {
            setSubPhase(mNextSubPhase);
            mNextSubPhase = -1;
        }
        myRun();
        mCount++;
    }
    protected void myRun() {}

    /**
     * 描画
     */
    public void paint(SKMGraphics g) {
        if(!mIsInited) return;
        myPaint(g);
    }
    protected void myPaint(SKMGraphics g) {}

    /**
     * The size is read from the manager according to sIsUseBaseViewSize, then subclasses lay out
     * again.
     */
    public void resizeView(int width, int height) {
        if(sIsUseBaseViewSize) {
            mDw = mGameManager.getBaseDrawWidth();
            mDh = mGameManager.getBaseDrawHeight();
        } else {
            mDw = mGameManager.getDrawWidth();
            mDh = mGameManager.getDrawHeight();
        }
        updateButtonPositions();
    }

    public void updateButtonPositions() {
        myUpdateButtonPositions();
    }
    protected void myUpdateButtonPositions() {}

    /**
     * Unregisters every owned UI from the manager before marking the event finished.
     */
    public void finish() {
        removeAllUis();
        mIsFinished = true;
    }
    public boolean isFinished() {
        return mIsFinished;
    }

    @Override
    public void finalize() {
    }
}
