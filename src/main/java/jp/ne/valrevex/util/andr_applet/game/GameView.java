/*
 * Runs a phase-based game loop on top of SKMView. Each tick, myRun applies any queued phase or
 * subphase change, calls the handler for the current phase, advances both effect lists, clears
 * input and moves flow strings; myPaint draws the same state in a matching order. The shared state
 * is the enemy, object, near-object and effect lists, the player ShotCharacter and the map, and
 * runGame moves these and resolves hits. Input goes to the EventManager first and only reaches the
 * held-key flags or the game logic when no event takes it.
 */
package jp.ne.valrevex.util.andr_applet.game;

import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.SwingUtilities;

import jp.ne.valrevex.util.andr_applet.ReceiveCallback;
import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMConnectUtil;
import jp.ne.valrevex.util.andr_applet.SKMDate;
import jp.ne.valrevex.util.andr_applet.SKMEnvUtil;
import jp.ne.valrevex.util.andr_applet.SKMFlowString;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMImageLoader;
import jp.ne.valrevex.util.andr_applet.SKMMap;
import jp.ne.valrevex.util.andr_applet.SKMSettings;
import jp.ne.valrevex.util.andr_applet.SKMStringBuilder;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.SKMView;
import jp.ne.valrevex.util.andr_applet.game.event.EventManager;
import jp.ne.valrevex.util.andr_applet.game.event.StageRecord;
import jp.ne.valrevex.util.twitter.TwitterDialog;

import org.json.JSONObject;

/**
 * Subclasses fill in the empty run*, paint*, my* and setting hooks. The base class keeps the phase
 * counters, the lists, the pause UI and the stored records consistent between those hooks.
 */
public class GameView extends SKMView {
    // ゲームのフェーズ（ループのどの関数を実行するか）
    // 今後もフェーズ追加の可能性はあるので、使用時は大小関係や、
    // 0 と 4 の意味などは考えずに、switch case や == で使うこと。
    /** オープニングフェーズ */
    public static final int PHASE_OPENING = 0;
    /** ステージ開始フェーズ */
    public static final int PHASE_STAGE_START = 1;
    /** ゲームフェーズ */
    public static final int PHASE_GAME = 2;
    /** ステージクリアフェーズ */
    public static final int PHASE_STAGE_CLEAR = 3;
    /** エンディングフェーズ */
    public static final int PHASE_ENDING = 4;
    /** ゲームオーバーフェーズ */
    public static final int PHASE_GAMEOVER = 5;
    
    /**
     * Sentinel for mNextPhase meaning that no phase change is queued. myRun compares against it,
     * and myPaint skips drawing while any other value is pending.
     */
    public static final int PHASE_NONE = -9999;
    /**
     * Sentinel for mNextSubPhase with the same role as PHASE_NONE. It is separate so that a queued
     * subphase of 0 can still be told apart from "nothing queued".
     */
    public static final int SUBPHASE_NONE = -9999;
    
    /** ゲーム難易度：簡単 */
    public static final int DIFFICULTY_EASY = 0;
    /** ゲーム難易度：普通 */
    public static final int DIFFICULTY_NORMAL = 1;
    /** ゲーム難易度：難しい */
    public static final int DIFFICULTY_HARD = 2;
    
    /** 現在のゲームのフェーズ */
    protected int mPhase;
    /** 現在のサブフェーズ */
    protected int mSubPhase;
    /** 現在のステージ */
    protected int mStage;
    /** 最大ステージ */
    protected int mMaxStage;
    /** 次にするゲームのフェーズ */
    protected int mNextPhase;
    /** 次にするサブフェーズ */
    protected int mNextSubPhase;
    /** オープニング後のフェーズ */
    protected int mPhaseAfterOpening;
    /** ステージ毎のレコードを何件保持するか（デフォルト:10位まで） */
    protected int mRecordNum;
    /**  自機の上キーが押されているか */
    protected boolean mIsUpKeyPressed;
    /**  自機の下キーが押されているか */
    protected boolean mIsDownKeyPressed;
    /**  自機の左キーが押されているか */
    protected boolean mIsLeftKeyPressed;
    /**  自機の右キーが押されているか */
    protected boolean mIsRightKeyPressed;
    /**  Shiftキーが押されているか */
    protected boolean mIsShiftKeyPressed;
    /**  Ctrlキーが押されているか */
    protected boolean mIsCtrlKeyPressed;
    /**  Altキーが押されているか */
    protected boolean mIsAltKeyPressed;
    /**  一時停止ボタンを使用するか */
    protected boolean mIsUsePauseButton;
    /**  一時停止でリセットボタンを使用するか */
    protected boolean mIsUseResetOnPausingButton;
    /**  自機の後に敵を描画するか */
    protected boolean mIsPaintEnemiesAfterMine;
    /** イベントを動かすか */
    protected boolean mIsEventRun;
    /** 季節の飾りを無効にするか（SKMSettingsへの保存有り） */
    protected boolean mIsSeasonalEffectDisabled;
    /**  スペシャルオープニング済みか */
    private boolean mIsSpecialOpeningDone;
    
    /** イベント */
    protected EventManager mEvents;
    
    /** フロー文字列 */
    protected SKMFlowString[] mFlowStrings;
    
    /** 敵以外のオブジェクト */
    protected SKMArray<GameCharacter> mObjects;
    /** 自機脇のオブジェクト */
    protected SKMArray<GameCharacter> mNearObjects;
    /** 自機の敵 */
    protected SKMArray<GameCharacter> mEnemies;
    /** エフェクト */
    protected SKMArray<Effect> mEffects;
    /** UIエフェクト */
    protected SKMArray<Effect> mUiEffects;
    /** マップ */
    protected GameMapBase mMap;
    /** 自機（プレイヤーキャラ） */
    protected ShotCharacter mMine;
    /** 一時停止ボタン */
    protected PauseButton mPauseButton;
    /** 一時停止時のボタン */
    protected SKMArray<SKMButton> mButtonsOnPausing;
    /**  リザルトをツイートするか */
    private boolean mIsTweet;
    /**
     * Text queued by tweet(). tweetProc reads it after the next tick's input has been cleared.
     */
    private String mTweet;
    /**  ツイートにつけるハッシュタグ */
    private String mHashTag;

    /**
     * Every list starts empty, and mFlowStrings has a fixed 10 slots, which caps how many flow
     * strings addFlowString can hold at once. Records default to the top 10 per stage.
     */
    public GameView() {
        super();
        // Turned on before initBeforeLoop creates throwaway SKMImage objects, so that those images
        // stay loaded.
        SKMImageLoader.getInstance().setUseCache(true);
        mIsUseResetOnPausingButton = true;
        mIsEventRun = true;
        mRecordNum = 10;
        mEvents = new EventManager();
        mMine = new ShotCharacter(0.0, 0.0, GameCharacter.MASK_TYPE_MINE);
        mMap = new GameMapBase();
        mFlowStrings = new SKMFlowString[10];
        mEnemies = new SKMArray<GameCharacter>();
        mObjects = new SKMArray<GameCharacter>();
        mNearObjects = new SKMArray<GameCharacter>();
        mEffects = new SKMArray<Effect>();
        mUiEffects = new SKMArray<Effect>();
        mButtonsOnPausing = new SKMArray<SKMButton>();
        // The on-screen pause button defaults to on everywhere except PC, where the pause key can
        // be used instead. setUsePauseButton can change this later.
        mIsUsePauseButton = !SKMEnvUtil.isPc();
        mPhaseAfterOpening = PHASE_STAGE_START;
    }

    // LIFE SUPPORTS

    // 一番初めに実行される
    @Override
    public void init() {
        super.init();
        // 起動回数の保存
        int runCount = getIntSetting("run_count", 0);
        // 1を足して保存
        setSetting("run_count", runCount+1);
        // Written at once so the incremented count is stored without waiting for any later save.
        saveSettings();
    }
    
    // ライブラリーの初期化
    @Override
    protected void libInit() {
        super.libInit();
        SKM.setManager(this);
    }
    
    // ループ開始前の初期化
    @Override
    protected void initBeforeLoop() {
        super.initBeforeLoop();
        
        // 一時停止ボタンの追加
        String basePath = SKMImage.getBasePath();
        // The base path is cleared while the pause button is built, because getNewPauseButton
        // passes full resource paths. The saved value is put back at the end of this method.
        SKMImage.setBasePath(null);
        mPauseButton = getNewPauseButton();
        // Centers the button so its core area sits 5 px in from the top-left corner; for example,
        // a 40x40 core gives a center of (25, 25).
        mPauseButton.setCenterXY(
                mPauseButton.getCoreWidth()/2 + 5,
                mPauseButton.getCoreHeight()/2 + 5);
        mPauseButton.setVisible(false); // OPENINGでは隠しておく
        // Added as a normal view button; setPhase later decides when it is shown.
        addButton(mPauseButton);
        
        // よく使用するチェックボタン画像はここで呼び込む
        String imagePath = "jp/ne/valrevex/util/andr_applet/res/image/"; //common
        SKMImage.setBasePath(imagePath);
        // These two objects are discarded straight away. With the loader cache enabled in the
        // constructor, creating them loads the check images ahead of their first use.
        new SKMImage("w_check_on.png");
        new SKMImage("w_check_off.png");
        SKMImage.setBasePath(basePath); // 戻す
    }

    // 一時停止ボタンを取得する
    protected PauseButton getNewPauseButton() {
        String imageRes = "jp/ne/valrevex/util/andr_applet/game/res/image/"; //common
        // Can be overridden to give a differently styled button. initBeforeLoop positions whatever
        // this returns.
        return new PauseButton(
                new SKMImage(imageRes + "pause_button.png"),
                new SKMImage(imageRes + "play_button.png")
                );
    }
    
    // 一時停止ボタンを表示するかどうかを設定する
    protected void setUsePauseButton(boolean f) {
        mIsUsePauseButton = f;
    }

    // 一時停止ボタンを表示するかどうかを取得する
    protected boolean isUsePauseButton() {
        return mIsUsePauseButton;
    }

    // 一時停止時にリセットボタンを使うかどうかを設定する
    protected void setUseResetOnPausingButton(boolean f) {
        mIsUseResetOnPausingButton = f;
    }

    // 一時停止時のボタンを追加する
    protected void addButtonOnPausing(SKMButton button) {
        // Removing first keeps each button in the list at most once. Adding a button again moves
        // it to the end, which also moves it rightmost in the pause-time layout.
        removeButtonOnPausing(button); // 削除
        mButtonsOnPausing.add(button); // 追加
    }
    protected boolean removeButtonOnPausing(SKMButton button) {
        // True only when SKMArray.remove handed back a removed element.
        return mButtonsOnPausing.remove(button) != null;
    }
    
    // 一時停止の状態を引っくり返す
    @Override
    protected void switchPauseProc() {
        // With the pause button disabled, only the base toggle runs and the pause-time buttons are
        // neither shown nor hidden.
        if (mIsUsePauseButton) {
            // isPausing still reports the state from before the toggle, because
            // super.switchPauseProc runs last.
            if (isPausing()) { // => unpausedへと変更の場合
                for (int i = mButtonsOnPausing.size() - 1; 0 <= i; i--) {
                    mButtonsOnPausing.get(i).setVisible(false);
                }
                // Returns the pause button to its non-pressed look when play resumes.
                mPauseButton.reset();
            } else { // => pausedへと変更の場合
                if (mButtonsOnPausing.size() != 0) {
                    // Only the first button's height sets the shared row height, so buttons of
                    // other heights are centred on that same line.
                    SKMButton baseButton = mButtonsOnPausing.get(0); // 一番最初のボタンで基準位置を設定
                    // 全部のボタンを設定
                    int buttonX = mPauseButton.getWidth() + 20;
                    int buttonY = baseButton.getHeight()/2 + 5;
                    for (int i = 0; i < mButtonsOnPausing.size(); i++) {
                        SKMButton button = mButtonsOnPausing.get(i);
                        int buttonW = button.getWidth();
                        button.setCenterXY(buttonX + buttonW/2, buttonY);
                        button.setVisible(true);
                        buttonX += buttonW + 20;
                    }
                }
            }
        }
        // The base toggle runs after the layout, so buttons are already placed and visible when
        // the paused state begins.
        super.switchPauseProc();
    }

    /**
     * 自機の後に敵を描画するかを設定する
     * @param f 
     */
    public void setPaintEnemiesAfterMine(boolean f) {
        mIsPaintEnemiesAfterMine = f;
    }
    

    /**
     * オープニングの後何のフェーズに移るかを設定する
     * @param phase 
     */
    public void setPhaseAfterOpening(int phase) {
        mPhaseAfterOpening = phase;
    }
    
    /**
     * スペシャルオープニング済みかどうかを設定する
     * @param f 
     */
    public void setSpecialOpeningDone(boolean f) {
        mIsSpecialOpeningDone = f;
    }
    
    /**
     * スペシャルオープニング済みかどうかを取得する
     * @return mIsSpecialOpeningDone
     */
    public boolean isSpecialOpeningDone() {
        return mIsSpecialOpeningDone;
    }
    
    /**
     * マインを取得する
     * @return mMine
     */
    public GameCharacter getMine() {
        return mMine;
    }
    
    /**
     * マップを取得する
     * @return mMap
     */
    public GameMapBase getMap() {
        return mMap;
    }
    
    /**
     * 現在のステージを設定する
     * @param stage 
     */
    public void setStage(int stage) {
        mStage = stage;
    }
    
    /**
     * 現在のステージを取得する
     * @return mStage
     */
    public int getStage() {
        return mStage;
    }
    
    /**
     * このゲームの最大ステージを設定する
     * @param stage 
     */
    public void setMaxStage(int stage) {
        mMaxStage = stage;
    }
    
    /**
     * このゲームの最大ステージを取得する
     * @return mMaxStage
     */
    public int getMaxStage() {
        return mMaxStage;
    }

    /**
     * イベントに対するアクセス
     *
     * @return mEvents
     */
    public EventManager getEventManager() {
        return mEvents;
    }

    /**
     * カメラがある場合の画面左上のX座標を取得
     * @return 画面左上のX座標
     */
    public double getScreenLeftX() {
        if (mViewCamera == null) {
            return 0;
        }
        // With a camera, the visible span is centred on the camera. For a draw width of 640 and
        // camera x of 1000, left is 680 and right is 1320. Without a camera, the view origin is
        // the edge.
        return mViewCamera.getX() - getDrawWidth()/2;
    }
    
    /**
     * カメラがある場合の画面右下のX座標を取得
     * @return 画面右下のX座標
     */
    public double getScreenRightX() {
        if (mViewCamera == null) {
            return getDrawWidth();
        }
        // This mirrors getScreenLeftX, so right minus left always equals the draw width when a
        // camera is present.
        return mViewCamera.getX() + getDrawWidth()/2;
    }
    
    /**
     * カメラがある場合の画面左上のY座標を取得
     * @return 画面左上のY座標
     */
    public double getScreenTopY() {
        if (mViewCamera == null) {
            return 0;
        }
        // Vertical counterpart of getScreenLeftX, using the camera's Y and the draw height.
        return mViewCamera.getY() - getDrawHeight()/2;
    }
    
    /**
     * カメラがある場合の画面右下のY座標を取得
     * @return 画面右下のY座標
     */
    public double getScreenBottomY() {
        if (mViewCamera == null) {
            return getDrawHeight();
        }
        return mViewCamera.getY() + getDrawHeight()/2;
    }

    /**
     * フェーズを設定する
     *
     * @param phase 次のフェーズ
     */
    public void setPhase(int phase) {
        // Every phase starts with a zeroed counter and no leftover events or flow strings, so
        // per-phase timing that reads mCount restarts at 0.
        mCount = 0; // カウンタのリセット
        mEvents.clear(); // イベントのリセット
        clearFlowStrings(); // 文字列のリセット
        // 一時停止ボタンの表示状態のリセット
        if (mPauseButton != null) {
            // The button is visible only when the feature is on and shouldPauseButtonShow allows
            // the new phase; by default that is PHASE_GAME only.
            mPauseButton.setVisible(mIsUsePauseButton && shouldPauseButtonShow(phase));
            // Clears any pressed look left over from the previous phase.
            mPauseButton.reset();
        }
        // The hook runs before mPhase is assigned, so an override can still read the phase being
        // left.
        mySetPhase(phase); // フェーズごとの遷移処理
        mPhase = phase;
        // A new phase always starts at subphase 0. myRun applies a queued subphase after the
        // phase, so that subphase replaces this 0.
        mSubPhase = 0;
    }
    
    /**
     * 非ゲームフェーズでは一時停止ボタンを消す
     * @param phase 
     * @return cond.
     */
    protected boolean shouldPauseButtonShow(int phase) {
        // Also gates systemInputProc, so clicks only hit the pause button in the phases where it
        // is shown.
        return phase == GameView.PHASE_GAME;
    }
    
    /**
     * 季節の飾りを無効にするかのフラグを設定する
     * @param f 
     */
    public void setSeasonalEffectDisabled(boolean f) {
        mIsSeasonalEffectDisabled = f;
        // The flag is both kept in memory and saved under "disable_seasonal_effect" right away.
        setSetting("disable_seasonal_effect", f);
        saveSettings();
    }

    /**
     * 季節の飾りを無効にするかのフラグを取得する
     * @return mIsSeasonalEffectDisabled
     */
    public boolean isSeasonalEffectDisabled() {
        return mIsSeasonalEffectDisabled;
    }
    
    /**
     * クリスマスシーズン（12月）か
     * @return cond.
     */
    public boolean isChristmasSeason() {
        // Compares the SKMDate month with 11. The doc comment treats 11 as December, which implies
        // zero-based month numbering.
        return new SKMDate().getMonth() == 11;
    }

    /**
     * フェーズごとの遷移処理
     * 実行フェーズの変数にどの値を設定するかなどの処理を実行する
     *
     * @param phase 次のフェーズ
     */
    protected void mySetPhase(int phase) {
    }

    /**
     * サブフェーズを設定する
     *
     * @param subPhase 次のサブフェーズ
     */
    public void setSubPhase(int subPhase) {
        // As with setPhase, the hook runs before mSubPhase changes, so it can see the old
        // subphase. The counter restarts at 0 for the new subphase.
        mySetSubPhase(subPhase); // サブフェーズごとの遷移処理
        mSubPhase = subPhase;
        mCount = 0;
    }

    /**
     * サブフェーズごとの遷移処理
     * サブフェーズの変数にどの値を設定するかなどの処理を実行する
     *
     * @param subPhase 次のサブフェーズ
     */
    protected void mySetSubPhase(int subPhase) {
    }

    // 再スタートする関数
    @Override
    public void reset() {
        // Key flags are cleared so that a key held across a restart does not keep the player
        // moving.
        mIsUpKeyPressed = false;
        mIsDownKeyPressed = false;
        mIsLeftKeyPressed = false;
        mIsRightKeyPressed = false;
        mIsShiftKeyPressed = false;
        mIsCtrlKeyPressed = false;
        mIsAltKeyPressed = false;
        mIsTweet = false;
        mIsEventRun = true;
        // Drops any phase or subphase change that was queued before the reset.
        mNextPhase = PHASE_NONE;
        mNextSubPhase = SUBPHASE_NONE;
        mTweet = null;
        mEvents.clear();
        // The player object is reset rather than recreated, so references from getMine() stay
        // valid.
        mMine.reset();
        clearFlowStrings();
        clearEnemies();
        clearObjects();
        clearNearObjects();
        clearEffects();
        clearUiEffects();
        
        // Viewで設定される初期処理
        super.reset();
    }
    
    //　敵に関する処理
    /**
     * 敵を追加する
     * @param enemy
     * @return 追加確認
     */
    public boolean addEnemy(GameCharacter enemy) {
        // Always reports success. Appended enemies sit at the end, which the backward loops in
        // runGame and paintEnemies visit first.
        mEnemies.add(enemy);
        return true;
    }

    /**
     * 敵を追加する（先頭に追加）
     * @param enemy
     * @return 追加確認
     */
    public boolean addEnemyToFront(GameCharacter enemy) {
        // Index 0 is moved last in runGame and painted last in paintEnemies, so a front-inserted
        // enemy is drawn on top.
        mEnemies.add(0, enemy);
        return true;
    }
    /**
     * 敵を削除する
     * @param enemy
     * @return 削除確認
     */
    public boolean removeEnemy(GameCharacter enemy) {
        // False when SKMArray.remove returned null, meaning the enemy was not in the list.
        if (mEnemies.remove(enemy) == null) {
            return false;
        }
        return true;
    }
    
    /**
     * 敵の情報を取得する
     * @return mEnemies
     */
    public SKMArray<GameCharacter> getEnemies() {
        return mEnemies;
    }
    
    /**
     * 敵をクリアする
     */
    public void clearEnemies() {
         // Each non-null enemy gets its finalize() call before the list is emptied, so
         // per-character cleanup runs even when enemies are cleared in bulk.
         for (int i = mEnemies.size() - 1; 0 <= i; i--) {
            GameCharacter enemy = mEnemies.get(i);
            if (enemy != null) {
                enemy.finalize();
            }
        }
        mEnemies.clear();
    }
    
    // その他オブジェクトに関する処理
    /**
     * 敵以外のオブジェクトを追加する
     * @param object
     * @return 追加確認
     */
    public boolean addObject(GameCharacter object) {
        // Same ordering rule as enemies: later entries are handled first in runGame and painted
        // underneath.
        mObjects.add(object);
        return true;
    }

    /**
     * 敵以外のオブジェクトを追加する（先頭に追加）
     * @param object
     * @return 追加確認
     */
    public boolean addObjectToFront(GameCharacter object) {
        mObjects.add(0,object);
        return true;
    }
    /**
     * 敵以外のオブジェクトを削除する
     * @param object
     * @return 削除確認
     */
    public GameCharacter removeObject(GameCharacter object) {
        // Returns whatever SKMArray.remove returns, rather than a boolean like removeEnemy.
        return mObjects.remove(object);
    }
    
    /**
     * 敵以外のオブジェクトをクリアする
     */
    public void clearObjects() {
         // Objects are finalized one by one, last to first, before the clear.
         for (int i = mObjects.size() - 1; 0 <= i; i--) {
            GameCharacter gc = mObjects.get(i);
            if (gc != null) {
                gc.finalize();
            }
        }
        mObjects.clear();
    }

    /**
     * 自機横のオブジェクトを追加する
     * @param object
     * @return 追加確認
     */
    public boolean addNearObject(GameCharacter object) {
        mNearObjects.add(object);
        return true;
    }

    /**
     * 自機横のオブジェクトを追加する（先頭に追加）
     * @param object
     * @return 追加確認
     */
    public boolean addNearObjectToFront(GameCharacter object) {
        mNearObjects.add(0,object);
        return true;
    }
    /**
     * 自機横のオブジェクトを削除する
     * @param object
     * @return 削除確認
     */
    public GameCharacter removeNearObject(GameCharacter object) {
        return mNearObjects.remove(object);
    }
    
    /**
     * 自機横のオブジェクトをクリアする
     */
    public void clearNearObjects() {
        // Near objects get the same finalize-then-clear treatment as enemies and objects.
        for (int i = mNearObjects.size() - 1; 0 <= i; i--) {
            GameCharacter gc = mNearObjects.get(i);
            if (gc != null) {
                gc.finalize();
            }
        }
        mNearObjects.clear();
    }
    
    /**
     * エフェクトを追加する
     * @param effect
     * @return 追加確認
     */
    public boolean addEffect(Effect effect) {
        mEffects.add(effect);
        return true;
    }

    /**
     * エフェクトを追加する（先頭に追加）
     * @param effect
     * @return 追加確認
     */
    public boolean addEffectToFront(Effect effect) {
        mEffects.add(0,effect);
        return true;
    }

    /**
     * エフェクトを一つだけ追加する（重複しない）
     * @param effect 追加キャラクター
     */
    public boolean addEffectExclusive(Effect effect) {
        // Every effect whose canonical class name matches is removed before the new one is
        // appended. This leaves one effect of that class, for example a single screen flash. The
        // loop runs backward so removeAt does not shift entries it has yet to check.
        String className = effect.getClass().getCanonicalName();
        for (int i = mEffects.size() - 1; 0 <= i; i--) {
            if (mEffects.get(i).getClass().getCanonicalName().equals(className)) {
                mEffects.removeAt(i);
            }
        }
        return addEffect(effect);
    }

    /**
     * エフェクトを一つだけ追加する（重複しない）
     * @param effect 追加キャラクター
     */
    public boolean addEffectExclusiveToFront(Effect effect) {
        // Same replacement as addEffectExclusive, but the new effect goes to index 0, so
        // paintEffects draws it last.
        String className = effect.getClass().getCanonicalName();
        for (int i = mEffects.size() - 1; 0 <= i; i--) {
            if (mEffects.get(i).getClass().getCanonicalName().equals(className)) {
                mEffects.removeAt(i);
            }
        }
        return addEffectToFront(effect);
    }
    /**
     * エフェクトを削除する
     * @param effect
     * @return 削除確認
     */
    public Effect removeEffect(Effect effect) {
        return mEffects.remove(effect);
    }
    
    /**
     * エフェクトをクリアする
     */
    public void clearEffects() {
        // Effects are finalized before the list is cleared, in the same way as the character
        // lists.
        for (int i = mEffects.size() - 1; 0 <= i; i--) {
            Effect effect = mEffects.get(i);
            if (effect != null) {
                effect.finalize();
            }
        }
        mEffects.clear();
    }
    
    /**
     * UIエフェクトを追加する
     * @param effect
     * @return 追加確認
     */
    public boolean addUiEffect(Effect effect) {
        // UI effects are moved in runUiEffects and drawn in paintUiEffects after paintUi, outside
        // the camera transform.
        mUiEffects.add(effect);
        return true;
    }

    /**
     * UIエフェクトを追加する（先頭に追加）
     * @param effect
     * @return 追加確認
     */
    public boolean addUiEffectToFront(Effect effect) {
        mUiEffects.add(0,effect);
        return true;
    }
    /**
     * UIエフェクトを削除する
     * @param effect
     * @return 削除確認
     */
    public Effect removeUiEffect(Effect effect) {
        return mUiEffects.remove(effect);
    }
    
    /**
     * UIエフェクトをクリアする
     */
    public void clearUiEffects() {
        // UI effects get the same finalize-then-clear treatment as effects.
        for (int i = mUiEffects.size() - 1; 0 <= i; i--) {
            Effect effect = mUiEffects.get(i);
            if (effect != null) {
                effect.finalize();
            }
        }
        mUiEffects.clear();
    }


    //　文字列に関する処理
    /**
     * フロー文字列を追加する
     * @param fs
     * @return 追加確認
     */
    public boolean addFlowString(SKMFlowString fs) {
        // Takes the first empty slot of the fixed array and returns false when all slots are used.
        // Slots freed by removeFlowString are reused.
        for(int i = 0; i < mFlowStrings.length; i++) {
            if (mFlowStrings[i] == null) {
                mFlowStrings[i] = fs;
                return true;
            }
        }
        return false;
    }
    /**
     * フロー文字列を削除する
     * @param fs
     * @return 削除確認
     */
    public boolean removeFlowString(SKMFlowString fs) {
        for(int i = 0; i < mFlowStrings.length; i++) {
            // The match is by reference, so only the same instance is removed, and only its first
            // slot.
            if (mFlowStrings[i] == fs) {
                mFlowStrings[i] = null;
                return true;
            }
        }
        return false;
    }

    /**
     * フロー文字列をクリアする
     */
    public void clearFlowStrings() {
        // Empties every slot without calling anything on the strings. setPhase, reset and quit all
        // rely on this.
        for(int i = 0; i < mFlowStrings.length; i++) {
            mFlowStrings[i] = null;
        }
    }
    
    // フェーズ変更に関する処理
    /**
     * フェーズ変更の発動フラグを設定する
     * @param phase
     */
    public void setNextPhase(int phase) {
        // The change is deferred: myRun applies it at the start of the next tick. This lets code
        // running in the middle of a tick, such as events, request a phase without cutting that
        // tick short.
        mNextPhase = phase;
    }

    /**
     * サブフェーズ変更の発動フラグを設定する
     * @param subPhase
     */
    public void setNextSubPhase(int subPhase) {
        mNextSubPhase = subPhase;
    }
    
    /**
     * mNextPhaseを設定する
     *
     * @param phase
     * @deprecated setNextPhase を使うこと
     */
    @Deprecated
    public void setTriggerToNextPhase(int phase) {
        // Same effect as setNextPhase.
        mNextPhase = phase;
    }
    
    // イベント時のマウス等の描写
    /**
     * マウスが押された時のゲーム時の処理
     * @param e
     */
    @Override
    protected void myMousePressed(MouseEvent e) {
        // Buttons are encoded as 0 for left or any other button, 1 for middle and 2 for right. The
        // event handlers receive these codes.
        int button = 0;
        if (SwingUtilities.isRightMouseButton(e)) {
            button = 2;
        } else if (SwingUtilities.isMiddleMouseButton(e)) {
            button = 1;
        }
        // Window pixels are divided by mViewScale into view coordinates; for example, at scale 2.0
        // a click at x=300 becomes 150.
        myMousePressed((int)(e.getX() / mViewScale), (int)(e.getY() / mViewScale), button);
    }

    /**
     * マウスが押された時のゲーム時の処理
     * @param mx
     * @param my
     * @param button
     * @return 実行したら｛true｝しなかったら｛false｝
     */
    protected boolean myMousePressed(int mx, int my, int button) {
        // Returning true while paused tells callers the click was handled, so nothing in the game
        // reacts to it. pauseProc deals with paused clicks separately.
        if (isPausing()) {
            return true;
        }
        if (mIsEventRun) { // イベント時間中
            if (mEvents.hasEvent()) {
                if (mEvents.mousePressed(mx, my, button)) {
                    // 全ボタンの押下状態を消して終える
                    mIsMouseLeftPressed = false;
                    mIsMouseMiddlePressed = false;
                    mIsMouseRightPressed = false;
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * マウスが離された時のゲーム時の処理
     * @param e
     */
    @Override
    protected void myMouseReleased(MouseEvent e) {
        int button = 0;
        if (SwingUtilities.isRightMouseButton(e)) {
            button = 2;
        } else if (SwingUtilities.isMiddleMouseButton(e)) {
            button = 1;
        }
        myMouseReleased((int)(e.getX() / mViewScale), (int)(e.getY() / mViewScale), button);
    }

    /**
     * マウスが離された時のゲーム時の処理
     * @param mx
     * @param my
     * @param button
     * @return 実行したら｛true｝しなかったら｛false｝
     */
    protected boolean myMouseReleased(int mx, int my, int button) {
        if (isPausing()) {
            // Releases follow the same rules as presses, but the pressed flags are left alone.
            return true;
        }
        if (mIsEventRun) { // イベント時間中
            if (mEvents.hasEvent()) {
                if (mEvents.mouseReleased(mx, my, button)) {
                    return true;
                }
            }
        }
        return false;
    }
    
    /**
     * マウスが動いた時のゲーム時の処理
     * @param e
     */
    @Override
    protected void myMouseMoved(MouseEvent e) {
        myMouseMoved((int)(e.getX() / mViewScale), (int)(e.getY() / mViewScale));
    }

    /**
     * マウスが動いた時のゲーム時の処理
     * @param mx
     * @param my
     * @return 実行したら｛true｝しなかったら｛false｝
     */
    protected boolean myMouseMoved(int mx, int my) {
        // Unlike presses and releases, moves are offered to events whether or not mIsEventRun is
        // set.
        if (isPausing()) {
            return true;
        }
        if (mEvents.hasEvent()) {
            if (mEvents.mouseMoved(mx, my)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ドラッグされた時のゲーム時の処理
     * @param e
     */
    @Override
    protected void myMouseDragged(MouseEvent e) {
        myMouseDragged((int)(e.getX() / mViewScale), (int)(e.getY() / mViewScale));
    }

    /**
     * ドラッグされた時のゲーム時の処理
     * @param mx
     * @param my
     * @return 実行したら｛true｝しなかったら｛false｝
     */
    protected boolean myMouseDragged(int mx, int my) {
        // Drags follow the same rules as moves: swallowed while paused and offered to any event.
        if (isPausing()) {
            return true;
        }
        if (mEvents.hasEvent()) {
            if (mEvents.mouseDragged(mx, my)) {
                return true;
            }
        }
        return false;
    }
    
    /**
     * ポーズキーをここで処理し、それ以外は基底に任せる
     */
    @Override
    protected boolean systemKeyPressed(KeyEvent ke) {
        int keyCode = ke.getKeyCode();
        // The pause key goes through the pause button's pressed(), so the keyboard and a click
        // share one path.
        if (keyCode == mPauseKey) {
            mPauseButton.pressed();
            return true;
        }
        return super.systemKeyPressed(ke);
    }

    // キーが押されたときに実行される。
    @Override
    protected boolean gameKeyPressed(KeyEvent ke) {
        // Modifiers are read from the extended mask, so they reflect whether Shift, Ctrl or Alt
        // were held when this key went down.
        boolean isShift = (ke.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;
        boolean isCtrl = (ke.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0;
        boolean isAlt = (ke.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) != 0;
        int keyCode = ke.getKeyCode();

        // An event that consumes the key stops it here, so the held-key flags stay unchanged for
        // that press.
        if (mEvents.hasEvent()) {
            if (mEvents.keyPressed(keyCode, isShift, isCtrl, isAlt)) {
                return true;
            }
        }
        return gameKeyPressed(keyCode, isShift, isCtrl, isAlt);
    }
    
    // キーが押されたときに実行される。イベントがキーを処理した場合は呼ばれない
    protected boolean gameKeyPressed(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
        // キーの押下状態を共通でここで設定する
        if (isUpKey(keyCode)) {
            // The chain is an else-if, so each key code sets at most one flag. The method returns
            // false so that overrides calling super can go on to their own handling.
            mIsUpKeyPressed = true;
        } else if (isDownKey(keyCode)) {
            mIsDownKeyPressed = true;
        } else if (isLeftKey(keyCode)) {
            mIsLeftKeyPressed = true;
        } else if (isRightKey(keyCode)) {
            mIsRightKeyPressed = true;
        } else if (keyCode == KeyEvent.VK_SHIFT) {
            mIsShiftKeyPressed = true;
        } else if (keyCode == KeyEvent.VK_CONTROL) {
            mIsCtrlKeyPressed = true;
        } else if (keyCode == KeyEvent.VK_ALT) {
            mIsAltKeyPressed = true;
        }
        return false;
    }

    // キーが離されたときに実行される。
    @Override
    protected boolean gameKeyReleased(KeyEvent ke) {
        boolean isShift = (ke.getModifiersEx() & KeyEvent.SHIFT_DOWN_MASK) != 0;
        boolean isCtrl = (ke.getModifiersEx() & KeyEvent.CTRL_DOWN_MASK) != 0;
        boolean isAlt = (ke.getModifiersEx() & KeyEvent.ALT_DOWN_MASK) != 0;
        int keyCode = ke.getKeyCode();
        
        // Releases are offered to events first, like presses. If an event takes a release that the
        // game saw pressed, the held flag stays set until a later release.
        if (mEvents.hasEvent()) {
            if (mEvents.keyReleased(keyCode, isShift, isCtrl, isAlt)) {
                return true;
            }
        }
        return gameKeyReleased(keyCode, isShift, isCtrl, isAlt);
    }
    
    // キーが離されたときに実行される。イベントがキーを処理した場合は呼ばれない
    protected boolean gameKeyReleased(int keyCode, boolean isShift, boolean isCtrl, boolean isAlt) {
        if (isUpKey(keyCode)) {
            // Clears only the flag that matches the released key.
            mIsUpKeyPressed = false;
        } else if (isDownKey(keyCode)) {
            mIsDownKeyPressed = false;
        } else if (isLeftKey(keyCode)) {
            mIsLeftKeyPressed = false;
        } else if (isRightKey(keyCode)) {
            mIsRightKeyPressed = false;
        } else if (keyCode == KeyEvent.VK_SHIFT) {
            mIsShiftKeyPressed = false;
        } else if (keyCode == KeyEvent.VK_CONTROL) {
            mIsCtrlKeyPressed = false;
        } else if (keyCode == KeyEvent.VK_ALT) {
            mIsAltKeyPressed = false;
        }
        return false;
    }

    // システムへの入力処理
    @Override
    protected boolean systemInputProc() {
        // Clicks reach the pause button only in phases where shouldPauseButtonShow is true. The
        // raw pressed coordinates are used here, while pauseProc converts them with
        // getViewsX/getViewsY.
        if (shouldPauseButtonShow(mPhase) && 
                mIsMouseLeftPressed && 
                mPauseButton != null && 
                mPauseButton.isHit(mMousePressedX, mMousePressedY)) { // 一時停止ボタンを押した
            mPauseButton.pressed();
            // The click is consumed so the game logic in the same tick does not also treat it as
            // play input.
            mIsMouseLeftPressed = false;
            return true;
        }
        return false;
    }
    
    // start()スレッドのrun()から呼ばれる処理
    // フェーズと独立した動作のみ記述する
    @Override
    protected void myRun() {
        
        // 次フェーズ発動
        if (mNextPhase != PHASE_NONE) {
            // The queued phase is applied first, which resets the counter, events and flow
            // strings; the sentinel is restored afterwards so this happens once.
            setPhase(mNextPhase); // リセット
            mNextPhase = PHASE_NONE;
        }
        // 次サブフェーズ発動
        if (mNextSubPhase != SUBPHASE_NONE) {
            // Applied after any queued phase, so a subphase queued together with a phase replaces
            // the 0 that setPhase set.
            setSubPhase(mNextSubPhase); // リセット
            mNextSubPhase = SUBPHASE_NONE;
        }
        
        // This hook runs after pending changes, so it always sees the phase and subphase that this
        // tick will run.
        runBeforeAllPhases();

        // フェーズごとの処理
        switch (mPhase) {
            case PHASE_OPENING:
                runOpening();
                break;
            case PHASE_STAGE_START:
                runStageStart();
                break;
            case PHASE_GAME:
                runGame();
                break;
            case PHASE_STAGE_CLEAR:
                runStageClear();
                break;
            case PHASE_ENDING:
                runEnding();
                break;
            case PHASE_GAMEOVER:
                runGameOver();
                break;
            default:
                // Phase numbers outside the six constants are sent here, so subclasses can add
                // phases without changing this switch.
                runOtherPhases();
                break;
        }
        // Effects advance in every phase, not only during play, so animations keep running through
        // openings and results.
        runEffects(); // エフェクトの処理
        runUiEffects(); // エフェクトの処理

        runAfterAllPhases(); // 全フェーズの最後に呼ばれる処理
        // Input is cleared before the tweet dialog is opened, so that clicks from this tick are
        // not read again later.
        clearInput(); // 入力をクリア
        if (mIsTweet) { // リザルトのツイート
            // The flag is dropped before tweetProc runs, so one tweet() call opens the dialog at
            // most once.
            mIsTweet = false;
            tweetProc();
        }

        // Flow strings are moved last, after every phase handler has had a chance to add or remove
        // them this tick.
        moveFlowStrings(); // 流れる文字列を動かす
    }

    // 全フェーズの最初に呼ばれる処理
    protected void runBeforeAllPhases() { 
    }

    // エフェクト処理
    protected void runEffects() {
        // The loop runs backward so that removing a dead effect does not skip the next one. Each
        // effect moves once before its isDead check, so an effect that dies in this tick has still
        // had that move.
        for (int i = mEffects.size() -  1; 0 <= i; i--) {
            Effect effect = mEffects.get(i);
            effect.move();
            if (effect.isDead()) {
                mEffects.remove(effect);
            }
        }
    }

    // UIエフェクト処理
    protected void runUiEffects() {
        // Same move-then-remove pass as runEffects, applied to the UI effect list.
        for (int i = mUiEffects.size() -  1; 0 <= i; i--) {
            Effect effect = mUiEffects.get(i);
            effect.move();
            if (effect.isDead()) {
                mUiEffects.remove(effect);
            }
        }
    }
    
    // オープニングの処理
    protected void runOpening() {
        // The opening only ends once an event has run and finished. With no event queued, the game
        // stays in PHASE_OPENING until something else calls setPhase.
        if (mEvents.hasEvent()) {
            mEvents.runEvent();
            if (mEvents.isEventFinished()) {
                mEvents.removeFinishedEvents();
                setPhase(mPhaseAfterOpening);
            }
        }
    }

    // ステージ開始の処理
    protected void runStageStart() {
        // The same as runOpening, except that it always leads into PHASE_GAME.
        if (mEvents.hasEvent()) {
            mEvents.runEvent();
            if (mEvents.isEventFinished()) {
                mEvents.removeFinishedEvents();
                setPhase(PHASE_GAME);
            }
        }
    }

    // ゲーム中の処理
    protected void runGame() {
        // The map moves first, so the player and enemies collide against this tick's block layout.
        mMap.move(mStage, mCount);
        SKMArray<Block> blocks = mMap.getBlocks();
        // マインを動かす
        mMine.move(blocks);
        // 敵を動かす
        int enemyNum = mEnemies.size();
        // Enemies are walked backward from the last index. Bullets of a ShotCharacter enemy are
        // checked against the player, then the player's bullets against the enemy, and then a dead
        // enemy is removed or a live one is checked for a body hit.
        for (int i = enemyNum-1; 0 <= i; i--) {
            GameCharacter enemy = mEnemies.get(i);
            if (enemy != null) {
                enemy.move(blocks);
                // 自機攻撃処理
                if (enemy instanceof ShotCharacter) {
                    ShotCharacter sc = (ShotCharacter)enemy;
                    // 弾で攻撃しているかもしれない
                    for (int j = sc.mBullets.size() - 1; 0 <= j; j--) {
                        // Bullets are walked backward as well, and null entries are skipped.
                        GameCharacter bullet = sc.mBullets.get(j);
                        if (bullet != null) {
                            if (mMine.isAttacked(bullet)) {
                                mMine.attackEach(bullet);
                            }
                        }
                    }
                }
                // 自機の弾による攻撃処理
                if (mMine instanceof ShotCharacter) {
                    // Only mMine's bullets are tested against this enemy here. Bullets of other
                    // enemies do not hit enemies.
                    for (int j = mMine.mBullets.size()-1; 0 <= j; j--) {
                        GameCharacter bullet = mMine.mBullets.get(j);
                        if (bullet != null) {
                            if (enemy.isAttacked(bullet)) {
                                enemy.attackEach(bullet);
                            }
                        }
                    }
                }
                // 敵が死んだ場合
                if (enemy.isDead()) {
                    // finalize runs before removal. i is re-read from the enemy's current index,
                    // so that after any shifts the loop's decrement still lands on the next lower
                    // entry.
                    enemy.finalize(); // 最後の処理を実行
                    i = mEnemies.indexOf(enemy);
                    mEnemies.remove(enemy);
                }
                // 生きている場合
                else {
                    // 自機攻撃処理
                    if (enemy.isAttacked(mMine)) {
                        enemy.attackEach(mMine);
                    }
                    // それ以外で敵数が変わる場合（自機の弾で変わる場合もあるから）
                    int n = mEnemies.size();
                    // attackEach calls can add or remove enemies. When the size changes, i is
                    // re-read so the walk carries on from this enemy's new position.
                    if (enemyNum != n) {
                        enemyNum = n;
                        i = mEnemies.indexOf(enemy);
                    }
                }
            }
        }
        // 他のオブジェクトを動かす
        int objectNum = mObjects.size();
        // Objects use the same backward walk, with index re-syncing when the size changes, but
        // they have no collision checks. A dead object is removed without finalize().
        for (int i = objectNum-1; 0 <= i; i--) {
            GameCharacter object = mObjects.get(i);
            if (object != null) {
                object.move(blocks);
                // オブジェクトが死んだ場合
                if (object.isDead()) {
                    // Re-reads the index before removal, as in the enemy loop.
                    i = mObjects.indexOf(object);
                    mObjects.remove(object);
                } 
                // それ以外でオブジェクト数が変わる場合（他のオブジェクトが変更を行う場合があるから）
                else {
                    int n = mObjects.size();
                    if (objectNum != n) {
                        objectNum = mObjects.size();
                        i = mObjects.indexOf(object);
                    }
                }
            }
        }
        // 自機横オブジェクトを動かす
        int nearObjectNum = mNearObjects.size();
        // Near objects follow the same move, remove and re-sync pattern as other objects.
        for (int i = nearObjectNum-1; 0 <= i; i--) {
            GameCharacter object = mNearObjects.get(i);
            if (object != null) {
                object.move(blocks);
                // オブジェクトが死んだ場合
                if (object.isDead()) {
                    i = mNearObjects.indexOf(object);
                    mNearObjects.remove(object);
                } 
                // それ以外でオブジェクト数が変わる場合（他のオブジェクトが変更を行う場合があるから）
                else {
                    int n = mNearObjects.size();
                    if (nearObjectNum != n) {
                        nearObjectNum = n;
                        i = mNearObjects.indexOf(object);
                    }
                }
            }
        }
    }
    
    // ステージクリアの処理
    protected void runStageClear() {
    }

    // ゲーム終了の処理
    protected void runGameOver() {
    }

    // エンディング時の処理
    protected void runEnding() {
    }

    // その他のフェーズでの処理
    protected void runOtherPhases() {
    }

    // 全フェーズの最後に呼ばれる処理
    protected void runAfterAllPhases() {
    }
    
    /**
     * リザルト画面のツイート文を設定する
     * @param text
     * @param id 
     * @param hashTag 
     */
    public void tweet(String text, String id, String hashTag) {
        // Only stores the request. myRun calls tweetProc at the end of the next tick. A null
        // hashTag means tweetProc uses the localized "tweet_tag" text.
        repaint();
        mTweet = text;
        mIsTweet = true;
        mHashTag = hashTag;
    }
    
    /**
     * リザルト画面のツイート文を設定する
     * @param text 
     * @param id 
     */
    public void tweet(String text, String id) {
        // Delegates with a null hash tag, so the default localized tag is used.
        tweet(text, id, null);
    }
    
    /**
     * ツイートを実行
     */
    protected void tweetProc() {
        // mIsApplication chooses between the "_app" and "_web" variants of the localized
        // credential keys.
        String consumerKey = mI18N.getString(
                mIsApplication ? 
                "tweet_consumerkey_app" : 
                "tweet_consumerkey_web");
        String consumerSecret = mI18N.getString(
                mIsApplication ? 
                "tweet_consumersecret_app" : 
                "tweet_consumersecret_web");
        // The dialog gets the settings object as well as the credentials. The tweet appends the
        // "url" string and the tag; " #mines_game" is always added after the tag, so a tag of
        // "#foo" gives "#foo #mines_game".
        TwitterDialog tc = new TwitterDialog(
                consumerKey, consumerSecret,
                getSettings());
        // ツイート
        tc.tweet(mTweet, mI18N.getString("url"), 
                (mHashTag == null ? 
                mI18N.getString("tweet_tag") : 
                mHashTag) + " #mines_game");
    }

    /**
     * 一時停止状況の場合に実行
     */
    @Override
    protected void pauseProc() {
        // Only a left click is handled while paused, and it is converted to view coordinates
        // first.
        if (mIsMouseLeftPressed) { // 左クリック
            double px = getViewsX(mMousePressedX);
            double py = getViewsY(mMousePressedY);
            // A hit on the pause button takes priority over the pause-time buttons, even where
            // they overlap.
            if (mPauseButton != null && mPauseButton.isHit(px, py)) {
                mPauseButton.pressed();
                mIsMouseLeftPressed = false;
            } else {
                // Buttons are checked from last to first, so the most recently added button wins
                // where they overlap. The instanceof test also passes over null entries.
                for (int i = mButtonsOnPausing.size() - 1; 0 <= i; i--) {
                    if (mButtonsOnPausing.get(i) instanceof SKMButton) { // 基底のみ
                        SKMButton button = mButtonsOnPausing.get(i);
                        if (button.isHit(px, py, false)) {
                            button.pressed();
                            // A pause-time button both runs its own pressed() and resumes play.
                            // The click is consumed so that it is not handled again after
                            // resuming.
                            togglePause();
                            mIsMouseLeftPressed = false;
                            return;
                        }
                    }
                }
            }
        }
    }

    // フロー文字列を動かす
    protected void moveFlowStrings() {
        // Every non-null slot is moved, and the array order decides move order.
        int fsSize = mFlowStrings.length;
        for(int i = 0; i < fsSize; i++) {
            if (mFlowStrings[i] != null) {
                mFlowStrings[i].move();
            }
        }
    }

    // Viewの終了処理
    @Override
    public void quit() {
        // 敵のクリア
        for (int i = mEnemies.size()-1; 0 <= i; i--) {
            // Teardown finalizes and clears the three character lists, empties flow strings and
            // cleans up the map, all before the base view's quit runs.
            GameCharacter gc = mEnemies.get(i);
            if (gc != null) {
                gc.finalize();
            }
        }
        mEnemies.clear();
        // その他のオブジェクトのクリア
        for (int i = mObjects.size()-1; 0 <= i; i--) {
            GameCharacter gc = mObjects.get(i);
            if (gc != null) {
                gc.finalize();
            }
        }
        mObjects.clear();
        // 自機脇のオブジェクトのクリア
        for (int i = mNearObjects.size()-1; 0 <= i; i--) {
            GameCharacter gc = mNearObjects.get(i);
            if (gc != null) {
                gc.finalize();
            }
        }
        mNearObjects.clear();
        // 文字列のクリア
        clearFlowStrings();
        // マップの削除
        mMap.cleanUp();
        // 基底も呼ぶ
        super.quit();
    }

    // End of Life events

    /**
     * ステージのスコアが存在するか（固定値true）
     * @param stage
     * @return 存在確認{true}, 確認しない{false}
     */
    public boolean isScoreExist(int stage) {
        // Always true here. Overrides can hide the score for stages that have none.
        return true;
    }

    /**
     * ステージのタイムが存在するか（固定値true）
     * @param stage
     * @return 存在確認{true}, 確認しない{false}
     */
    public boolean isTimeExist(int stage) {
        // Always true here. Overrides can hide the time for stages that have none.
        return true;
    }

    /**
     * ステージ名を取得する
     * @param stage
     * @return ステージ名 
     */
    public String getStageName(int stage) {
        // Defaults to the stage number as text; for example, stage 3 gives "3".
        return "" + stage;
    }

    /**
     * ゲームの難易度名を取得する
     * @param difficulty
     * @return ゲームの難易度名 
     */
    public String getDifficultyName(int difficulty) {
        // Looks up "difficulty_" plus the key in the common I18N table; for example,
        // DIFFICULTY_HARD becomes "difficulty_hard".
        return SKM.getI18NCommon().getString("difficulty_" + getDifficultyKey(difficulty));
    }
    /**
     * Any value other than easy or hard, including unknown numbers, maps to "normal".
     */
    public String getDifficultyKey(int difficulty) {
        if (difficulty == DIFFICULTY_EASY) {
            return "easy";
        } else if (difficulty == DIFFICULTY_HARD) {
            return "hard";
        } else {
            return "normal";
        }
    }

    /**
     * レコードデータ保存のキーを取得する
     * @param stage
     * @param difficulty
     * @return レコードデータ保存のキー 
     */
    public String getRecordKey(int stage, int difficulty, SKMMap<String, String> recordOptionMap) {
        // Normal difficulty and -1 share the plain key, so stage 3 gives "record_3". Other levels
        // add the key name, so hard stage 3 gives "record_hard_3". recordOptionMap is ignored here
        // but passed on for overrides.
        if (difficulty == -1 || difficulty == DIFFICULTY_NORMAL) {
            return "record_" + stage;
        } else {
            return "record_" + getDifficultyKey(difficulty) + "_" + stage;
        }
    }
    /**
     * スコアの名称を取得する
     * @param stage
     * @return スコアの名称
     */
    public String getScoreIndexName(int stage) {
        return SKM.getI18NCommon().getString("score");
    }
    /**
     * タイムの名称を取得する
     * @param stage
     * @return タイムの名称
     */
    public String getTimeIndexName(int stage) {
        return SKM.getI18NCommon().getString("time");
    }

    /**
     * ステージのレコードデータを取得する
     * @param stage
     * @param difficulty
     * @return ステージのレコードデータ 
     */
    public SKMArray<StageRecord> getStageRecords(int stage, int difficulty, SKMMap<String, String> recordOptionMap) {
        // Records are stored as one comma-joined string per key. Each token is built into a
        // StageRecord through createStageRecord, so overrides control how a record is parsed.
        String[] tokens = getStringSetting(getRecordKey(stage, difficulty, recordOptionMap), "").split(",");
        SKMArray<StageRecord> ret = new SKMArray<StageRecord>();
        for (int i = 0; i < tokens.length; i++) {
            // Empty tokens are skipped, so no record is built from blank text.
            if (!tokens[i].equals("")) { // 空の場合は飛ばす
                ret.add(createStageRecord(tokens[i]));
            }
        }
        return ret;
    }

    /**
     * レコードデータを作成する
     * 必要なら継承して拡張すること
     * @param data ステージレコードデータ
     */
    public StageRecord createStageRecord(String data) {
        // Parses a stored token. This must read back the format that the record's toString writes
        // in updateRecord.
        return new StageRecord(data);
    }

    /**
     * レコードデータを作成する
     * 必要なら継承して拡張すること
     * @param score
     * @param time 
     * @param dateMsec 
     */
    public StageRecord createStageRecord(int score, String time, SKMMap<String, String> recordOptionMap, long dateMsec) {
        // recordOptionMap is not used here, so overrides can include options in their own record
        // type.
        return new StageRecord(score, time, dateMsec);
    }

    /**
     * レコードを更新する
     * 更新した場合の順位が戻り値となる。なければ -1となる
     * @param stage
     * @param difficulty
     * @return 順位 
     */
    public int updateRecord(int stage, int difficulty, SKMMap<String, String> recordOptionMap, int score, String time, long dateMsec) {
        // The new record is inserted at the first position where it beats the existing one, and
        // the list is saved cut to mRecordNum entries. The return value is the zero-based rank, or
        // -1 when the record did not place.
        SKMArray<StageRecord> records = getStageRecords(stage, difficulty, recordOptionMap);
        StageRecord newRecord = createStageRecord(score, time, recordOptionMap, dateMsec);
        int rank = -1;
        // 既存データあり
        if (records.size() != 0) {
            // Only the first mRecordNum positions are checked. When the list is already full and
            // the new record beats none of them, rank stays -1 and nothing is saved.
            for (int i = 0; i < mRecordNum; i++) {
                // A short list leaves room at the end, so a record worse than all others still
                // gets in; with records 500 and 300, a score of 100 takes rank 2.
                if (i >= records.size()) { //データなし
                    records.add(i, newRecord);
                    rank = i;
                    break;
                }
                StageRecord record = records.get(i);
                // A slot whose record reports no data counts as free and is taken at once.
                if (!record.isDataExist()) { //データなし
                    records.add(i, newRecord);
                    rank = i;
                    break;
                }
                // 0より大きければ上位互換のデータ
                // 0であれば同点
                if (0 < compareStageRecordTo(stage, newRecord, record)) {
                    // compareStageRecordTo must be strictly positive, so a tie is placed after the
                    // existing record. For example, with 500 and 300 stored, a score of 400 is
                    // inserted at index 1.
                    records.add(i, newRecord);
                    rank = i;
                    break;
                }
            }
        } else {
            // First record for this key, so it ranks first.
            records.add(newRecord);
            rank = 0;
        }

        if (rank != -1) {
            SKMStringBuilder buf = new SKMStringBuilder();
            // mRecordNum までを記録する
            for(int i = 0; i < records.size() && i < mRecordNum; i++) {
                // Commas separate entries, matching the split in getStageRecords. Anything past
                // mRecordNum, such as the record pushed down by an insertion, is dropped.
                if (i != 0) {
                    buf.append(",");
                }
                buf.append(records.get(i).toString());
            }
            // The key is rebuilt from the same arguments, so the record is saved under the key it
            // was read from.
            setSetting(getRecordKey(stage, difficulty, recordOptionMap), buf.toString());
            saveSettings();
        }
        return rank;
    }
    /**
     * ステージレコードデータ比較
     * スコア、次にタイムで比較する
     * @param stage
     * @param data1
     * @param data2
     * @return 大きい数が成績がいい
     */
    protected int compareStageRecordTo(int stage, StageRecord data1, StageRecord data2) {
        int score1 = data1.getScore();
        int score2 = data2.getScore();
        if (score2 < score1) {
            return 1;
        }
        // A higher score always wins. On equal scores, the time strings are compared as text and
        // the result is negated, so the string that sorts first ranks better; "0'59''10" beats
        // "1'02''00".
        if (score1 < score2) {
            return -1;
        }
        // スコアが同じ場合にはタイムにより順位をつける
        return -(data1.getTime().compareTo(data2.getTime()));
    }


    // PAINT METHODS
    
    // 画面の描写に関する処理
    // とりあえず追加描写する関数のみ記述する
    @Override
    protected void myPaint(SKMGraphics g) {
        // No frame is drawn while a phase change is pending, so the screen never mixes the old
        // phase's state with the new phase's resets.
        if (mNextPhase != PHASE_NONE) {
            return;
        }

        // A running event replaces the whole frame, and nothing else in the view, including UI and
        // flow strings, is drawn.
        if (mIsEventRun) {
            if (mEvents.hasEvent()) {
                paintEvent(g);
                return;
            }
        }

        // The opening draws only through its own hook, so the map and characters appear from the
        // stage start onward.
        if (mPhase != PHASE_OPENING) { // オープニング以外ではメインを描画する
            paintMain(g);
        }

        switch (mPhase) {
            case PHASE_OPENING:
                paintOpening(g);
                break;
            case PHASE_STAGE_START:
                paintStageStart(g);
                break;
            case PHASE_GAME:
                paintGame(g);
                break;
            case PHASE_STAGE_CLEAR:
                paintStageClear(g);
                break;
            case PHASE_ENDING:
                paintEnding(g);
                break;
            case PHASE_GAMEOVER:
                paintGameOver(g);
                break;
            default:
                paintOtherPhases(g);
                break;
        }

        // Screen-space layers go on top, in this order: the after-phase hook, UI, UI effects, then
        // flow strings last.
        paintAfterAllPhases(g); // 全フェーズの最後に呼ばれる処理
        paintUi(g);
        paintUiEffects(g);

        paintFlowStrings(g); //　流れ文字列
    }

    protected void paintEvent(SKMGraphics g) {
        mEvents.paintEvent(g); //EventManager
    }

    /**
     * Layers are drawn from back to front: the map background in screen space, the map in world
     * space, background UI in screen space, and then the characters, effects and map cover in
     * world space.
     */
    protected void paintMain(SKMGraphics g) {
        // Drawn before the camera transform, so this layer stays fixed on screen.
        mMap.paintBeforeCamera(g, mCount);
        ViewCamera camera = getViewCamera();
        if (camera != null) {
            g.saveTransform(); // 開始点をセーブ
            applyCamera(g, camera);
        }
        mMap.paint(g, mCount);
        if (camera != null) {
            cancelCamera(g, camera);
            g.restoreTransform(); // 開始点に戻す
        }
        
        // Drawn between the two camera blocks, so background UI sits above the map but below all
        // characters.
        paintBackgroundUi(g);

        if (camera != null) {
            g.saveTransform(); // 開始点をセーブ
            applyCamera(g, camera);
        }
        paintObjects(g);
        // mIsPaintEnemiesAfterMine only decides whether enemies are drawn under or over the
        // player. Objects stay below both, and near objects and effects stay above both.
        if (!mIsPaintEnemiesAfterMine) {
            paintEnemies(g);
        }
        mMine.paint(g);
        if (mIsPaintEnemiesAfterMine) {
            paintEnemies(g);
        }
        paintNearObjects(g);
        paintEffects(g);
        
        // The map cover is the last world-space layer, so it can hide characters and effects.
        mMap.paintCover(g, mCount);
        if (camera != null) {
            cancelCamera(g, camera);
            g.restoreTransform(); // 開始点に戻す
        }
    }

    // エフェクトの描写
    protected void paintEffects(SKMGraphics g) {
        // Painted from last to first, so index 0 ends up on top.
        for (int i = mEffects.size() -  1; 0 <= i; i--) {
            Effect effect = mEffects.get(i);
            if (effect != null) {
                effect.paint(g);
            }
        }
    }

    // UIエフェクトの描写
    protected void paintUiEffects(SKMGraphics g) {
        for (int i = mUiEffects.size() -  1; 0 <= i; i--) {
            Effect effect = mUiEffects.get(i);
            if (effect != null) {
                effect.paint(g);
            }
        }
    }
    
    // 背景を塗りつぶす
    @Override
    protected void clearBackground(SKMGraphics g, int marginX, int marginY, int viewW, int viewH) {
        // The map fills the background only in play, clear and game-over phases. Other phases get
        // no fill from this override.
        if (mPhase == PHASE_GAME || mPhase == PHASE_STAGE_CLEAR || mPhase == PHASE_GAMEOVER) {
            mMap.clearBackground(g, marginX, marginY, viewW, viewH);
        }
    }
        
    // カメラを見える位置にする
    protected void applyCamera(SKMGraphics g, ViewCamera camera) {
        // Shifts drawing so the camera point lands at the view centre. With a draw width of 640
        // and camera x of 1000, the shift is -680, so world x 1000 draws at 320.
        g.translate(getDrawWidth() / 2 - camera.getX(), getDrawHeight() / 2 - camera.getY());
    }
    // カメラ効果をOFFにする
    protected void cancelCamera(SKMGraphics g, ViewCamera camera) {
        // Exact inverse of applyCamera. paintMain also restores the saved transform after calling
        // it.
        g.translate(camera.getX() - getDrawWidth() / 2, camera.getY() - getDrawHeight() / 2);
    }
    
    protected void paintOpening(SKMGraphics g) {
    }

    protected void paintStageStart(SKMGraphics g) {
    }

    protected void paintGame(SKMGraphics g) {
    }

    protected void paintStageClear(SKMGraphics g) {
    }

    protected void paintGameOver(SKMGraphics g) {
    }

    protected void paintEnding(SKMGraphics g) {
    }

    protected void paintOtherPhases(SKMGraphics g) {
    }

    protected void paintAfterAllPhases(SKMGraphics g) {
    }

    
    // UIの描写に関する処理
    protected void paintUi(SKMGraphics g) {
    }

    // UIの背面の処理
    protected void paintBackgroundUi(SKMGraphics g) {
    }

    // 流れる文字列
    // ステージの初めの文字列や、会話系関連の文字列など
    protected void paintFlowStrings(SKMGraphics g) {
        // Flow strings are painted in slot order, so a later slot draws over an earlier one.
        int fsSize = mFlowStrings.length;
        for(int i = 0; i < fsSize; i++) {
            if (mFlowStrings[i] != null) {
                mFlowStrings[i].paint(g);
            }
        }
    }

    // その他オブジェクトの描写
    public void paintObjects(SKMGraphics g) {
        // Painted last to first, so the front of the list is drawn on top.
        for (int i = mObjects.size()-1; 0 <= i; i--) {
            GameCharacter gc = mObjects.get(i);
            if (gc != null) {
                gc.paint(g);
            }
        }
    }

    // 自機脇オブジェクトの描写
    public void paintNearObjects(SKMGraphics g) {
        for (int i = mNearObjects.size()-1; 0 <= i; i--) {
            GameCharacter gc = mNearObjects.get(i);
            if (gc != null) {
                gc.paint(g);
            }
        }
    }

    // 敵の描写
    public void paintEnemies(SKMGraphics g) {
        for (int i = mEnemies.size()-1; 0 <= i; i--) {
            GameCharacter gc = mEnemies.get(i);
            if (gc != null) {
                gc.paint(g);
            }
        }
    }
    
    /**
     * 全保存データをJSONに変換した文字列を取得する（シークレット保存項目以外）
     * @return 全保存データのJSON文字列
     */
    public String getAllSettingDataString() {
        // Stored keys may carry the app id and an underscore as a prefix. That prefix is stripped
        // only for the exclusion checks, and the exported JSON keeps the full key.
        String commonName = mAppId + "_";
        // SKMSettingの中身を取得
        SKMSettings settings = getSettings();
        String[] keys = settings.getKeys(null);
        JSONObject obj  = new JSONObject();

        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            // For example, with an app id of "abc", the key "abc_run_count" is checked as
            // "run_count" and left out.
            String orgKey = key.startsWith(commonName) ? key.substring(commonName.length()) : key;
            // コード上で使っているコア以外をコピーする
            if (orgKey.equals("user_id") || orgKey.equals("password")) {
            } else if (orgKey.startsWith("twitter_access_")) {
            } else if (orgKey.equals("run_count")) {
            } else if (isSecretSettingKey(orgKey)) {
            } else {
                // Account fields, access tokens, the run count and any key marked secret by the
                // subclass are left out of the export. Everything else is copied as stored.
                obj.put(key, settings.get(key));
            }
        }
        return obj.toString();
    }

    /**
     * シークレット保存項目かを判定する
     * オーバーライドして判定する
     * @param key 項目のキー
     * @return cond
     */
    protected boolean isSecretSettingKey(String key) {
        return false;
    }

    /**
     * 名前設定を有効にするチェックボックスの状態を保存するキーを取得する
     * @return キー
     */
    public String getNameSettingCheckKey() {
        return "nscheck";
    }

    /**
     * 名前設定（アプリ内課金のオプション）が購入済みかを取得する
     * NameSettingPage.setSettingAvailable が保存した記録による（初期値は未購入）
     * @return cond.
     */
    public boolean isNameSettingAvailable() {
        return getBooleanSetting("nsava", false);
    }

    /**
     * 保存された設定を反映する（名前設定の有効・無効も含む）
     */
    @Override
    public void applySettings() {
        super.applySettings();
        // The I18N extension is enabled only when the option has been bought and its checkbox
        // setting is also on. Either flag alone leaves it off.
        SKMI18N.setExtensionEnabled(isNameSettingAvailable() && getBooleanSetting(getNameSettingCheckKey(), false));
    }
    
    /**
     * 全データの設定
     * コピー等の目的で全データを再設定する
     * @param jsonStr 全設定データのJSON文字列
     */
    public void applySettingDataString(String jsonStr) {
        // The prefix handling matches getAllSettingDataString, so exported keys can be imported
        // again.
        String commonName = mAppId + "_";
        // SKMSettingの中身を取得
        SKMSettings settings = getSettings();
        String[] keys = settings.getKeys(null);
        // JSONとして読めない文字列では何も消さずに終える
        JSONObject json;
        try {
            // Parsing comes first, so text that is not valid JSON returns early and deletes
            // nothing.
            json = new JSONObject(jsonStr);
        } catch (Exception e) {
            logging(e);
            return;
        }

        // 前の設定を全削除（コアの設定を除く）
        for (int i = 0; i < keys.length; i++) {
            String key = keys[i];
            String orgKey = key.startsWith(commonName) ? key.substring(commonName.length()) : key;
            // コード上で使っているコア以外を削除する
            if (orgKey.equals("user_id") || orgKey.equals("password")) {
            } else if (orgKey.startsWith("twitter_access_")) {
            } else if (orgKey.equals("jkc")) {
            } else if (orgKey.equals("p_ck")) {
                // 消さずに残す
            } else { // コア以外の設定を削除
                // All but the listed core keys ("user_id", "password", "twitter_access_*", "jkc"
                // and "p_ck") are deleted before import, so settings missing from the JSON do not
                // survive the import.
                settings.remove(key);
            }
        }

        // Each value's type is inferred from its text. For example, "12" becomes int 12, "1.5"
        // becomes a double, "true" and "false" become booleans, and anything else is stored as a
        // string.
        try {
            Iterator<String> itr = json.keys();
            while (itr.hasNext()) {
                String key = itr.next();
                Object value = json.get(key);
                try { // 数値か
                    // A whole number too large for an int fails here and is stored as a double by
                    // the next branch.
                    int intValue = Integer.parseInt(value.toString());
                    setSetting(key, intValue);
                } catch (Exception e2) {
                    try { // 小数点か
                        double doubleValue = Double.parseDouble(value.toString());
                        setSetting(key, doubleValue);
                    } catch (Exception e3) { // 文字列
                        // 通常はTrue/False
                        if ("true".equals(value.toString())) {
                            // Only the exact lowercase words become booleans; "True" is kept as a
                            // string.
                            setSetting(key, true);
                        } else if ("false".equals(value.toString())) {
                            setSetting(key, false);
                        } else {
                            setSetting(key, value.toString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // A failure while iterating is logged, and the settings already written are still
            // saved below.
            logging(e);
        }
        // Saving and then applying makes imported values, such as the name-setting flags, take
        // effect without a restart.
        saveSettings();
        applySettings();
    }

    /**
     * 全項目をリセットする（シークレット保存項目以外）
     */
    public void resetAllData() {
        // Every key is deleted except those isSecretSettingKey keeps. Keys are passed to it as
        // stored, without removing any app id prefix.
        SKMSettings settings = getSettings();
        String[] keys = settings.getKeys(null);
        // Deletes from a key array taken before the loop, so removing entries does not disturb the
        // walk.
        for (int i = keys.length-1; 0 <= i; i--) {
            if (!isSecretSettingKey(keys[i])) {
                settings.remove(keys[i]);
            }
        }
        // Saved through the settings object directly, and applySettings is not called afterwards.
        settings.save();
    }
    
    /**
     * インターネットに接続できるかどうかを判定する
     * @param callback 接続できた場合、エラー処理を挟んでコールバックする
     */
    public void doIfConnected(final ReceiveCallback callback) {
        // Posts an empty form to a fixed test path on getServer(). Only a null response counts as
        // a failed connection.
        SKMConnectUtil connectUtil = new SKMConnectUtil();
        connectUtil.setServerInfo(getServer() + "/soft/game/common/connection_test.json");
        // The outer view is captured because, inside the anonymous callback, "this" refers to the
        // callback.
        final GameView manager = this;
        // On failure the user hears a beep and sees a localized alert, and the caller's callback
        // is never run. On success the callback gets null rather than the response text.
        connectUtil.connectUrlByPost(new SKMMap<String, String>(), new ReceiveCallback() {
            @Override
            public void receive(String jsonStr) {
                // 接続が失敗した
                if (jsonStr == null) {
                    SKMI18N i18nCommon = SKM.getI18NCommon();
                    manager.playSound("beep");
                    manager.showAlertDialog(
                            i18nCommon.getString("TITLE_ERROR_INTERNET_CONNECTION"), 
                            i18nCommon.getString("ERROR_INTERNET_CONNECTION"));
                    return;
                }
                // 成功したらコールバック
                callback.receive(null);
            }
        });
    }

    /**
     * 10ミリ秒単位の時間を表す文字列を取得する
     * @param time
     * @return 時間文字列 
     */
    protected String getTimeString(long time) {
        // Hundredths are taken from the millisecond remainder. For 83456 ms this gives 45, then 23
        // seconds and 1 minute, producing "1'23''45".
        String msec = "" + SKMUtil.toInt(time % 1000L / 10L);
        time = SKMUtil.toInt(time / 1000L);
        String sec = "" + time % 60L;
        time = SKMUtil.toInt(time / 60L);
        String min = "" + time;
        // Seconds and hundredths are padded to two digits, so 5070 ms becomes "0'05''07". Minutes
        // are not padded and can grow past two digits.
        if (msec.length() < 2) {
            msec = '0' + msec;
        }
        if (sec.length() < 2) {
            sec = '0' + sec;
        }
        return min + "'" + sec + "''" + msec;
    }
}
