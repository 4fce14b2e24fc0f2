/*
 * Provides the base for a game screen or sub-page that a frame loop drives, with subclasses
 * filling in the my* and inputProc* hooks. Mouse callbacks only record coordinates and set flags.
 * inputProc later takes one pending flag at a time. run first applies a requested finish or any
 * queued phase and sub-phase, then calls myRun and advances mCount. Each event owns the UIs it
 * registered with the GameView manager, and a keyed map of child pages. Run, paint, input, resize
 * and button layout are forwarded to those pages. Two static switches are shared by every
 * instance.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMMap;
import jp.ne.valrevex.util.andr_applet.SKMUI;
import jp.ne.valrevex.util.andr_applet.game.GameView;

/**
 * イベント処理用の基底クラス
 *
 */
public class EventBase {
	/**
	 * Shared by all instances; when true, setPhase also recomputes button positions, which
	 * setSubPhase always does.
	 */
	private static boolean sIsUpdateButtonPositionsInSetPhase;
	/**
	 * When true, resizeView keeps the base draw size instead of taking the manager's current draw
	 * size.
	 */
	private static boolean sIsUseBaseViewSize;

	public static void setUpdateButtonPositionsInSetPhase(boolean f) {
		sIsUpdateButtonPositionsInSetPhase = f;
	}

	public static void setBaseViewSize(boolean f) {
		sIsUseBaseViewSize = f;
	}

	/**
	 * 初期化済みか
	 */
	protected boolean mIsInited;
	/**
	 * 終了済みか
	 */
	protected boolean mIsFinished;
	/**
	 * アクティブか
	 */
	protected boolean mIsActive;
	/**
	 * 終了フラグ
	 */
	protected boolean mIsToFinish;
	/**
	 * マウス押下が発生したときはTrue
	 */
	protected boolean mIsMousePressed;
	/**
	 * マウス解放が発生したときはTrue
	 */
	protected boolean mIsMouseReleased;
	/**
	 * マウスドラッグが発生したときはTrue
	 */
	protected boolean mIsMouseDragged;

	/**
	 * カウンタ：
	 */
	protected int mCount;
	/**
	 * フェーズ:
	 */
	protected int mPhase;
	/**
	 * 次のフェーズ
	 */
	protected int mNextPhase;
	/**
	 * サブ・フェーズ:
	 */
	protected int mSubPhase;
	/**
	 * 次のサブ・フェーズ
	 */
	protected int mNextSubPhase;
	/**
	 * 自画面幅：
	 */
	protected int mDw;
	/**
	 * 自画面高さ：
	 */
	protected int mDh;
	/**
	 * マウスボタン番号：
	 */
	protected int mMouseButton;
	/**
	 * マウスホイール回転量：
	 */
	protected int mMouseWheelRotation;
	/**
	 * マウスX：
	 */
	protected double mMouseX;
	/**
	 * マウスY：
	 */
	protected double mMouseY;
	/**
	 * マウスの前回X：
	 */
	protected double mMousePrevX;
	/**
	 * マウスの前回Y：
	 */
	protected double mMousePrevY;
	/**
	 * ID
	 */
	protected String mId;
	/**
	 * このイベントが持つuiの一覧
	 */
	protected SKMArray<SKMUI> mUis = new SKMArray<SKMUI>();
	/**
	 * このイベントが非アクティブになった時に表示状態だったuiの一覧
	 */
	protected SKMArray<SKMUI> mVisibledUis = new SKMArray<SKMUI>();
	/**
	 * このイベントが持つページの一覧
	 */
	protected SKMMap<Integer, EventBase> mPageMap = new SKMMap<Integer, EventBase>();

	/**
	 * マネージャへの参照
	 */
	protected GameView mGameManager;

	/**
	 * コンストラクタ（Subクラス用）
	 */
	public EventBase() {
		// Starting active makes EventManager.setEvent's setActive(true) a no-op, so no UI
		// visibility is touched on first push.
		mIsActive = true;
		mGameManager = SKM.getManager();
		// The size always starts at the base draw size, whatever sIsUseBaseViewSize says; only
		// resizeView applies that switch.
		mDw = mGameManager.getBaseDrawWidth();
		mDh = mGameManager.getBaseDrawHeight();
	}

	/**
	 * 初期化処理
	 */
	public void init() {
		// -1 means no queued change; run tests for it before applying setPhase or setSubPhase.
		mNextPhase = -1;
		mNextSubPhase = -1;
		myInit();
		// Set after myInit, so paint draws nothing until subclass initialisation has finished.
		mIsInited = true;
	}

	/**
	 * 初期化の派生クラス用処理
	 */
	protected void myInit() {
	}

	/**
	 * IDを設定する
	 *
	 * @param id ID
	 */
	public void setId(String id) {
		mId = id;
	}

	/**
	 * IDを取得する
	 *
	 * @return ID
	 */
	public String getId() {
		return mId;
	}

	/**
	 * フェーズを設定する
	 *
	 * @param phase
	 */
	public void setPhase(int phase) {
		// The hook runs before any field changes, so a subclass sees the old mPhase alongside the
		// new value.
		mySetPhase(phase);
		mCount = 0;
		mSubPhase = 0;
		// Assigned before the optional button update so that layout code sees the new phase.
		mPhase = phase;
		if (sIsUpdateButtonPositionsInSetPhase) {
			updateButtonPositions();
		}
	}
	/**
	 * フェーズ設定時の派生クラス用処理
	 *
	 * @param phase
	 */
	protected void mySetPhase(int phase) {
	}

	/**
	 * Deferred change: applied at the start of the next run, before myRun.
	 */
	protected void setNextPhase(int phase) {
		mNextPhase = phase;
	}

	/**
	 * サブ・フェーズを設定する
	 *
	 * @param subPhase
	 */
	public void setSubPhase(int subPhase) {
		// Leaves mPhase alone; only the counter and sub-phase change, and button positions are
		// always recomputed.
		mySetSubPhase(subPhase);
		mCount = 0;
		mSubPhase = subPhase;
		updateButtonPositions();
	}
	/**
	 * サブ・フェーズ設定時の派生クラス用処理
	 *
	 * @param subPhase
	 */
	protected void mySetSubPhase(int subPhase) {
	}
	protected void setNextSubPhase(int subPhase) {
		mNextSubPhase = subPhase;
	}
	/**
	 * EventBaseをアクティブにする／しない
	 * @param f
	 */
	public void setActive(boolean f) {
		// Without this guard a second setActive(false) would overwrite the saved visible list with
		// an empty one.
		if (mIsActive == f) {
			// 状態に変化がない場合は何もしない
			return;
		}
		if (f) {
			// 自分のuiをアクティブにする
			for (int i = mUis.size() - 1; 0 <= i; i--) {
				SKMUI ui = mUis.get(i);
				if (mVisibledUis.contains(ui)) {
					// 非アクティブ時に表示状態だった場合
					ui.setVisible(true);
				}
			}
			mVisibledUis.clear();
			mCount = 0;
		} else {
			// 自分のuiを非アクティブにする
			mVisibledUis.clear();
			// Snapshot of visible UIs, after which every UI is hidden whatever its state.
			for (int i = mUis.size() - 1; 0 <= i; i--) {
				SKMUI ui = mUis.get(i);
				if (ui.isVisible()) {
					// 表示状態を保存する
					mVisibledUis.add(ui);
				}
				ui.setVisible(false);
			}
		}
		mIsActive = f;
	}

	/**
	 * アクティブか否かの問い合わせ
	 * @return　アクティブの場合はTrueを返す
	 */
	public boolean isActive() {
		return mIsActive;
	}

	/**
	 * uiを追加する
	 *
	 * @param ui 追加するui
	 */
	public void addUi(SKMUI ui) {
		// Registered both with the manager and locally, so removeAllUis can later undo exactly
		// these registrations.
		mGameManager.addUi(ui);
		mUis.add(ui);
	}

	/**
	 * uiを削除する
	 *
	 * @param ui 削除するui
	 */
	public void removeUi(SKMUI ui) {
		mGameManager.removeUi(ui);
		mUis.remove(ui);
	}

	/**
	 * 自画面に追加したuiをすべて削除する
	 */
	public void removeAllUis() {
		// Walks backwards because removeUi shrinks mUis; a forward index would skip every other
		// element.
		for (int i = mUis.size() - 1; 0 <= i; i--) {
			removeUi(mUis.get(i));
		}
	}
	/**
	 * 内包するサブページを追加する<br>
	 * ページはキーを指定することで識別される。
	 * @param index キー
	 * @param page ページ
	 */
	public void addPage(int index, EventBase page) {
		mPageMap.put(index, page);
	}
	/**
	 * 内包するサブページを削除する
	 * @param index 削除するページのキー
	 */
	public void removePage(int index) {
		// Unlike removeAllPages, this drops the page without calling its finish.
		mPageMap.remove(index);
	}
	/**
	 * 内包するサブページをすべて削除する
	 */
	public void removeAllPages() {
		// Keys come back as Object; the (int) cast unboxes each Integer key.
		Object[] pageKeys = mPageMap.getKeys();
		for (int i = pageKeys.length - 1; 0 <= i; i--) {
			// Each page is finished, which removes its UIs and its own pages, before the map is
			// emptied.
			mPageMap.get((int) pageKeys[i]).finish();
		}
		mPageMap.clear();
	}
	/**
	 * すべてのページを非アクティブにする
	 */
	public void deactiveAllPages() {
		Object[] pageKeys = mPageMap.getKeys();
		for (int i = pageKeys.length - 1; 0 <= i; i--) {
			mPageMap.get((int) pageKeys[i]).setActive(false);
		}
	}
	/**
	 * 全ページを非アクティブにして
	 * 指定されたページのみをアクティブにする
	 * @param index アクティブにするページ
	 */
	public void switchActivePage(int index) {
		Object[] pageKeys = mPageMap.getKeys();
		for (int i = pageKeys.length - 1; 0 <= i; i--) {
			int pageIndex = (int) pageKeys[i];
			// If index matches no key, every page ends up inactive.
			mPageMap.get(pageIndex).setActive(pageIndex == index);
		}

	}
	/**
	 * すべてのページのボタン設定を更新する
	 */
	public void updateAllPageButtonPositions() {
		Object[] pageKeys = mPageMap.getKeys();
		for (int i = pageKeys.length - 1; 0 <= i; i--) {
			int pageIndex = (int) pageKeys[i];
			mPageMap.get(pageIndex).updateButtonPositions();
		}
	}

	/**
	 * マウス押下時の処理
	 *
	 * @param mx マウスX座標
	 * @param my マウスY座標
	 * @param button ボタン番号
	 * @return 処理済みの場合はtrue
	 */
	public boolean mousePressed(double mx, double my, int button) {
		// Previous and current are set to the same point so the first drag's delta is measured
		// from the press. Returning false means the base class never consumes the event.
		mIsMousePressed = true;
		mMousePrevX = mx;
		mMouseX = mx;
		mMousePrevY = my;
		mMouseY = my;
		mMouseButton = button;
		return false;
	}

	public boolean mousePressedOnPage(int index, double mx, double my, int button) {
		if (mPageMap.containsKey(index)) {
			// Returns false when no page exists under the key.
			return mPageMap.get(index).mousePressed(mx, my, button);
		}
		return false;
	}
	/**
	 * マウス解放時の処理
	 *
	 * @param mx マウスX座標
	 * @param my マウスY座標
	 * @param button ボタン番号
	 * @return 処理済みの場合はtrue
	 */
	public boolean mouseReleased(double mx, double my, int button) {
		// The previous position is left untouched on release.
		mIsMousePressed = false;
		mIsMouseReleased = true;
		mMouseX = mx;
		mMouseY = my;
		mMouseButton = button;
		return false;
	}

	public boolean mouseReleasedOnPage(int index, double mx, double my, int button) {
		if (mPageMap.containsKey(index)) {
			return mPageMap.get(index).mouseReleased(mx, my, button);
		}
		return false;
	}
	/**
	 * マウス移動時の処理
	 *
	 * @param mx マウスX座標
	 * @param my マウスY座標
	 * @return 処理済みの場合はtrue
	 */
	public boolean mouseMoved(double mx, double my) {
		return false;
	}

	/**
	 * マウスドラッグ時の処理
	 *
	 * @param mx マウスX座標
	 * @param my マウスY座標
	 * @return 処理済みの場合はtrue
	 */
	public boolean mouseDragged(double mx, double my) {
		mIsMouseDragged = true;
		// Shifts current into previous before storing the new point. For example, press at (10,10)
		// then drag to (15,12) gives a per-drag delta of (5,2).
		mMousePrevX = mMouseX;
		mMousePrevY = mMouseY;
		mMouseX = mx;
		mMouseY = my;
		return false;
	}
	public boolean mouseDraggedOnPage(int index, double mx, double my) {
		if (mPageMap.containsKey(index)) {
			return mPageMap.get(index).mouseDragged(mx, my);
		}
		return false;
	}

	/**
	 * マウスホイール回転時の処理
	 *
	 * @param rotation 回転量
	 * @return 処理済みの場合はtrue
	 */
	public boolean mouseWheelMoved(int rotation) {
		mMouseWheelRotation = rotation;
		return false;
	}
	public boolean mouseWheelMovedOnPage(int index, int rotation) {
		if (mPageMap.containsKey(index)) {
			return mPageMap.get(index).mouseWheelMoved(rotation);
		}
		return false;
	}

	/**
	 * キー押下時の処理
	 *
	 * @param keyCode キーコード
	 * @param isShift Shiftキー判定
	 * @param isCtrl Ctrlキー判定
	 * @param isAlt Altキー判定
	 * @return 処理済みの場合はtrue
	 */
	public boolean keyPressed(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
		return false;
	}

	/**
	 * キー解放時の処理
	 *
	 * @param keyCode キーコード
	 * @param isShift Shiftキー判定
	 * @param isCtrl Ctrlキー判定
	 * @param isAlt Altキー判定
	 * @return 処理済みの場合はtrue
	 */
	public boolean keyReleased(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
		return false;
	}

	/**
	 * Handles at most one pending input per call, in the order drag, press, release, wheel; the
	 * others wait for later calls. A press followed by a drag sets both flags, so the drag hook
	 * runs first and the press hook on the next call.
	 */
	protected void inputProc() {
		if (mIsMouseDragged) {
			mIsMouseDragged = false;
			inputProcMouseDragged();
		} else if (mIsMousePressed) {
			mIsMousePressed = false;
			inputProcMousePressed();
		} else if (mIsMouseReleased) {
			mIsMouseReleased = false;
			inputProcMouseReleased();
		} else if (mMouseWheelRotation != 0) {
			inputProcMouseWheelMoved();
			// Cleared after the hook so that inputProcMouseWheelMoved can still read the rotation.
			mMouseWheelRotation = 0;
		}
	}

	protected void inputProcMousePressed() {
	}
	protected void inputProcMouseReleased() {
	}
	protected void inputProcMouseDragged() {
	}
	protected void inputProcMouseWheelMoved() {
	}

	/**
	 * イベント処理の実行（フェーズ毎の処理はSubクラス側で実装）
	 *
	 */
	public void run() {
		// A requested finish replaces this frame's work entirely: no phase change, no myRun, no
		// count increment.
		if (mIsToFinish) {
			mIsToFinish = false;
			finish();
			return;
		}
		// Phase is applied before sub-phase because setPhase resets mSubPhase to 0; a queued
		// sub-phase then overrides that reset.
		if (mNextPhase != -1) {
			setPhase(mNextPhase);
			mNextPhase = -1;
		}
		if (mNextSubPhase != -1) {
			setSubPhase(mNextSubPhase);
			mNextSubPhase = -1;
		}
		myRun();
		// mCount counts run calls since the last phase or sub-phase change or reactivation.
		mCount++;
	}
	/**
	 * イベント処理の実行の派生クラス用処理
	 */
	protected void myRun() {
	}

	protected void runPage(int index) {
		if (mPageMap.containsKey(index)) {
			mPageMap.get(index).run();
		}
	}
	/**
	 * イベント描画処理（フェーズ毎の描画処理はSubクラス側で実装）
	 *
	 * @param g
	 */
	public void paint(SKMGraphics g) {
		if (!mIsInited) {
			return;
		}
		myPaint(g);
	}

	/**
	 * イベント描画処理の派生クラス用処理
	 *
	 * @param g
	 */
	protected void myPaint(SKMGraphics g) {
	}
	protected void paintPhaseChangeSettings(SKMGraphics g) {
		// Clears the mDw by mDh area in black and centres a message looked up under the key in the
		// common I18N resources.
		g.setColor(SKMColor.BLACK);
		g.fillRect(0, 0, mDw + 1, mDh + 1);
		g.setColor(SKMColor.WHITE);
		g.setFont(new SKMFont(20));
		g.drawCenteringString(SKM.getI18NCommon().getString("changing_settings"), mDw / 2,
				mDh / 2);
	}
	/**
	 * サブ・ページの描画
	 * @param g 描画対象のグラフィック
	 * @param index ページのキー
	 */
	protected void paintPage(SKMGraphics g, int index) {
		if (mPageMap.containsKey(index)) {
			mPageMap.get(index).paint(g);
		}
	}

	/**
	 * 画面サイズ変更処理
	 *
	 * @param width 新画面幅
	 * @param height 新画面高さ
	 */
	public void resizeView(int width, int height) {
		// Pages are resized with the same width and height, then this event's buttons and,
		// recursively, its pages' buttons are updated.
		if (sIsUseBaseViewSize) {
			mDw = mGameManager.getBaseDrawWidth();
			mDh = mGameManager.getBaseDrawHeight();
		} else {
			mDw = mGameManager.getDrawWidth();
			mDh = mGameManager.getDrawHeight();
		}
		Object[] pageKeys = mPageMap.getKeys();
		for (int i = pageKeys.length - 1; 0 <= i; i--) {
			mPageMap.get((int) pageKeys[i]).resizeView(width, height);
		}
		updateButtonPositions();
	}
	// 自分とすべてのページのボタン位置を更新する
	public void updateButtonPositions() {
		// Own layout first, then each page recursively, depth first.
		myUpdateButtonPositions();
		Object[] pageKeys = mPageMap.getKeys();
		for (int i = pageKeys.length - 1; 0 <= i; i--) {
			mPageMap.get((int) pageKeys[i]).updateButtonPositions();
		}
	}
	protected void myUpdateButtonPositions() {

	}

	/**
	 * イベント終了処理
	 *
	 */
	public void finish() {
		// UIs and pages are released here; EventManager.removeFinishedEvents later drops events
		// whose finished flag is set.
		removeAllUis();
		removeAllPages();
		mIsFinished = true;
	}

	/**
	 * 終了判定
	 *
	 * @return 終了しているときはtrueを返す
	 */
	public boolean isFinished() {
		return mIsFinished;
	}

	/**
	 * ファイナライズ
	 */
	@Override
	public void finalize() {
	}
}
