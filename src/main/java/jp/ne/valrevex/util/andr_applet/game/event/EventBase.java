/*
 * Base class for screens that an owner advances one frame at a time. Each run applies a pending
 * finish, phase or sub-phase, calls the myRun hook and advances mCount; phase changes and
 * activation reset mCount to 0. paint forwards to myPaint only after init. UIs added through addUi
 * are registered with the game manager and tracked here, so activation can stash and restore their
 * visibility and finish can unregister them all. Input handlers return true to mark an input as
 * consumed.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUI;
import jp.ne.valrevex.util.andr_applet.game.GameView;

public class EventBase {

  /**
   * Shared by every instance: when set, setPhase also lays out the buttons again; setSubPhase
   * always does.
   */
  private static boolean sIsUpdateButtonPositionsInSetPhase;
  /**
   * Chooses whether resizeView keeps the base drawing size instead of the current view size.
   */
  private static boolean sIsUseBaseViewSize = false;

  protected boolean mIsInited;
  protected boolean mIsFinished;
  protected boolean mIsActive;
  protected boolean mIsToFinish;
  protected boolean mIsMousePressed;
  protected boolean mIsMouseReleased;
  protected boolean mIsMouseDragged;
  protected int mCount;
  protected int mPhase;
  protected int mNextPhase;
  protected int mSubPhase;
  protected int mNextSubPhase;
  protected int mDw;
  protected int mDh;
  protected int mMouseButton;
  protected double mMouseX;
  protected double mMouseY;
  protected double mMousePrevX;
  protected double mMousePrevY;
  protected double mMousePressedX;
  protected double mMousePressedY;
  protected String mId;
  protected SKMArray<SKMUI> mUis = new SKMArray<SKMUI>();
  /**
   * Holds the UIs that were visible when the event was deactivated, so reactivation shows only
   * those.
   */
  protected SKMArray<SKMUI> mVisibledUis = new SKMArray<SKMUI>();
  protected GameView mGameManager;

  public static void setUpdateButtonPositionsInSetPhase(boolean f) {
    sIsUpdateButtonPositionsInSetPhase = f;
  }

  public static void setBaseViewSize(boolean f) {
    sIsUseBaseViewSize = f;
  }

  public EventBase() {
    // Events start active, so a first setActive(true) returns early and restores nothing.
    mIsActive = true;
    mGameManager = SKM.getManager();
    mDw = mGameManager.getBaseDrawWidth();
    mDh = mGameManager.getBaseDrawHeight();
  }

  public void init() {
    // -1 means no pending phase or sub-phase for run, so a phase of -1 cannot be queued.
    mNextPhase = -1;
    mNextSubPhase = -1;

    myInit();

    // Set after myInit so that paint does nothing until the subclass has built its state.
    mIsInited = true;
  }

  protected void myInit() {
  }

  public void setId(String id) {
    mId = id;
  }
  public String getId() {
    return mId;
  }

  /**
   * 指定のphaseへ
   *
   * @param phase 設定したいフェイズ
   */
  public void setPhase(int phase) {
    // The hook runs before mPhase changes, so it still sees the old phase.
    mySetPhase(phase);
    mCount = 0;
    mSubPhase = 0;
    mPhase = phase;
    if (sIsUpdateButtonPositionsInSetPhase) {
      updateButtonPositions();
    }
  }

  protected void mySetPhase(int phase) {
  }


  /**
   * 次のrun()の開始時にフェイズを変える
   *
   * @param phase 設定したいフェイズ
   */
  protected void setNextPhase(int phase) {
    mNextPhase = phase;
  }

  public void setSubPhase(int subPhase) {
    mySetSubPhase(subPhase);
    mCount = 0;
    mSubPhase = subPhase;
    updateButtonPositions();//ボタン配置
  }

  protected void mySetSubPhase(int subPhase) {
  }

  protected void setNextSubPhase(int subPhase) {
    mNextSubPhase = subPhase;
  }

  public void setActive(boolean f) {
    if (mIsActive == f) {//既に同じようなら何もしない
      return;
    }
    if (f) {//active化
      //元に戻すuiを追加
      for (int i = mUis.size() - 1; 0 <= i; i--) {
        SKMUI ui = mUis.get(i);
        if (mVisibledUis.contains(ui)) {
          ui.setVisible(true);
        }
      }
      mVisibledUis.clear();
      mCount = 0;
    }
    else {//非active化
      //一時停止のセット
      //アクティブの場合のuiを退避
      mVisibledUis.clear();
      // Records each visible UI before hiding it, so reactivation brings back exactly what was
      // shown before.
      for (int i = mUis.size() - 1; 0 <= i; i--) {
        SKMUI ui = mUis.get(i);
        if (ui.isVisible()) {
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

  public void addUi(SKMUI ui) {
    mGameManager.addUi(ui);
    mUis.add(ui);
  }

  public void removeUi(SKMUI ui) {
    mGameManager.removeUi(ui);
    mUis.remove(ui);
  }

  public void removeAllUis() {
    // Walks backwards because removeUi shrinks mUis.
    for (int i = mUis.size() - 1; 0 <= i; i--) {
      removeUi(mUis.get(i));
    }
  }

  public boolean mousePressed(double mx, double my, int button) {
    mIsMousePressed = true;
    // Previous and current positions both start at the press point, so the first drag's delta is
    // measured from there.
    mMousePrevX = mx;
    mMouseX = mx;
    mMousePrevY = my;
    mMouseY = my;
    mMouseButton = button;
    return false;
  }

  public boolean mouseReleased(double mx, double my, int button) {
    mIsMousePressed = false;
    mIsMouseReleased = true;
    mMouseX = mx;
    mMouseY = my;
    mMouseButton = button;
    return false;
  }

  public boolean mouseMoved(double mx, double my) {
    return false;
  }

  public boolean mouseDragged(double mx, double my) {
    mIsMouseDragged = true;
    mMousePrevX = mMouseX;
    mMousePrevY = mMouseY;
    mMouseX = mx;
    mMouseY = my;
    return false;
  }

  public boolean keyPressed(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
    return false;
  }

  public boolean keyReleased(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
    return false;
  }

  protected void inputProc() {
    // Each call handles one pending input, with drag taking priority over press and press over
    // release; the other flags stay set for later calls.
    if (mIsMouseDragged) {
      mIsMouseDragged = false;
      inputProcMouseDragged();
    }
    else if (mIsMousePressed) {
      mIsMousePressed = false;
      inputProcMousePressed();
    }
    else if (mIsMouseReleased) {
      mIsMouseReleased = false;
      inputProcMouseReleased();
    }
  }

  protected void inputProcMousePressed() {
  }

  protected void inputProcMouseReleased() {
  }

  protected void inputProcMouseDragged() {
  }


  public void run() {
    // A requested finish ends this frame before any phase change, myRun call or count increment.
    if (mIsToFinish) {
      mIsToFinish = false;
      finish();
      return;
    }
    if (mNextPhase != -1) {
      setPhase(mNextPhase);
      mNextPhase = -1;
    }
    if (mNextSubPhase != -1) {
      setSubPhase(mNextSubPhase);
      mNextSubPhase = -1;
    }

    myRun();

    // Incremented after myRun, so myRun sees 0 on the first frame after a phase change or
    // activation.
    mCount++;
  }

  protected void myRun() {
  }

  public void paint(SKMGraphics g) {
    if (!mIsInited) {//まだならpaintはできない
      return;
    }
    myPaint(g);
  }

  protected void myPaint(SKMGraphics g) {
  }

  protected void paintPhaseChangeSettings(SKMGraphics g) {
    g.setColor(SKMColor.BLACK);
    g.fillRect(0, 0, mDw + 1, mDh + 1);
    g.setColor(SKMColor.WHITE);
    g.setFont(new SKMFont(20));
    g.drawCenteringString(SKM.getI18NCommon().getString("changing_settings"), mDw / 2, mDh / 2);

  }

  /**
   * ビューサイズ変更時
   *
   * @param width 新しい幅
   * @param height 新しい高さ
   */
  public void resizeView(int width, int height) {
    if (sIsUseBaseViewSize) {
      //base使用
      mDw = mGameManager.getBaseDrawWidth();
      mDh = mGameManager.getBaseDrawHeight();
    }
    else {
      mDw = mGameManager.getDrawWidth();
      mDh = mGameManager.getDrawHeight();
    }
    // Layout is redone after the size fields change, so positions use the new dimensions.
    updateButtonPositions();

  }

  public void updateButtonPositions() {
    myUpdateButtonPositions();
  }

  protected void myUpdateButtonPositions() {
  }

  public void finish() {
    // Unregisters every UI from the game manager before marking the event finished.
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
