/*
 * Runs a frame-based game either as an applet or, through startApplication, inside a JFrame. init
 * creates the offscreen image, sound players, input queues and listeners, then calls myInit and
 * reset, so it must run before start launches the thread that executes run. Each frame, run
 * applies the pause, reset and sound toggles that the listeners only flagged, then calls
 * inputProc, myRun, the timer, soundProc and clearInput, advances the screen shake, repaints and
 * sleeps to hold the frame time. paint draws into the offscreen image through the subclass hooks
 * and the buttons, then copies it to the screen with the shake offset and the view scale.
 * Subclasses extend it by overriding the empty my* and proc hooks.
 */
package jp.ne.valrevex.util.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import javax.swing.JApplet;
import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.ne.valrevex.util.GraphicsFuncs;
import jp.ne.valrevex.util.I18N;
import jp.ne.valrevex.util.MineUtil;
import jp.ne.valrevex.util.RandomTool;
import jp.ne.valrevex.util.Timer;
import jp.ne.valrevex.util.ViewCamera;
import jp.ne.valrevex.util.WindowFuncs;
import jp.ne.valrevex.util.image.ImageLoader;
import jp.ne.valrevex.util.sound.BgmPlayer;
import jp.ne.valrevex.util.sound.SoundPlayer;

/**
 * アプレット基礎クラス。
 * 
 */

public class BaseApplet extends JApplet implements Runnable {
	/** ゲーム内部でのキャンバスサイズ */
	protected int mViewWidth;
	/** ゲーム内部でのキャンバスサイズ */
	protected int mViewHeight;

	/**
	 * isInWebsite tests the document base against these two prefixes, and getWebsite and getServer
	 * return them.
	 */
	private static final String WEBSITE = "http://www.game-site.example/";
	private static final String SERVER = "http://server.game-site.example/";

	/** システムメッセージのリソース名 */
	private static final String STATE_MESSAGE_RES = "jp.ne.valrevex.util.resource.message.state_message";

	/**
	 * Six game keys, read by index: 0 up, 1 down, 2 left, 3 right, 4 decide, 5 cancel; setKey and
	 * getKey use the index directly.
	 */
	protected int mKeys[] = { KeyEvent.VK_I, KeyEvent.VK_K, KeyEvent.VK_J,
			KeyEvent.VK_L, KeyEvent.VK_Z, KeyEvent.VK_X };
	/** ポーズキー */
	private int mPauseKey = KeyEvent.VK_P;
	/** リセットキー */
	private int mResetKey = KeyEvent.VK_R;
	/** 画面拡大縮小キー */
	private int mViewScalingKey = KeyEvent.VK_F9;

	/** スクリーンシェイク中か */
	private boolean mIsShake;
	/** スクリーン表示位置オフセットX */
	private int mScreenOffsetX;
	/** スクリーン表示位置オフセットY */
	private int mScreenOffsetY;
	/** スクリーンシェイク時の振幅 */
	private int mShakeAmp;
	/** スクリーンシェイク時の振動数 */
	private int mShakeNum;
	/** スクリーンシェイクタイプ */
	private int mShakeType;

	/**
	 * In the DAMPING types run lowers the amplitude by one on each shake step until it reaches
	 * zero; the other types keep the amplitude and stop only by step count or by
	 * setScreenShake(false).
	 */
	public static final int TYPE_SHAKE_HORIZONTAL_DAMPING = 0;
	public static final int TYPE_SHAKE_VERTICAL_DAMPING = 1;
	public static final int TYPE_SHAKE_VERTICAL_HORIZONTAL_DAMPING = 2;
	public static final int TYPE_SHAKE_HORIZONTAL = 3;
	public static final int TYPE_SHAKE_VERTICAL = 4;
	public static final int TYPE_SHAKE_VERTICAL_HORIZONTAL = 5;

	/** システムメッセージ表示カウント */
	private int mSystemMessageCount;
	/** システムメッセージ */
	private String mSystemMessage;
	/** メッセージが消えるまでのカウント */
	private final int SYSTEM_MESSAGE_COUNT_MAX = 120;

	/**
	 * Fixed slot count of mButtons; addButton returns false once every slot holds a button.
	 */
	public static final int BUTTON_MAX = 20;

	/** ポーズ中か */
	private boolean mIsPausing;
	/** ポーズを入れ替えたか。次回のループで */
	private boolean mIsPauseSwitched;
	/** フォーカスが外れる直前にポーズ状態だったか */
	private boolean mIsPauseBeforeFocusLost;
	/** リセットキーが押されたか。次回のループでリセットする */
	private boolean mIsResetSelected;

	/**
	 * paint draws nothing until run sets this, so repaints before the loop starts are ignored.
	 */
	private boolean mDoPaint;
	/** フォーカス状態か */
	private boolean mIsFocused;
	/** 丸ごと再描画するか */
	private boolean mIsRepaintAllBackground;
	/** フォーカスが外れたら一時停止するか */
	private boolean mIsPauseWhenLostFocus;
	/** サウンドのオンオフを切り替えたか */
	private boolean mIsSoundSwitched;
	/** BGMのオンオフを切り替えたか */
	private boolean mIsBgmSwitched;

	/**
	 * When true, mouseMoved sets the mouse-over state of every button from a hit test at the
	 * scaled cursor position.
	 */
	private boolean mIsButtonMouseOverEnabled;

	/** １フレームの表示時間 */
	private double mRunMspf = 1000 / 30.0;

	/**
	 * Set on press and cleared on release by the mouse listener; mIsMouseReleased is only set
	 * here, and reset does not clear it.
	 */
	protected boolean mIsMouseLeftPressed;
	protected boolean mIsMouseRightPressed;
	protected boolean mIsMouseCenterPressed;
	protected boolean mIsMouseReleased;
	protected boolean mIsMouseDragged;
	/** アプリケーションか */
	protected boolean mIsApplication;

	/**
	 * Positions in canvas units: the event pixel divided by mViewScale, so x = 300 at scale 2.0 is
	 * stored as 150; the Prev pair holds the position before the last move or drag.
	 */
	protected int mMouseX;
	protected int mMouseY;
	protected int mMouseXPrev;
	protected int mMouseYPrev;
	protected int mMousePressedX;
	protected int mMousePressedY;
	/** 全体カウント */
	protected int mCount;

	/**
	 * Event coordinates are divided by this and paint enlarges the offscreen image by it; the
	 * scaling key switches it between 1.0 and 2.0 only in application mode.
	 */
	protected double mViewScale = 1.0;

	/**
	 * Each press accepted while focused adds a point; in this class only reset empties the list.
	 */
	protected ArrayList<Point> mMousePressedPointList;

	protected BgmPlayer mBgmPlayer;

	/**
	 * Set by startApplication; stays null when running as an applet.
	 */
	protected JFrame mFrame;
	protected I18N mI18NSystem;
	protected RandomTool mRandom;

	/**
	 * Localized FOCUS_LOST text, shown by paint or paintPause while unfocused.
	 */
	protected String mFocusLostMessage;

	/**
	 * Only stored and returned here; the getViews methods take their camera as an argument.
	 */
	protected ViewCamera mViewCamera;

	/**
	 * A null slot is empty; hit tests start from the highest index, so where buttons overlap the
	 * one in the later slot is returned.
	 */
	protected BaseButton mButtons[];

	/**
	 * Stopped and reset by reset; run advances it only while not paused and calls its pauseProc
	 * while paused.
	 */
	private Timer mTimer;
	/**
	 * The loop in run continues while this is true and mThread is still the running thread; quit
	 * clears it.
	 */
	private boolean mIsRunning;
	/**
	 * Sized to the view at init; every paint draws the frame here first and then copies it to the
	 * screen.
	 */
	private Image mOffI;
	/**
	 * Created by start; stop sets it to null, which also ends the loop because run compares it
	 * with the current thread.
	 */
	private Thread mThread;

	/**
	 * Filled by playSound, playSingleSound, stopSound and their loop forms during a frame, and
	 * emptied by soundProc once per frame; a name already queued is not added again.
	 */
	private SoundPlayer mSoundPlayer;
	private ArrayList<String> mPlaySounds;
	private ArrayList<String> mPlaySingleSounds;
	private ArrayList<String> mPlayLoopSounds;
	private ArrayList<String> mPlaySingleLoopSounds;
	private ArrayList<String> mStopSounds;
	/** 鳴らしたくないサウンドを鳴らそうとした記録 */
	private HashMap<String, Integer> mPlayNoContSounds;

	/**
	 * Extra one-shot delay in milliseconds that run adds after the next frame's normal sleep and
	 * then sets back to zero.
	 */
	private int mTimeRag;

	public void init() {
		// Font for JOptionPane message dialogs.
		UIManager.put("OptionPane.messageFont", new Font("Serif", Font.PLAIN,
				12));
		// In application mode startApplication has already packed the frame, so this size is the
		// viewWidth and viewHeight it was given.
		Dimension d = getSize();
		mViewWidth = d.width;
		mViewHeight = d.height;
		setPreferredSize(new Dimension(mViewWidth, mViewHeight));

		// createImage needs a displayable component; startApplication packs the frame before
		// calling init.
		mOffI = createImage(mViewWidth, mViewHeight);
		mBgmPlayer = new BgmPlayer();
		mSoundPlayer = new SoundPlayer();
		mRandom = new RandomTool();
		mMousePressedPointList = new ArrayList<Point>();
		mButtons = new BaseButton[BUTTON_MAX];
		mPlaySounds = new ArrayList<String>();
		mPlaySingleSounds = new ArrayList<String>();
		mPlayLoopSounds = new ArrayList<String>();
		mPlaySingleLoopSounds = new ArrayList<String>();
		mStopSounds = new ArrayList<String>();
		mPlayNoContSounds = new HashMap<String, Integer>();
		mIsRepaintAllBackground = true;
		mTimer = new Timer();

		mScreenOffsetX = 0;
		mScreenOffsetY = 0;
		mShakeAmp = 0;
		mShakeNum = 0;
		mIsShake = false;

		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				// A click while unfocused only takes the keyboard focus and is otherwise dropped,
				// so it neither sets press flags nor reaches myMousePressed.
				if (!mIsFocused) {
					KeyboardFocusManager
							.getCurrentKeyboardFocusManager()
							.clearGlobalFocusOwner();
					requestFocusInWindow();
					return;
				}
				// Press position stored in canvas units, for example 400 at scale 2.0 becomes 200.
				mMouseX = mMousePressedX = (int) (me.getX() / mViewScale);
				mMouseY = mMousePressedY = (int) (me.getY() / mViewScale);
				if (SwingUtilities.isLeftMouseButton(me)) {
					mIsMouseLeftPressed = true;
				}
				if (SwingUtilities.isRightMouseButton(me)) {
					mIsMouseRightPressed = true;
				}
				if (SwingUtilities.isMiddleMouseButton(me)) {
					mIsMouseCenterPressed = true;
				}
				mMousePressedPointList.add(new Point(mMouseX, mMouseY));
				myMousePressed(me);
			}

			public void mouseReleased(MouseEvent me) {
				// Any release unpresses every button, whichever button or position it happened at.
				for (int i = mButtons.length - 1; 0 <= i; i--) {
					if (mButtons[i] != null) {
						mButtons[i].setPressed(false);
					}
				}
				if (SwingUtilities.isLeftMouseButton(me)) {
					mIsMouseLeftPressed = false;
				}
				if (SwingUtilities.isRightMouseButton(me)) {
					mIsMouseRightPressed = false;
				}
				if (SwingUtilities.isMiddleMouseButton(me)) {
					mIsMouseCenterPressed = false;
				}
				mIsMouseDragged = false;
				mIsMouseReleased = true;
				myMouseReleased(me);
			}
		});
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				// The previous position is saved before the update, so a subclass can take the
				// drag delta, for example 104 minus 100 gives 4.
				mMouseXPrev = mMouseX;
				mMouseYPrev = mMouseY;
				mMouseX = (int) (me.getX() / mViewScale);
				mMouseY = (int) (me.getY() / mViewScale);
				mIsMouseDragged = true;
				myMouseDragged(me);
			}

			public void mouseMoved(MouseEvent me) {
				// 自動判定
				if (mIsButtonMouseOverEnabled) {
					for (int i = mButtons.length - 1; 0 <= i; i--) {
						if (mButtons[i] != null) {
							mButtons[i].setMouseOver(mButtons[i].isHit(
									(int) (me.getX() / mViewScale),
									(int) (me.getY() / mViewScale), false));
						}
					}
				}

				mMouseXPrev = mMouseX;
				mMouseYPrev = mMouseY;
				mMouseX = (int) (me.getX() / mViewScale);
				mMouseY = (int) (me.getY() / mViewScale);
				myMouseMoved(me);
			}
		});
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				// System keys are consumed here and never reach gameKeyPressed.
				if (systemKeyPressed(ke)) {
					return;
				}
				gameKeyPressed(ke);
			}

			public void keyReleased(KeyEvent ke) {
				// Releases of every key, system keys included, go to gameKeyReleased.
				gameKeyReleased(ke);
			}
		});
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				// フォーカスを失った時に一時停止になった場合
				if (mIsPauseWhenLostFocus) {
					// Paused now but not before the focus loss means the pause came from the focus
					// loss, so an unpause is queued; a pause the player set beforehand is kept.
					if (mIsPausing && !mIsPauseBeforeFocusLost) {
						mIsPauseSwitched = true;
					}
					// フォーカス取得時にポーズを解除するかの判断後リセット
					mIsPauseBeforeFocusLost = false;
				}
				setRepaintAllBackground(true);
				mIsFocused = true;
				repaint();
			}

			public void focusLost(FocusEvent fe) {
				mIsFocused = false;
				// If already paused, this is recorded so regaining focus will not unpause;
				// otherwise a pause is queued and run applies it on its next iteration.
				if (mIsPauseWhenLostFocus) {
					if (mIsPausing) {
						// フォーカスを失う前からポーズの人
						mIsPauseBeforeFocusLost = true;
					} else {
						mIsPauseSwitched = true;
					}
				}
				// ボタンのキーを強制的に元に戻す
				for (int i = mButtons.length - 1; 0 <= i; i--) {
					if (mButtons[i] != null) {
						mButtons[i].setPressed(false);
					}
				}
				repaint();
			}
		});

		// Japanese maps to ja_JP and English to en_US; any other language keeps the default locale
		// for loading STATE_MESSAGE_RES.
		if (Locale.getDefault().getLanguage().equals("ja")) {
			I18N.setLocale(new Locale("ja", "JP"));
		} else if (Locale.getDefault().getLanguage().equals("en")) {
			I18N.setLocale(new Locale("en", "US"));
		} else {
			I18N.setLocale(Locale.getDefault());
		}
		mI18NSystem = new I18N(STATE_MESSAGE_RES);

		mFocusLostMessage = mI18NSystem.getString("FOCUS_LOST");

		// The applet itself is passed only in applet mode; startApplication sets mIsApplication
		// before init, so this test sees the mode.
		MineUtil.setWebApplet(mIsApplication ? null : this);
		ImageLoader.getInstance().setApplet(this);

		// myInit runs before reset, so anything a subclass creates there exists when reset calls
		// myReset.
		myInit();
		reset();
	}

	protected void myInit() {
	}

	/**
	 * @return ゲームコンテンツ表示領域サイズX
	 */
	public int getViewWidth() {
		return mViewWidth;
	}

	/**
	 * @return ゲームコンテンツ表示領域サイズY
	 */
	public int getViewHeight() {
		return mViewHeight;
	}

	/**
	 * @return ゲームコンテンツサイズX
	 */
	public int getDrawWidth() {
		return mViewWidth;
	}

	/**
	 * @return ゲームコンテンツサイズY
	 */
	public int getDrawHeight() {
		return mViewHeight;
	}

	/**
	 * カメラを設定する。カメラを中心に描画される。
	 * 
	 * @param viewCamera
	 */
	public void setViewCamera(ViewCamera viewCamera) {
		mViewCamera = viewCamera;
	}

	public ViewCamera getViewCamera() {
		return mViewCamera;
	}

	public void setViewScale(double scale) {
		// The component size is not changed here; adjustSize applies the scale to the window.
		mViewScale = scale;
	}

	public double getViewScale() {
		return mViewScale;
	}

	/**
	 * ボタンのマウスオーバーを自動判別するかのフラグをセット
	 * 
	 * @param f
	 */
	public void setButtonMouseOverEnable(boolean f) {
		mIsButtonMouseOverEnabled = f;
	}

	/**
	 * @return ボタンのマウスオーバーを自動判別するかのフラグ
	 */
	public boolean isButtonMouseOverEnabled() {
		return mIsButtonMouseOverEnabled;
	}

	/**
	 * ボタンを追加する
	 * 
	 * @param button
	 * @return 空きがなく追加できなかった場合はfalse
	 */
	public boolean addButton(BaseButton button) {
		// Removing first keeps a button in a single slot; it then takes the lowest empty slot, so
		// re-adding a button held in slot 3 while slot 0 is empty moves it to slot 0.
		removeButton(button);
		for (int i = 0; i < mButtons.length; i++) {
			if (mButtons[i] == null) {
				mButtons[i] = button;
				return true;
			}
		}
		return false;
	}

	public void removeButton(BaseButton button) {
		for (int i = 0; i < mButtons.length; i++) {
			// Matches by reference and clears every slot holding that button.
			if (mButtons[i] == button) {
				mButtons[i] = null;
			}
		}
	}

	/**
	 * ボタン全削除
	 */
	public void removeAllButtons() {
		for (int i = 0; i < mButtons.length; i++) {
			mButtons[i] = null;
		}
	}

	/**
	 * 指定の座標にあるボタンを返す
	 * 
	 * @param x
	 * @param y
	 * @return 無い場合はnull
	 */
	public BaseButton isButtonHit(int x, int y) {
		for (int i = mButtons.length - 1; 0 <= i; i--) {
			if (mButtons[i] != null && mButtons[i].isHit(x, y)) {
				return mButtons[i];
			}
		}
		return null;
	}

	/**
	 * @return ゲーム時間計測タイマー。自動でstart()はされない
	 */
	public Timer getTimer() {
		return mTimer;
	}

	/**
	 * スレッドのループ開始直前に呼ばれる
	 */
	protected void initBeforeLoop() {
	}

	protected void setRunFps(int fps) {
		// For example 60 fps gives 16.67 ms per frame.
		mRunMspf = 1000.0 / fps;
	}

	/**
	 * Called at the end of init and from run when the reset key was pressed; it clears input,
	 * every sound queue and the no-repeat record, stops sound and BGM, and stops and zeroes the
	 * timer.
	 */
	public void reset() {
		mCount = 0;
		mIsMouseLeftPressed = false;
		mIsMouseRightPressed = false;
		mIsMouseCenterPressed = false;
		mIsMouseDragged = false;

		mMousePressedPointList.clear();
		mPlaySounds.clear();
		mPlaySingleSounds.clear();
		mPlayLoopSounds.clear();
		mPlaySingleLoopSounds.clear();
		mStopSounds.clear();
		mPlayNoContSounds.clear();
		mBgmPlayer.stopAll();
		mBgmPlayer.reset();
		mSoundPlayer.stopAll();

		// A pending toggle makes the next loop iteration unpause, so a reset resumes play.
		if (mIsPausing) {
			mIsPauseSwitched = true;
		}
		mTimer.stop();
		mTimer.reset();
		myReset();
	}

	/**
	 * 子クラスでのリセット
	 */
	protected void myReset() {
	}

	protected void myMousePressed(MouseEvent me) {
	}

	protected void myMouseReleased(MouseEvent me) {
	}

	protected void myMouseDragged(MouseEvent me) {
	}

	protected void myMouseMoved(MouseEvent me) {
	}

	/**
	 * システムキー（ポーズ，リセット，サウンドオンオフ等）を処理
	 * 
	 * @param ke
	 * @return 処理したらtrue
	 */
	protected boolean systemKeyPressed(KeyEvent ke) {
		// Escape calls quit at once; pause, reset, F4 and F5 only set flags that run applies on
		// its next iteration; any key handled here returns true.
		int keyCode = ke.getKeyCode();
		if (keyCode == KeyEvent.VK_ESCAPE) {
			quit();
		} else if (keyCode == mPauseKey) {
			mIsPauseSwitched = true;
		} else if (keyCode == mResetKey) {
			mIsResetSelected = true;
		} else if (keyCode == KeyEvent.VK_F4) {
			// Several presses before run reads the flag make a single toggle.
			if (!mIsSoundSwitched) {
				mIsSoundSwitched = true;
			}
		} else if (keyCode == KeyEvent.VK_F5) {
			if (!mIsBgmSwitched) {
				mIsBgmSwitched = true;
			}
		} else if (keyCode == mViewScalingKey) {
			// Scaling works only in an application window; it flips 1.0 and 2.0 and resizes the
			// frame.
			if (mIsApplication && mFrame != null) {
				mViewScale = mViewScale == 1.0 ? 2.0 : 1.0;
				adjustSize();
			}
		} else {
			return false;
		}
		return true;
	}

	protected boolean gameKeyPressed(KeyEvent ke) {
		return false;
	}

	protected boolean gameKeyReleased(KeyEvent ke) {
		return false;
	}

	/**
	 * オフスクリーンイメージを返す
	 */
	public Image getOffscreenImage() {
		return mOffI;
	}

	protected void adjustSize() {
		// Preferred size is the view size times the scale, for example 320 by 240 at 2.0 becomes
		// 640 by 480.
		setPreferredSize(new Dimension(
				(int) (mViewWidth * mViewScale),
				(int) (mViewHeight * mViewScale)));
		invalidate();
		if (mFrame != null) {
			// The non-resizable frame is hidden, packed to the new preferred size, centered and
			// shown again.
			mFrame.setVisible(false);
			mFrame.pack();
			WindowFuncs.centering(mFrame);
			mFrame.setVisible(true);
		}
	}

	/**
	 * mRunMspf でスレッド実行
	 */
	public void run() {
		// キーリスナにフォーカスをあてる
		KeyboardFocusManager.getCurrentKeyboardFocusManager()
				.clearGlobalFocusOwner();
		// Gives the component the keyboard focus so the key listener receives events.
		requestFocusInWindow();
		// 継承先へ呼び出し
		initBeforeLoop();
		// From here on paint draws frames.
		mDoPaint = true;
		long frameStartTime = System.currentTimeMillis();

		Thread thread = Thread.currentThread();
		while ((thread == mThread) && mIsRunning) {
			// The reset key is taken here, so reset() does not clear lists that this thread is
			// using.
			if (mIsResetSelected) {
				mIsResetSelected = false;
				reset();
				continue;
			}
			// Pausing stops all sound effects and pauses BGM; resuming restarts BGM; either way
			// the whole background is repainted.
			if (mIsPauseSwitched) {
				mIsPausing = !mIsPausing;
				mIsPauseSwitched = false;
				if (isPausing()) {
					mSoundPlayer.stopAll();
					mBgmPlayer.pause();
				} else {
					mBgmPlayer.play();
				}
				setRepaintAllBackground(true);
			}
			if (mIsSoundSwitched) {
				// Sound on or off is flipped, sounds are stopped when turned off, and a system
				// message reports the new state.
				mSoundPlayer.setPlayable(!mSoundPlayer.isPlayable());
				if (mSoundPlayer.isPlayable()) {
					setSystemMessage(mI18NSystem.getString("SOUND_ON"));
				} else {
					mSoundPlayer.stopAll();
					setSystemMessage(mI18NSystem.getString("SOUND_OFF"));
				}
				mIsSoundSwitched = false;
			}

			if (mIsBgmSwitched) {
				// BGM on or off is flipped, BGM plays or pauses to match, and a system message
				// reports the new state.
				mBgmPlayer.setPlayable(!mBgmPlayer.isPlayable());
				if (mBgmPlayer.isPlayable()) {
					mBgmPlayer.play();
					setSystemMessage(mI18NSystem.getString("BGM_ON"));
				} else {
					mBgmPlayer.pause();
					setSystemMessage(mI18NSystem.getString("BGM_OFF"));
				}
				mIsBgmSwitched = false;
			}

			if (mIsPausing) {
				// While paused the loop sleeps 50 ms per iteration instead of the frame time, and
				// mCount, input, myRun and sound are not advanced.
				sleep(50);
				pauseProc();
				mTimer.pauseProc();
				repaint();
				continue;
			}
			// Frame order: sounds queued by inputProc or myRun are played in the same frame, and
			// clearInput runs last.
			mCount++;
			inputProc();
			myRun();
			mTimer.run();
			soundProc();
			clearInput();

			// Shake advances on even counts only. For HORIZONTAL_DAMPING with amplitude 15 the
			// amplitude first drops to 14 and the offset flips sign from 0 to -14, then +13, -12,
			// until the amplitude reaches zero and the shake ends after 15 steps, that is 30
			// frames.
			if (mIsShake && mCount % 2 == 0) {
				if (mShakeType == TYPE_SHAKE_HORIZONTAL_DAMPING
						|| mShakeType == TYPE_SHAKE_VERTICAL_DAMPING
						|| mShakeType == TYPE_SHAKE_VERTICAL_HORIZONTAL_DAMPING) {
					mShakeAmp--;
				}
				// A zero amplitude ends the shake; a non-damping shake started with amplitude 0
				// stops on its first step.
				if (mShakeAmp == 0) {
					setScreenShake(false);
				} else {
					if (mShakeType == TYPE_SHAKE_HORIZONTAL
							|| mShakeType == TYPE_SHAKE_HORIZONTAL_DAMPING) {
						mScreenOffsetX = (mScreenOffsetX < 0 ? 1 : -1)
								* mShakeAmp;
					} else if (mShakeType == TYPE_SHAKE_VERTICAL
							|| mShakeType == TYPE_SHAKE_VERTICAL_DAMPING) {
						mScreenOffsetY = (mScreenOffsetY < 0 ? 1 : -1)
								* mShakeAmp;
					} else if (mShakeType == TYPE_SHAKE_VERTICAL_HORIZONTAL
							|| mShakeType == TYPE_SHAKE_VERTICAL_HORIZONTAL_DAMPING) {
						// Eight direction pairs indexed by mCount % 8; since this block runs only
						// on even counts, entries 0, 2, 4 and 6 are chosen, and 0.7 times 15
						// truncates to 10.
						double[][] dxy = {{0.7, -0.7}, {1, 0}, //
								{-0.7, 0.7}, {0, -1}, //
								{0.7, 0.7}, {-1, 0}, //
								{0, 1}, {-0.7, -0.7}, //
						};
						int dxyIndex = mCount % dxy.length;
						mScreenOffsetX = (int) (dxy[dxyIndex][0] * mShakeAmp);
						mScreenOffsetY = (int) (dxy[dxyIndex][1] * mShakeAmp);
					}
				}
				// num counts shake steps; the default -1 is never decremented, so such a shake
				// stops only by damping to zero or by setScreenShake(false).
				if (0 < mShakeNum) {
					mShakeNum--;
					if (mShakeNum == 0) {
						setScreenShake(false);
					}
				}
			}
			repaint();
			long frameEndTime = System.currentTimeMillis();
			// Sleeps for the rest of the frame time, for example 33.3 ms per frame with 10 ms of
			// work sleeps about 23 ms.
			if (frameEndTime - frameStartTime < mRunMspf) {
				sleep(mRunMspf - (frameEndTime - frameStartTime));
			}
			if (mTimeRag != 0) {
				// 強制的にタイムラグを発生させる
				sleep(mTimeRag);
				mTimeRag = 0;
			}
			// Restarted after the sleeps, so the next frame measures only its own work.
			frameStartTime = System.currentTimeMillis();
		}
		// With mIsRunning now false, this repaint draws the paintQuit screen.
		repaint();
		if (mOffI != null) {
			mOffI.flush();
		}
	}

	public void setTimeRag(int msec) {
		mTimeRag = msec;
	}

	/**
	 * 子クラスでの処理
	 */
	protected void myRun() {
	}

	protected void inputProc() {
	}

	/**
	 * 入力情報のクリア inputProcのあと
	 */
	protected void clearInput() {
	}

	/**
	 * @return ポーズ中か
	 */
	public boolean isPausing() {
		return mIsPausing;
	}

	/**
	 * ポーズ状態でもスレッドを動かし続ける処理
	 */
	protected void pauseProc() {
	}

	/**
	 * getDrawXでのカメラの代わり
	 * 
	 * @param x
	 * @return
	 */
	protected int getViewsX(int x) {
		// Passes a null camera, so x comes back unchanged.
		return getViewsX(x, null);
	}

	/**
	 * X座標を画面座標に直す。指定カメラがnullならはそのままの値を返す
	 * 
	 * @param x
	 * @param camera
	 * @return
	 */
	protected int getViewsX(int x, ViewCamera camera) {
		if (camera == null) {
			return x;
		}
		// Camera x minus half the draw width plus x, for example 500 - 320 / 2 + 10 = 350.
		return (int) (camera.getX() - getDrawWidth() / 2 + x);
	}

	protected int getViewsY(int y) {
		// Passes a null camera, so y comes back unchanged.
		return getViewsY(y, null);
	}

	/**
	 * Y座標を画面座標に直す。指定カメラがnullならはそのままの値を返す
	 * 
	 * @param y
	 * @param camera
	 * @return
	 */
	protected int getViewsY(int y, ViewCamera camera) {
		if (camera == null) {
			return y;
		}
		// Camera y minus half the draw height plus y, as in getViewsX.
		return (int) (camera.getY() - getDrawHeight() / 2 + y);
	}

	public void quit() {
		// Clearing the flag ends the loop in run at its next check; myQuit runs after all sound is
		// stopped.
		mIsRunning = false;
		mBgmPlayer.stopAll();
		mBgmPlayer.reset();
		mSoundPlayer.stopAll();
		myQuit();
		// Only the application mode disposes the frame and ends the process; an applet merely
		// stops its loop.
		if (mIsApplication) {
			if (mFrame != null) {
				mFrame.dispose();
			}
			System.exit(0);
		}
	}

	protected void myQuit() {
	}

	/**
	 * イメージに出力した後 g に出力する
	 */
	public void paint(Graphics g) {
		// Before run starts nothing is drawn; after quit the goodbye screen replaces the game.
		if (!mDoPaint) {
			return;
		}
		if (!mIsRunning) {
			paintQuit(g);
			return;
		}
		Graphics2D offG = (Graphics2D) mOffI.getGraphics();
		// While paused the game hooks and buttons are skipped and paintPause draws over the last
		// game image.
		if (mIsPausing) {
			paintPause(offG);
		} else {
			myPaint(offG);
			paintButtons(offG);
		}
		// setSystemMessage sets the count to 1 and each paint adds one, so the message stays for
		// 120 paints, paused ones included, then the count drops to 0.
		if (0 < mSystemMessageCount) {
			offG.setFont(new Font("Serif", Font.BOLD, 16));
			GraphicsFuncs.drawRoundedString(offG, mSystemMessage, 5, 24,
					Color.YELLOW, Color.BLACK);
			if (SYSTEM_MESSAGE_COUNT_MAX < ++mSystemMessageCount) {
				mSystemMessageCount = 0;
			}
		}
		// The banner appears only when focus loss does not pause the game: a translucent black box
		// sized to the text plus 2 pixels each side, with the text centered and underlined.
		if (!mIsFocused && !mIsPauseWhenLostFocus) {
			offG.setFont(new Font("Serif", Font.BOLD, 16));
			FontMetrics fm = offG.getFontMetrics();
			int offset = 2;
			int width = fm.stringWidth(mFocusLostMessage) + offset * 2;
			int height = fm.getHeight() + offset * 2;
			offG.setColor(new Color(0, 0, 0, 180));
			offG.fillRect(0, 0, width, height);
			offG.setColor(Color.YELLOW);
			GraphicsFuncs.drawCenteringString(offG, mFocusLostMessage, width
					/ 2, height / 2);
			offG.drawLine(0, height - offset - 1, width - 1, height - offset
					- 1);
		}
		offG.dispose();
		// At scale 1.0 the image is copied at the shake offset; otherwise both the image and the
		// offset are enlarged, for example an offset of -10 at 2.0 becomes -20.
		if (mViewScale == 1.0) {
			g.drawImage(mOffI, mScreenOffsetX, mScreenOffsetY, this);
		} else {
			// 拡大表示時はオフセットもスケーリングする
			int offsetX = (int) (mScreenOffsetX * mViewScale);
			int offsetY = (int) (mScreenOffsetY * mViewScale);
			int w = (int) (mViewWidth * mViewScale);
			int h = (int) (mViewHeight * mViewScale);
			g.drawImage(mOffI, offsetX, offsetY, w, h, this);
		}
	}

	protected void myPaint(Graphics2D g) {
	}

	/**
	 * ポーズ中の描画
	 */
	protected void paintPause(Graphics g) {
		// Nothing is drawn while a pause toggle is still pending, because run will change the
		// state on its next iteration.
		if (mIsPauseSwitched) {
			return;
		}
		Dimension d = getSize();

		// With pause on focus loss the game image is blacked out; otherwise the text is drawn over
		// it.
		if (mIsPauseWhenLostFocus) {
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, d.width, d.height);
		}
		g.setColor(Color.white);
		g.setFont(new Font("Serif", Font.BOLD, 32));

		String message = (mIsPauseWhenLostFocus && !mIsFocused) ? mFocusLostMessage
				: "Pause";
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.black);
		// The text is drawn three times, a black copy 2 pixels down-right, a white copy 1 pixel
		// up-left and orange on top, giving an outlined look centered on the component.
		g.drawString(message, (d.width - fm.stringWidth(message)) / 2 + 2,
				d.height / 2 + fm.getDescent() + 2);
		g.setColor(Color.white);
		g.drawString(message, (d.width - fm.stringWidth(message)) / 2 - 1,
				d.height / 2 + fm.getDescent() - 1);
		g.setColor(new Color(255, 140, 0));
		g.drawString(message, (d.width - fm.stringWidth(message)) / 2, d.height
				/ 2 + fm.getDescent());
	}

	protected void paintQuit(Graphics g) {
		Dimension d = getSize();
		int R = 255;
		// Three-pixel bands spreading from the center both ways, fading from white by 3 per band
		// and clamped at 0; a width of 320 gives 56 bands, the last one at level 90.
		for (int i = 0; i <= d.width / 2 + 6; i += 3) {
			g.setColor(new Color(R, R, R));
			g.fillRect(0, d.height / 2 + i + 3, d.width, 3);
			g.fillRect(0, d.height / 2 - i, d.width, 3);
			R -= 3;
			if (R < 0) {
				R = 0;
			}
		}
		g.setFont(new Font("Serif", Font.BOLD, 26));

		String message = "See you again!";
		FontMetrics fm = g.getFontMetrics();
		g.setColor(Color.red);
		g.drawString(message,
				(d.width - fm.stringWidth("See you again!")) / 2, d.height / 2
						+ fm.getDescent());
	}

	/**
	 * ボタンを描画
	 * 
	 * @param g
	 */
	protected void paintButtons(Graphics2D g) {
		// Drawn from the highest slot down, so lower slots end up on top.
		for (int i = mButtons.length - 1; 0 <= i; i--) {
			if (mButtons[i] != null) {
				mButtons[i].paint(g);
			}
		}
	}

	/**
	 * システムメッセージを表示
	 * 
	 * @param message
	 */
	protected void setSystemMessage(String message) {
		mSystemMessage = message;
		// A count of 1 starts the display that paint counts up.
		mSystemMessageCount = 1;
	}

	public void setRepaintAllBackground(boolean f) {
		mIsRepaintAllBackground = f;
	}

	public boolean isRepaintAllBackground() {
		return mIsRepaintAllBackground;
	}

	public boolean isApplication() {
		return mIsApplication;
	}

	/**
	 * フォーカスが外れたら一時停止するかの設定
	 * 
	 * @param f
	 */
	public void setPauseWhenLostFocus(boolean f) {
		mIsPauseWhenLostFocus = f;
	}

	/**
	 * @return WEBへの接続先
	 */
	public String getWebsite() {
		return WEBSITE;
	}

	public String getServer() {
		return SERVER;
	}

	/**
	 * @return 公式サイトから起動されたか
	 */
	public boolean isInWebsite() {
		// False in application mode or without a document base; otherwise true when the base
		// starts with either prefix.
		if (mIsApplication) {
			return false;
		}
		URL url = getDocumentBase();
		if (url == null) {
			return false;
		}
		return url.toString().startsWith(WEBSITE)
				|| url.toString().startsWith(SERVER);
	}

	public BgmPlayer getBgmPlayer() {
		return mBgmPlayer;
	}

	public SoundPlayer getSoundPlayer() {
		return mSoundPlayer;
	}

	public boolean loadSoundsFromList(String listFilename, String baseDirname) {
		return mSoundPlayer.loadFromList(listFilename, baseDirname);
	}

	/**
	 * サウンドをプリロード
	 */
	public void soundPreload() {
		mSoundPlayer.preload();
	}

	public void playSound(String name) {
		// 重複は無視
		if (!mPlaySounds.contains(name)) {
			mPlaySounds.add(name);
		}
	}

	/**
	 * 一つだけ鳴らす
	 * 
	 * @param name
	 */
	public void playSingleSound(String name) {
		// 重複は無視
		if (!mPlaySingleSounds.contains(name)) {
			mPlaySingleSounds.add(name);
		}
	}

	/**
	 * サウンドを即時再生。サウンド側で多重再生しないようにしてればいいがループ再生を止められない
	 * 
	 * @param name
	 */
	public void playSoundImmediately(String name) {
		// Bypasses the queue and plays at once, even outside run or while paused.
		mSoundPlayer.play(name);
	}

	public void playSound(String name, boolean isLoop) {
		// Loop requests go to their own queue, which soundProc plays with the loop flag.
		if (isLoop) {
			if (!mPlayLoopSounds.contains(name)) {
				mPlayLoopSounds.add(name);
			}
		} else {
			playSound(name);
		}
	}

	public void playSingleSound(String name, boolean isLoop) {
		if (isLoop) {
			if (!mPlaySingleLoopSounds.contains(name)) {
				mPlaySingleLoopSounds.add(name);
			}
		} else {
			playSingleSound(name);
		}
	}

	public void stopSound(String name) {
		// 重複は無視
		if (!mStopSounds.contains(name)) {
			mStopSounds.add(name);
		}
	}

	/**
	 * 指定サウンドを、指定間隔以内では鳴らさないようにする
	 * 
	 * @param name
	 * @param dCount
	 */
	public void playNoContSound(String name, int dCount) {
		if (mPlayNoContSounds.containsKey(name)) {
			int count = mPlayNoContSounds.get(name);
			// Skipped when the last play was recorded within the last dCount frames: with dCount
			// 10 and the last play at 95, frame 100 is skipped and frame 106 plays; a skipped call
			// leaves the record unchanged.
			if (mCount - dCount <= count && count <= mCount) {
				return;
			}
		}
		mPlayNoContSounds.put(name, mCount);
		playSound(name);
	}

	public void stopAllSounds() {
		// Drops requests still queued for this frame as well as stopping the sounds already
		// playing.
		mPlaySounds.clear();
		mPlaySingleSounds.clear();
		mPlayLoopSounds.clear();
		mPlaySingleLoopSounds.clear();
		mStopSounds.clear();
		mSoundPlayer.stopAll();
	}

	/**
	 * まとめてサウンドを鳴らす
	 */
	private final void soundProc() {
		// Each queue is played from its last entry back, and stop requests run after all plays of
		// the frame.
		for (int i = mPlaySounds.size() - 1; 0 <= i; i--) {
			mSoundPlayer.play(mPlaySounds.get(i));
		}
		mPlaySounds.clear();
		for (int i = mPlaySingleSounds.size() - 1; 0 <= i; i--) {
			mSoundPlayer.play(mPlaySingleSounds.get(i));
		}
		mPlaySingleSounds.clear();
		for (int i = mPlayLoopSounds.size() - 1; 0 <= i; i--) {
			mSoundPlayer.play(mPlayLoopSounds.get(i), true);
		}
		mPlayLoopSounds.clear();
		for (int i = mPlaySingleLoopSounds.size() - 1; 0 <= i; i--) {
			mSoundPlayer.play(mPlaySingleLoopSounds.get(i), true);
		}
		mPlaySingleLoopSounds.clear();
		for (int i = mStopSounds.size() - 1; 0 <= i; i--) {
			mSoundPlayer.stop(mStopSounds.get(i));
		}
		mStopSounds.clear();
	}

	public final void setScreenShake(boolean f, int type, int num, int amp) {
		// 揺れ停止時はオフセット等をリセット
		if (!f) {
			mScreenOffsetX = 0;
			mScreenOffsetY = 0;
			mShakeNum = 0;
			mShakeAmp = 0;
		} else {
			mShakeNum = num;
			mShakeAmp = amp;
		}
		mIsShake = f;
		mShakeType = type;
	}

	public final void setScreenShake(boolean f, int type, int num) {
		// The shorter forms default to amplitude 15 and, without num, to an unlimited count of -1.
		setScreenShake(f, type, num, 15);
	}

	public final void setScreenShake(boolean f, int type) {
		setScreenShake(f, type, -1, 15);
	}

	public final void setScreenShake(boolean f) {
		setScreenShake(f, TYPE_SHAKE_HORIZONTAL_DAMPING, -1, 15);
	}

	public boolean isScreenShaking() {
		return mIsShake;
	}

	public final void setKey(int num, int key) {
		// num is the slot index described at mKeys.
		mKeys[num] = key;
	}

	public final void setPauseKey(int key) {
		mPauseKey = key;
	}

	public final void setResetKey(int key) {
		mResetKey = key;
	}

	public final void setViewScalingKey(int key) {
		mViewScalingKey = key;
	}

	public final int getKey(int num) {
		return mKeys[num];
	}

	/**
	 * 決定キーかどうかの判断
	 * 
	 * @param c
	 * @return
	 */
	public boolean isDecideKey(int c) {
		// Slot 4, Enter or Space all count as decide.
		return c == mKeys[4] || c == KeyEvent.VK_ENTER || c == KeyEvent.VK_SPACE;
	}

	/**
	 * キャンセルキーかどうかの判断
	 * 
	 * @param c
	 * @return
	 */
	public boolean isCancelKey(int c) {
		return c == mKeys[5];
	}

	/**
	 * 上キーかどうかの判断
	 * 
	 * @param c
	 * @return
	 */
	public boolean isUpKey(int c) {
		return c == KeyEvent.VK_UP || c == mKeys[0];
	}

	public boolean isDownKey(int c) {
		return c == KeyEvent.VK_DOWN || c == mKeys[1];
	}

	public boolean isLeftKey(int c) {
		return c == KeyEvent.VK_LEFT || c == mKeys[2];
	}

	public boolean isRightKey(int c) {
		return c == KeyEvent.VK_RIGHT || c == mKeys[3];
	}

	public void start() {
		// Only one loop thread at a time; stop clears mThread, so a later start creates a new one.
		if (mThread == null) {
			mIsRunning = true;
			mThread = new Thread(this);
			mThread.start();
		}
	}

	public void stop() {
		// quit already exits in application mode, so the exit below is reached only if quit
		// returns.
		quit();
		mThread = null;
		if (mIsApplication) {
			System.exit(0);
		}
	}

	public void destroy() {
		ImageLoader.finalizeAll();
	}

	/**
	 * スレッドを一時停止する
	 * 
	 * @param time
	 */
	protected final void sleep(double time) {
		try {
			// The time is truncated to whole milliseconds, and an interrupt just ends the sleep
			// early.
			Thread.sleep((int) time);
		} catch (InterruptedException ie) {
		}
	}

	/**
	 * アプリケーションとして起動させる static
	 */
	public static void startApplication(String appName, final BaseApplet applet,
			int viewWidth, int viewHeight) {
		JFrame frame = new JFrame(appName);
		frame.setResizable(false);
		applet.setPreferredSize(new Dimension(viewWidth, viewHeight));
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				applet.quit();
				System.exit(0);
			}
		});
		applet.mIsApplication = true;
		applet.mFrame = frame;
		frame.getContentPane().setLayout(new BorderLayout(0, 0));
		frame.getContentPane().add(applet);
		frame.pack();
		WindowFuncs.centering(frame);
		frame.setVisible(true);
		applet.init();
		applet.start();
		frame.setBackground(Color.BLACK);
	}
}
