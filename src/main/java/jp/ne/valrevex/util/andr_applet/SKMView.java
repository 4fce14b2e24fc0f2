/*
 * Runs a fixed-rate game loop on its own thread over a Swing panel. init builds the offscreen
 * image, listeners and sound queues, then calls the subclass hooks initBeforeLoop and
 * initAfterLoading; start then launches run. Each frame, run consumes flags raised by listeners
 * (reset, pause, sound and BGM toggles), calls the input hooks and myRun, flushes the queued
 * sounds, advances screen shake and asks for a repaint. The inner MainPanel draws myPaint into the
 * offscreen image and copies it, scaled and shifted, to the screen. Settings come from the store
 * that setAppId creates; without it, reads return their defaults and writes are dropped.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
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
import java.awt.image.BufferedImage;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jp.ne.valrevex.util.ResourceUtil;
import jp.ne.valrevex.util.andr_applet.game.ViewCamera;
import jp.ne.valrevex.util.image.ImageLoader;
import jp.ne.valrevex.util.sound.BgmPlayer;
import jp.ne.valrevex.util.sound.Player.PlayMode;
import jp.ne.valrevex.util.sound.SoundPlayer;

import org.json.JSONArray;
import org.json.JSONObject;

//画面
public class SKMView extends JPanel implements Runnable{
	/**
	 * Logical view size in unscaled pixels, read from getSize in init. The offscreen image has
	 * this size, and the window is this size times mViewScale.
	 */
	protected int mViewWidth, mViewHeight;

	/**
	 * Values for mState. init sets STATE_LOADING before the loading hooks and STATE_MAIN after
	 * them, and quit sets STATE_QUIT; STATE_BEFORE_LOADING matches the field's default of 0.
	 */
	public static final int STATE_BEFORE_LOADING=0;
	public static final int STATE_LOADING=1;
	public static final int STATE_MAIN=2;
	public static final int STATE_QUIT=3;
	
	private static final String WEBSITE="https://games.example/";
	/**
	 * Default for mServer and also the prefix that the URL getters replace with getServer(), so
	 * setServer redirects those URLs.
	 */
	private static final String SERVER="https://games.example";

	/**
	 * Base name of the system message bundle that initI18N loads for the focus-lost and sound/BGM
	 * on-off texts.
	 */
	private static final String STATE_MESSAGE_RES = "jp.ne.valrevex.util.andr_applet.res.message.message";

	public static final String SETTING_KEY_SOUND="isSoundEnabled";
	public static final String SETTING_KEY_BGM="isBgmEnabled";
	public static final String SETTING_KEY_LANG="lang";

	public static final String SETTING_KEY_WINDOW_X="skmview_window_x";
	public static final String SETTING_KEY_WINDOW_Y="skmview_window_y";
	
	/**
	 * URL templates: "$a" becomes the app id, "$l" the language, "$group" mAppGroup, and templates
	 * that begin with SERVER get that prefix swapped for getServer().
	 */
	private static final String sTranslationUrl="https://games.example/soft/translation/$a/translation_$l.html";
	private static final String sRegisterUserUrl="https://games.example/cgi-bin/tool/admin_user.html?lang=$l";
	private static final String sRegisterScoreUrl="https://games.example/soft/game/$a/register_score.cgi";
	private static final String sRankingUrl="https://games.example/soft/game/$a/print_score.cgi?lang=$l";
	private static final String sMaterialListUrl="https://games.example/soft/$group/$a/material$l.html";
	private static final String sGameListUrl="https://play.google.com/store/apps/developer?id=sample_dev&hl=$l";
	/**
	 * Relative name, so the log file is resolved against the process working directory.
	 */
	private static final String sErrorLogFile="sample_dev_error_log.txt";
	private static final String sPrivacyPolicyUrl = "https://games.example/soft/$group/$a/privacy_policy.html?lang=$l";
	private static final String sSupportMeUrl = "https://www.patreon.com/sample_dev";
	
	/**
	 * Configurable key codes read by index: 0 up, 1 down, 2 left, 3 right, 4 decide, 5 cancel, as
	 * used by the isXxxKey methods.
	 */
	protected int[] mKeys = {KeyEvent.VK_I,KeyEvent.VK_K,KeyEvent.VK_J,KeyEvent.VK_L,KeyEvent.VK_Z,KeyEvent.VK_X };
	protected int mPauseKey = KeyEvent.VK_P;//英字のキーコードに一致
	protected int mResetKey = KeyEvent.VK_R;//英字のキーコードに一致
	protected int mViewScalingKey = KeyEvent.VK_F9;
	/**
	 * Offset in unscaled pixels at which the offscreen image is drawn; only the shake code and
	 * reset change it.
	 */
	private int mScreenOffsetX,mScreenOffsetY;
	/**
	 * Shake amplitude in pixels and shakes remaining; a negative count never ends the shake by
	 * itself.
	 */
	private int mShakeAmp,mShakeNum;
	private boolean mIsShake;
	private int mShakeType;
	/**
	 * The three damping types lower the amplitude by one on every shake step until it reaches
	 * zero; the other three keep it constant.
	 */
	public static final int TYPE_SHAKE_HORIZONTAL_DAMPING=0;
	public static final int TYPE_SHAKE_VERTICAL_DAMPING=1;
	public static final int TYPE_SHAKE_VERTICAL_HORIZONTAL_DAMPING=2;
	public static final int TYPE_SHAKE_HORIZONTAL=3;
	public static final int TYPE_SHAKE_VERTICAL=4;
	public static final int TYPE_SHAKE_VERTICAL_HORIZONTAL=5;
	/**
	 * 0 hides the system message; setSystemMessage sets 1 and each paint adds one until it passes
	 * 120, so the text lasts about 120 paints.
	 */
	private int mSystemMessageCount;
	private String mSystemMessage;
	private final int SYSTEM_MESSAGE_COUNT_MAX=120;
	/**
	 * mIsPausing is the current state; mIsPauseSwitched is a toggle request that only the loop
	 * thread applies, in switchPauseProc.
	 */
	private boolean mIsPausing, mIsPauseSwitched;
	/**
	 * Records that the game was already paused when focus was lost, so regaining focus does not
	 * unpause it.
	 */
	private boolean mIsPauseBeforeFocusLost;
	private boolean mIsResetSelected;
	/**
	 * Stays false until run starts, so paintComponent draws nothing before the loop exists.
	 */
	private boolean mDoPaint;
	private boolean mIsFocused;
	private boolean mIsShowFocusLost=true;
	private boolean mIsRepaintAllBackground;
	private boolean mIsPauseWhenLostFocus;
	private boolean mIsSoundSwitched, mIsBgmSwitched;
	private boolean mIsButtonMouseOverEnabled;
	/**
	 * Milliseconds per frame; the default 1000/30 is about 33.3 ms.
	 */
	private double mRunMspf=1000./30;
	protected boolean mIsMouseLeftPressed, mIsMouseRightPressed, mIsMouseMiddlePressed;
	protected boolean mIsMouseReleased, mIsMouseDragged;
	protected boolean mIsApplication;
	protected boolean mIsPlaySound=true;
	protected int mMouseX, mMouseY,mMouseXPrev,mMouseYPrev;
	protected int mMousePressedX, mMousePressedY, mMouseReleasedX, mMouseReleasedY;
	protected int mCount;
	protected int mState;
	/**
	 * One-shot extra delay in ms, slept after the next frame's normal pacing and then cleared.
	 */
	protected int mTimeRag;
	/**
	 * mViewScale magnifies the window and divides mouse coordinates; mDrawScale is the zoom used
	 * by the camera conversions.
	 */
	protected double mViewScale = 1.0;
	protected double mDrawScale = 1.0;

	/**
	 * Every press is appended; in this class only reset clears the list.
	 */
	protected List<Point> mMousePressedPointList;
	protected BgmPlayer mBgmPlayer;
	protected JFrame mFrame;
	protected SKMI18N mI18NSystem;
	protected SKMRandomTool mRandom = new SKMRandomTool();
	
	protected String mAppId;
	protected String mAppGroup = "game";
	protected String mFocusLostMessage;
	protected String mServer;
	protected String[] mSupportedLangs;
	
	protected ViewCamera mViewCamera;

	protected SKMArray<SKMButton> mButtons;

	private SKMSettings mSettings;
	private SKMTimer mTimer;
	private SKMGraphics mG;
	protected SKMI18N mI18N;

	private boolean mIsRunning;
	private Image mOffI;

	private Thread mThread;
	private MainPanel mMainPanel;
	
	private SoundPlayer mSoundPlayer;
	/**
	 * Per-frame sound request queues filled by the play/stop methods and emptied by soundProc;
	 * mPlayNoContSounds maps a name to the mCount at which it last played.
	 */
	private List<String> mPlaySounds;
	private List<String> mPlaySingleSounds;
	private List<String> mPlayLoopSounds;
	private List<String> mPlaySingleLoopSounds;
	private List<String> mStopSounds;
	private Map<String, Integer> mPlayNoContSounds;

	//================================================================================
	/**
	 * コンストラクタ
	 */
	public SKMView() {
	}
	
	/**
	 * Creates and loads the settings store for this id and publishes it through SKM. Call this
	 * before init so applySettings can read saved values.
	 */
	public void setAppId(String id) {
		mAppId = id;
		mSettings = new SKMSettings(id);
		mSettings.load();
		SKM.setSettings(getSettings());
	}
	
	public String getAppId() {
		return mAppId;
	}
	
	public void setAppGroup(String group) {
		mAppGroup = group;
	}
	
	public String getAppGroup() {
		return mAppGroup;
	}
	
	public JComponent getMainPanel() {
		return mMainPanel;
	}
	
	//================================================================================
	/**
	 * 初期化 (最初に呼び出すこと)
	 */
	public void init() {
		// startApplication packs the frame before calling init, so this component is displayable
		// and getGraphics has a target.
		mG = new SKMGraphics(this, (Graphics2D)getGraphics());
		System.setProperty("sun.jnu.encoding", "UTF-8");
	    
		UIManager.put("OptionPane.messageFont", new Font("Serif", Font.PLAIN, 12));		
		
		// The size comes from the preferred size that startApplication set before pack, and it
		// fixes the logical view size for the whole run.
		Dimension d = getSize();
		mViewWidth = d.width;
		mViewHeight = d.height;
		setPreferredSize(new Dimension(mViewWidth, mViewHeight));
		// The main panel fills the view, so it is drawn where the view's mouse events are read.
		setLayout(new BorderLayout());
		mMainPanel = new MainPanel();
		// With a null layout, components added through addUi keep whatever bounds they set.
		mMainPanel.setLayout(null);
		mMainPanel.setPreferredSize(new Dimension(mViewWidth, mViewHeight));
		mMainPanel.setBounds(0, 0, mViewWidth, mViewHeight);
		add(mMainPanel);
		
		// All drawing for a frame goes into this image first, and the image is then copied to the
		// screen in one drawImage.
		mOffI = createImage(mViewWidth, mViewHeight);
		
		mBgmPlayer = new BgmPlayer();
		mSoundPlayer = new SoundPlayer();
		
		// Replaces the instance created by the field initializer, so SKM receives this one in
		// libInit.
		mRandom = new SKMRandomTool();
		
		mServer=SERVER;

		mMousePressedPointList = new ArrayList<Point>();
		mButtons = new SKMArray<SKMButton>();
		
		mPlaySounds = new ArrayList<String>();
		mPlaySingleSounds = new ArrayList<String>();
		mPlayLoopSounds = new ArrayList<String>();
		mPlaySingleLoopSounds = new ArrayList<String>();
		mStopSounds = new ArrayList<String>();
		mPlayNoContSounds = new HashMap<String, Integer>();
		
		mIsRepaintAllBackground = true;
		mTimer = new SKMTimer();
		
		mScreenOffsetX=mScreenOffsetY=0;
		mShakeAmp=mShakeNum=0;
		mIsShake=false;
		
		//マウスリスナ
		addMouseListener(new MouseAdapter() {
			public void mousePressed(MouseEvent me) {
				
				// A click on an unfocused view clears the global focus owner and asks for focus,
				// so key events reach this view's listener.
				if(!mIsFocused) {
				    KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
					requestFocusInWindow();
				}
				
				// Divides by mViewScale to get logical pixels; at scale 2, a click at (200,100)
				// becomes (100,50). The previous position is set equal, so a drag starts with zero
				// delta.
				mMouseXPrev = mMouseX = mMousePressedX = (int)(me.getX() / mViewScale);
				mMouseYPrev = mMouseY = mMousePressedY = (int)(me.getY() / mViewScale);

				//フラグを立てる
				if(SwingUtilities.isLeftMouseButton(me)) {
					mIsMouseLeftPressed = true;
				}
				if(SwingUtilities.isRightMouseButton(me)) {
					mIsMouseRightPressed = true;
				}
				if(SwingUtilities.isMiddleMouseButton(me)) {
					mIsMouseMiddlePressed = true;
				}
				
				//リストに追加(複数点を処理する場合に使う)
				mMousePressedPointList.add(new Point(mMouseX, mMouseY));
				
				myMousePressed(me);
			}
			
			public void mouseReleased(MouseEvent me) {
				// Every button loses its pressed state, whichever one the release hit.
				for(int i = mButtons.size() - 1; i >= 0; i--) {
					mButtons.get(i).setPressed(false);
				}
				
				if(SwingUtilities.isLeftMouseButton(me)) {
					mIsMouseLeftPressed = false;
				}
				if(SwingUtilities.isRightMouseButton(me)) {
					mIsMouseRightPressed = false;
				}
				if(SwingUtilities.isMiddleMouseButton(me)) {
					mIsMouseMiddlePressed = false;
				}
				mIsMouseDragged = false;
				// Nothing in this class sets mIsMouseReleased back to false.
				mIsMouseReleased = true;
				mMouseReleasedX = (int)(me.getX() / mViewScale);
				mMouseReleasedY = (int)(me.getY() / mViewScale);
				
				myMouseReleased(me);
			}
		});
		//マウスモーションリスナ
		addMouseMotionListener(new MouseMotionAdapter() {
			public void mouseDragged(MouseEvent me) {
				mMouseXPrev = mMouseX;
				mMouseYPrev = mMouseY;
				mMouseX = (int)(me.getX() / mViewScale);
				mMouseY = (int)(me.getY() / mViewScale);
				mIsMouseDragged = true;

				myMouseDragged(me);
			}
			public void mouseMoved(MouseEvent me) {
				// Hit-tests each button with scaled coordinates. Any exception during the walk is
				// ignored, leaving the mouse-over states as far as they got.
				if(mIsButtonMouseOverEnabled) {
					try {
						for(int i = mButtons.size() - 1; i >= 0; i--) {
							mButtons.get(i).setMouseOver(mButtons.get(i).isHit((int)(me.getX() / mViewScale), (int)(me.getY() / mViewScale), false));
						}
					} catch(Exception e) {
					}
				}
				mMouseXPrev = mMouseX;
				mMouseYPrev = mMouseY;
				mMouseX = (int)(me.getX() / mViewScale);
				mMouseY = (int)(me.getY() / mViewScale);

				myMouseMoved(me);
			}
		});
		//キーリスナの設定
		addKeyListener(new KeyAdapter() {
			public void keyPressed(KeyEvent ke) {
				// System keys are handled first; when systemKeyPressed returns true,
				// gameKeyPressed never sees the key.
				if(systemKeyPressed(ke)) {
					return;
				}
				gameKeyPressed(ke);
			}
			
		    public void keyReleased(KeyEvent ke) {
		    	gameKeyReleased(ke);
		    }
		});
		addFocusListener(new FocusAdapter() {
			public void focusGained(FocusEvent fe) {
				// Only asks to unpause when the pause came from losing focus. Running, focus lost:
				// a toggle pauses. Focus back: paused and not paused before, so toggle again.
				if(mIsPauseWhenLostFocus) {
					if(mIsPausing && !mIsPauseBeforeFocusLost){
						mIsPauseSwitched = true;
					}
					mIsPauseBeforeFocusLost = false;
				}
				
				setRepaintAllBackground(true);
				mIsFocused = true;
				repaint();
			}
			// If already paused, this is remembered; otherwise a pause is requested. Pressed
			// button states are cleared because the release may go to another component.
			public void focusLost(FocusEvent fe) {
				mIsFocused = false;
				if(mIsPauseWhenLostFocus) {
					if(mIsPausing) {
						mIsPauseBeforeFocusLost = true;
					} else {
						mIsPauseSwitched = true;
					}
				}
				for(int i = mButtons.size() - 1; i >= 0; i--) {
					mButtons.get(i).setPressed(false);
				}
				repaint();
			}
		});
		
		//言語の設定
		if(Locale.getDefault().getLanguage().equals("ja")) {
			SKMI18N.setLocale(new Locale("ja", "JP"));
		} else if(Locale.getDefault().getLanguage().equals("en")) {
			SKMI18N.setLocale(new Locale("en", "US"));
		} else {
			SKMI18N.setLocale(Locale.getDefault());
		}
		
		//resourceなどは読み込む必要がある
		ImageLoader.getInstance().setApplet(this);
		
		// libInit publishes players, random and graphics to SKM before any subclass hook runs;
		// libInitAfter then publishes mI18N after initBeforeLoop.
		libInit();
		
		//初期化処理
		mState = STATE_LOADING;
		initBeforeLoop();
		//ロード処理
		libInitAfter();
		initAfterLoading();
		mState = STATE_MAIN;
	}
	
	protected void libInit() {
		SKM.setSoundPlayer(getSoundPlayer());
		SKM.setBgmPlayer(mBgmPlayer);
		SKM.setRandom(mRandom);
		SKM.setRandomForRepro(new SKMRandomTool());
		SKM.setGraphics(getSKMGraphics());
	}
	
	protected void libInitAfter() {
		SKM.setI18N(mI18N);
	}
	
	public void setSupportedLangs(String[] langs) {
		mSupportedLangs = langs;
	}
	
	public String[] getSupportedLangs() {
		return mSupportedLangs;
	}
	
	/**
	 * A lang not in mSupportedLangs falls back to "en", and a null list accepts any lang; lang
	 * itself must not be null. "pt_BR" sets language pt and country BR. The language is saved to
	 * settings at once.
	 */
	public void initI18N(String lang) {
		if(mSupportedLangs != null) {
			int i = mSupportedLangs.length - 1;
			// Walks backward; i ends at -1 only when no entry matched.
			for(; 0 <= i; i--) {
				if(mSupportedLangs[i].equals(lang)) break;
			}
			if(i == -1) {
				lang = "en";
			}
		}
		if(lang.contains("_")) {
			String[] tokens = lang.split("_");
			SKMI18N.setLanguage(tokens[0]);
			SKMI18N.setCountry(tokens[1]);
		} else {
			SKMI18N.setLanguage(lang);
			SKMI18N.setCountry("");
		}
		// The bundle is loaded twice: this instance serves the focus and sound messages, and the
		// second is published as SKM's common I18N.
		mI18NSystem = new SKMI18N(STATE_MESSAGE_RES);
		mFocusLostMessage = mI18NSystem.getString("FOCUS_LOST");
		SKMI18N i18n = new SKMI18N(STATE_MESSAGE_RES);
		SKM.setI18NCommon(i18n);

		setSetting(SETTING_KEY_LANG, lang);
		saveSettings();
	}

	/**
	 * ループの前に呼ばれる。ロード可能
	 */
	protected void initBeforeLoop() {
	}
	
	/**
	 * ロード後に呼ばれる
	 */
	protected void initAfterLoading() {
		// myInit runs first so subclass subsystems exist before applySettings enables the players
		// and sets the language, and before reset calls myReset. mI18N is published again to pick
		// up any value assigned during myInit.
		myInit();
		applySettings();
		reset();

		SKM.setI18N(mI18N);
	}
	
	/**
	 * 各サブシステムの初期化
	 */
	protected void myInit() {
	}
	
	public int getViewWidth() {
		return mViewWidth;
	}
	
	public int getViewHeight() {
		return mViewHeight;
	}
	
	/**
	 * Visible world width. For example, width 640 at view scale 1 and draw scale 2 gives 320.
	 */
	public int getDrawWidth() {
		return (int)(mViewScale * (double)mViewWidth / mDrawScale);
	}
	
	public int getDrawHeight() {
		return (int)(mViewScale * (double)mViewHeight / mDrawScale);
	}
	
	public int getBaseDrawWidth() {
		return mViewWidth;
	}
	
	public int getBaseDrawHeight() {
		return mViewHeight;
	}
	
	public void setViewCamera(ViewCamera viewCamera) {
		mViewCamera = viewCamera;
	}
	
	public ViewCamera getViewCamera() {
		return mViewCamera;
	}
	
	public void setViewScale(double scale) {
		mViewScale = scale;
	}
	
	public double getViewScale() {
		return mViewScale;
	}

	public void setButtonMouseOverEnabled(boolean f) {
		mIsButtonMouseOverEnabled = f;
	}
	
	public boolean isButtonMouseOverEnabled() {
		return mIsButtonMouseOverEnabled;
	}
	
	/**
	 * Sound and BGM default to enabled, and the language defaults to the environment's; initI18N
	 * also saves the language setting.
	 */
	public void applySettings() {
		getSoundPlayer().setEnabled(getBooleanSetting(SETTING_KEY_SOUND, true));
		mBgmPlayer.setEnabled(getBooleanSetting(SETTING_KEY_BGM, true));
		initI18N(getStringSetting(SETTING_KEY_LANG, SKMEnvUtil.getLanguage()));
	}
	
	/**
	 * フレームレートをセットする (初期値は1秒間に30フレーム)
	 * @param fps 1秒間に呼び出されるフレーム数
	 */
	public void setRunFps(int fps) {
		// fps must be positive; 60 gives about 16.67 ms per frame.
		mRunMspf= 1000./(double)fps;
	}
	public double getRunMspf() {
		return mRunMspf;
	}

	/**
	 * Runs from initAfterLoading and from the loop when a reset is requested. It clears the
	 * counter, input flags, sound queues, playback and timer. If the game is paused, it asks for a
	 * toggle so the next iteration unpauses.
	 */
	public void reset() {
		mCount=0;
		mIsMouseLeftPressed=mIsMouseRightPressed=mIsMouseMiddlePressed=false;
		mIsMouseDragged=false;
		mIsShake = false;
		mIsPlaySound = true;
		mScreenOffsetX = mScreenOffsetY = 0;
		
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
		if(mIsPausing){
			mIsPauseSwitched = true;
		}
		mTimer.stop();
		mTimer.reset();
		myReset();
	}
	
	protected void myReset() {
	}
	
	//================================================================================
	protected void myMousePressed(MouseEvent me) {
	}
	
	protected void myMouseReleased(MouseEvent me) {
	}
	
	protected void myMouseDragged(MouseEvent me) {
	}
	
	protected void myMouseMoved(MouseEvent me) {
	}
	
	/**
	 * Escape quits right on the event thread. Pause, reset and the F4/F5 sound and BGM toggles
	 * only raise flags for the loop. Returns true when the key was handled.
	 */
	protected boolean systemKeyPressed(KeyEvent ke) {
		int keyCode = ke.getKeyCode();
		if(keyCode == KeyEvent.VK_ESCAPE) {
			quit();
		} else if(keyCode == mPauseKey) {
			mIsPauseSwitched = true;
		} else if(keyCode == mResetKey) {
			mIsResetSelected = true;
		} else if(keyCode == KeyEvent.VK_F4) {
			if(!mIsSoundSwitched) {
				mIsSoundSwitched = true;
			}
		} else if(keyCode == KeyEvent.VK_F5) {
			if(!mIsBgmSwitched) {
				mIsBgmSwitched = true;
			}
		} else if(keyCode == mViewScalingKey) {
			if(mIsApplication && mFrame != null) {
				// Toggles between 1.0 and 2.0; any other scale set through setViewScale, such as
				// 1.5, becomes 1.0.
				mViewScale = (mViewScale == 1.0) ? 2.0 : 1.0;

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
	
	/*
	 * UI
	 */
	public void addUi(SKMUI ui) {
		// Buttons join mButtons and are drawn and hit-tested by this class. Other UI adds its AWT
		// component straight to the main panel; null UI or a missing component is ignored.
		if(ui == null) {
			return;
		}
		if(ui instanceof SKMButton) {
			addButton((SKMButton) ui);
		} else {
			Component component = ui.getImpl();
			if(component != null) {
				getMainPanel().add(component);
			}
		}
	}
	
	public void removeUi(SKMUI ui) {
		if(ui == null) {
			return;
		}
		if(ui instanceof SKMButton) {
			removeButton((SKMButton) ui);
		} else {
			Component component = ui.getImpl();
			if(component != null) {
				getMainPanel().remove(component);
			}
		}
	}
	
	/*
	 * ボタン
	 */
	public boolean addButton(SKMButton button) {
		if(button == null) {
			return false;
		}
		
		// Removing first keeps a button from appearing twice, and re-adding it moves it to the end
		// of the list, which isButtonHit checks first.
		removeButton(button);
		mButtons.add(button);
		
		return true;
	}
	
	public void removeButton(SKMButton button) {
		mButtons.remove(button);
	}
	
	public SKMButton isButtonHit(int x, int y) {
		// Returns the last-added button whose isHit accepts the point, or null if none does.
		for(int i = mButtons.size() - 1; i >= 0; i--) {
			SKMButton button = mButtons.get(i);
			if(button.isHit(x, y) ) {
				return button;
			}
		}
		return null;
	}
	
	/*
	 * タイマー
	 */
	public SKMTimer getTimer() {
		return mTimer;
	}
	
	/*
	 * URL
	 */
	public String getTranslationUrl() {
		return getTranslationUrl(getAppId());
	}
	
	public String getTranslationUrl(String appId) {
		// Needs initI18N to have run. "ja" is sent to the "en" page, and any other language is
		// used as is.
		String lang = SKM.getI18NCommon().getString("lang");
		return sTranslationUrl
				.replace("$a", appId)
				.replace("$l", ((lang.equals("ja")) ? "en" : lang));
	}
	
	public String getRegisterUserUrl() {
		return sRegisterUserUrl
				.replace(SERVER, getServer())
				.replace("$l", SKM.getI18NCommon().getString("lang"));
	}
	
	public String getRegisterScoreUrl() {
		return getRegisterScoreUrl(getAppId());
	}
	
	public String getRegisterScoreUrl(String appId) {
		return sRegisterScoreUrl
				.replace(SERVER, getServer())
				.replace("$a", appId);
	}
	
	public String getRankingUrl() {
		return getRankingUrl(getAppId());
	}
	
	public String getRankingUrl(String appId) {
		return sRankingUrl
				.replace(SERVER, getServer())
				.replace("$a", appId)
				.replace("$l", SKM.getI18NCommon().getString("lang"));
	}
	
	public String getMaterialListUrl() {
		return getMaterialListUrl(getAppId());
	}
	
	public String getMaterialListUrl(String appId) {
		return sMaterialListUrl
				.replace("$group", mAppGroup)
				.replace("$a", appId)
				.replace("$l", (SKM.getI18NCommon().getString("lang").equals("ja")) ? "" : "_en");
	}
	
	public String getGameListUrl() {
		return sGameListUrl
				.replace("$l", SKM.getI18NCommon().getString("lang"));
	}
	
	public String getPrivacyPolicyUrl() {
		return getPrivacyPolicyUrl(getAppId());
	}
	
	public String getPrivacyPolicyUrl(String appId) {
		return sPrivacyPolicyUrl
				.replace("$group", mAppGroup)
				.replace("$a", appId)
				.replace("$l", SKM.getI18NCommon().getString("lang"));
	}
	
	public String getSupportMeUrl() {
		return sSupportMeUrl;
	}
	
	public SKMGraphics getSKMGraphics() {
		return mG;
	}
	
	public SKMImage createSKMImage(int w, int h) {
		// Every pixel value is zero, so the w×h ARGB image starts fully transparent; w*h must fit
		// in an int.
		BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
		int[] pixels = new int[w * h];
		image.setRGB(0, 0, w, h, pixels, 0, w);
		return new SKMImage("-", image);
	}
	
	public SKMGraphics getDummyGraphics(SKMImage toImage) {
		// Returns a wrapper that draws into toImage; pass it to releaseDummyGraphics afterwards,
		// which disposes its Graphics.
		return new SKMGraphics(this, (Graphics2D) (toImage.getImage()).getGraphics());
	}
	
	public void releaseDummyGraphics(SKMGraphics g, SKMImage toImage) {
		g.getGraphics().dispose();
	}

	protected void updateButtonPositions() {
	}
	
	//================================================================================
	public void triggerReset() {
		mIsResetSelected = true;
	}
	
	public Image getOffscreenImage() {
		return mOffI;
	}
	
	protected void adjustSize() {
		// At scale 2 a 640×480 view asks for 1280×960; the frame is then hidden, packed to the new
		// size, centered and shown again.
		setPreferredSize(new Dimension((int)((double)mViewWidth * mViewScale), (int)((double)mViewHeight * mViewScale)));
		getMainPanel().setPreferredSize(new Dimension((int)((double)mViewWidth * mViewScale), (int)((double)mViewHeight * mViewScale)));
		invalidate();
		if(mFrame != null) {
			mFrame.setVisible(false);
			mFrame.pack();
			SKMWindowFuncs.centering(mFrame);
			mFrame.setVisible(true);
		}
	}
	
	public void setShowFocusLost(boolean f) {
		mIsShowFocusLost = f;
	}
	
	//================================================================================
	/**
	 * 実行
	 */
	public void run() {
		KeyboardFocusManager.getCurrentKeyboardFocusManager().clearGlobalFocusOwner();
		requestFocusInWindow();
		
		mDoPaint = true;
		long frameStartTime = System.currentTimeMillis();
		Thread thread = Thread.currentThread();
		// The loop ends when quit clears mIsRunning or stop nulls mThread, because either breaks
		// this check.
		while(thread == mThread && mIsRunning) {
			if(mIsResetSelected) {
				mIsResetSelected=false;
				// continue skips the frame pacing, and frameStartTime keeps its old value, so the
				// next frame's sleep is shortened by the time reset took.
				reset();
				continue;
			}
			if(mIsPauseSwitched) {
				switchPauseProc();
			}
			if(mIsSoundSwitched) {
				mSoundPlayer.setPlayable(! mSoundPlayer.isPlayable());
				if(mSoundPlayer.isPlayable()) {
					setSystemMessage(mI18NSystem.getString("SOUND_ON"));
				} else {
					mSoundPlayer.stopAll();
					setSystemMessage(mI18NSystem.getString("SOUND_OFF"));
				}
				mIsSoundSwitched = false;
			}
			if(mIsBgmSwitched) {
				mBgmPlayer.setPlayable(! mBgmPlayer.isPlayable());
				if(mBgmPlayer.isPlayable()) {
					mBgmPlayer.play();
					setSystemMessage(mI18NSystem.getString("BGM_ON"));
				} else {
					mBgmPlayer.pause();
					setSystemMessage(mI18NSystem.getString("BGM_OFF"));
				}
				mIsBgmSwitched = false;
			}
			
			// While paused the loop sleeps 50 ms per pass whatever the fps, and mCount does not
			// advance. frameStartTime is not renewed, so the first frame after unpausing does not
			// sleep.
			if(mIsPausing) {
				sleep(50);//休止中はこれでよい
				pauseProc();
				mTimer.pauseProc();
				repaint();
				continue;
			}
			
			//ゲーム進行用処理
			++mCount;
			// A true return from systemInputProc suppresses inputProc for this frame.
			if(!systemInputProc()) {
				inputProc();
			}
			moveButtons();
			try {
				// An exception from myRun is logged and the loop goes on to the next frame.
				myRun();//ゲーム処理
			} catch(Exception e) {
				logging(e);
			}
			mTimer.run();

			
			// Sounds requested anywhere in the frame are played together here, before clearInput.
			soundProc();
			clearInput();
			
			if(mIsShake) {
				// Steps on even mCount only. The damping types lower the amplitude first, and
				// reaching zero stops the shake.
				if(mCount % 2 == 0) {
					if(mShakeType==TYPE_SHAKE_HORIZONTAL_DAMPING || mShakeType==TYPE_SHAKE_VERTICAL_DAMPING || mShakeType==TYPE_SHAKE_VERTICAL_HORIZONTAL_DAMPING) {
						--mShakeAmp;
					}
					if(mShakeAmp == 0) {
						setScreenShake(false);
					} else {
						if(mShakeType == TYPE_SHAKE_HORIZONTAL || mShakeType == TYPE_SHAKE_HORIZONTAL_DAMPING) {
							// Flips the sign each step. With damping and amp 15: -14, then +13,
							// then -12, and so on.
							mScreenOffsetX = ((mScreenOffsetX < 0) ? 1 : -1) * mShakeAmp;
						} else if(mShakeType == TYPE_SHAKE_VERTICAL || mShakeType == TYPE_SHAKE_VERTICAL_DAMPING) {
							mScreenOffsetY = ((mScreenOffsetY < 0) ? 1 : -1) * mShakeAmp;
						} else if(mShakeType == TYPE_SHAKE_VERTICAL_HORIZONTAL_DAMPING || mShakeType == TYPE_SHAKE_VERTICAL_HORIZONTAL) {
							double[][] dxy = {
								{0.7, -0.7}, {1.0, 0.0}, {-0.7, 0.7}, {0.0, -1.0},
								{0.7,  0.7},{-1.0, 0.0}, { 0.0, 1.0}, {-0.7, -0.7}
							};
							// mCount is even here, so only indices 0, 2, 4 and 6 are reached:
							// (0.7,-0.7), (-0.7,0.7), (0.7,0.7) and (0,1).
							int dxyIndex = mCount % dxy.length;
							mScreenOffsetX = (int)(dxy[dxyIndex][0] * mShakeAmp);
							mScreenOffsetY = (int)(dxy[dxyIndex][1] * mShakeAmp);
						}
					}
					
					// Only a positive count decrements; reaching zero stops the shake, and a
					// negative count never does.
					if(0 < mShakeNum) {
						if(--mShakeNum == 0) {
							setScreenShake(false);
						}
					}
				}
			}
			repaint();
			
			long frameEndTime = System.currentTimeMillis();
			// With a 33.3 ms budget and 10 ms of work, this sleeps 23.3 ms, truncated to 23.
			if(frameEndTime - frameStartTime < mRunMspf) {
				sleep(mRunMspf - (frameEndTime - frameStartTime));
			}
			if(mTimeRag != 0) {
				sleep(mTimeRag);
				mTimeRag = 0;
			}
			frameStartTime = System.currentTimeMillis();
		}

		// mIsRunning is false by now, so this repaint draws the farewell screen through paintQuit.
		repaint();
		if(mOffI != null) {
			mOffI.flush();
		}
	}
	
	protected void moveButtons() {
		// Walks from the end with a null check; any exception stops the walk silently.
		try {
			for(int i = mButtons.size() - 1; i >= 0; i--) {
				SKMButton button = mButtons.get(i);
				if(button != null) {//マルチスレッドであるためnullチェックが必要
					button.move();
				}
			}
		} catch(Exception e) {
		}
	}
	
	/**
	 * ロギング
	 */
	public void logging(Exception e) {
		// The stack trace goes to stderr and to the log file with a timestamp and a "----"
		// separator. FileWriter opens without append, so each call replaces the file's content,
		// and write failures are ignored.
		e.printStackTrace();
		Writer stringWriter = new StringWriter();
		e.printStackTrace(new PrintWriter(stringWriter));
		String s = stringWriter.toString();
		
		PrintWriter pw = null;
		try {
			File file = new File(sErrorLogFile);
			pw = new PrintWriter(new BufferedWriter(new FileWriter(file)), true);
			pw.println(new Date());
			pw.println(s);
			pw.println("----");
			pw.close();
			
		} catch(Exception t) {
		}
	}
	
	public void setTimeRag(int msec) {
		// Keeps the largest pending delay, and 0 clears it. With 100 pending, a request for 50
		// leaves 100, while 0 sets 0.
		if(msec == 0 || mTimeRag < msec) {
			mTimeRag = msec;
		}
	}
	
	/**
	 * 実行 (ループごとに呼び出され、サブクラスで継承可)
	 */
	protected void myRun(){//継承可
	}
	
	/**
	 * システム入力処理
	 * @return true の場合 inputProc を呼び出さない
	 */
	protected boolean systemInputProc(){
		return false;
	}
	
	/**
	 * 入力処理(ループごとに呼び出され、サブクラスで継承可)
	 */
	protected void inputProc(){
	}
	
	/**
	 * クリア処理(ループごとに呼び出される。サブクラスで継承可)
	 */
	protected void clearInput() {
		
	}
	
	
	
	public void pause(boolean f) {
		// Only asks for a toggle when f differs from the current state; the loop thread applies
		// it.
		if(f == mIsPausing) return;
		mIsPauseSwitched = true;
	}
	
	public void togglePause() {
		mIsPauseSwitched = true;
	}
	
	public boolean isPausing(){
		return mIsPausing;
	}
	
	/**
	 * ポーズ状態のスイッチ
	 */
	protected void switchPauseProc() {
		// Entering pause stops sound effects and pauses BGM, leaving it resumes BGM, and both
		// request a full background repaint.
		mIsPausing = (! mIsPausing);
		mIsPauseSwitched = false;
		if(isPausing()) {
			mSoundPlayer.stopAll();
			mBgmPlayer.pause();
		} else {
			mBgmPlayer.play();
		}
		
		setRepaintAllBackground(true);
	}
	
	protected void pauseProc() {
		
	}

	
	/*
	 * 変換
	 */
	public int getViewsX(int x) {
		return getViewsX(x, null);
	}
	
	/**
	 * Screen to world. For example, camera x 500, draw width 320, draw scale 2 and screen x 100
	 * give 500-160+50 = 390; a null camera returns x unchanged.
	 */
	public int getViewsX(int x, ViewCamera camera) {
		if(camera == null) return x;
		return (int)(camera.getX() - getDrawWidth()/2 + (double)x / mDrawScale);
	}
	
	public int getViewsY(int y) {
		return getViewsY(y, null);
	}
	
	public int getViewsY(int y, ViewCamera camera) {
		if(camera == null) return y;
		return (int)(camera.getY() - getDrawHeight()/2 + (double)y / mDrawScale);
	}
	
	public int getScreenX(double x) {
		if(mViewCamera == null) return SKMUtil.toInt(x);
		// World to screen through mViewCamera; it reverses getViewsX, so world 390 gives
		// 2*(390-500+160) = 100.
		return (int)(mDrawScale * (x - mViewCamera.getX() + getDrawWidth()/2));
	}
	
	public int getScreenY(double y) {
		if(mViewCamera == null) return SKMUtil.toInt(y);
		return (int)(mDrawScale * (y - mViewCamera.getY() + getDrawHeight()/2));
	}
	
	class MainPanel extends JPanel {
		public void paintComponent(Graphics g) {
			try {
				if(! mDoPaint) {
					return;
				}
				
				// Before the loop starts nothing is drawn; after quit the farewell is painted
				// straight onto the screen Graphics.
				mG.setGraphics((Graphics2D)g);
				if(! mIsRunning) {
					paintQuit(mG);
					return;
				}
				
				Graphics2D offG=(Graphics2D)mOffI.getGraphics();
				// mG is retargeted at the buffer, so subclass drawing through SKMGraphics lands in
				// the offscreen image.
				mG.setGraphics(offG);
				
				clearBackground(offG, 0, 0, mViewWidth, mViewHeight);
				
				myPaint(offG);//継承して自分の表示システムからこの関数を呼ぶこと
				
				//ポーズ表示
				if(mIsPausing) {
					paintPause(mG);
				}
				//システムメッセージ
				if(0 < mSystemMessageCount) {
					offG.setFont(new Font("Serif", Font.BOLD, 16));
					
					mG.drawRoundedString(mSystemMessage, 5, 24, SKMColor.YELLOW, SKMColor.BLACK);
					
					// The counter advances per paint, not per frame, so how long the message stays
					// depends on how often the panel repaints.
					if(SYSTEM_MESSAGE_COUNT_MAX < ++mSystemMessageCount) {
						mSystemMessageCount = 0;
					}
				}
				
				//フォーカスロスト表示
				if(mIsShowFocusLost && !mIsFocused && !mIsPauseWhenLostFocus) {
					offG.setFont(new Font("Serif", Font.BOLD, 16));
					FontMetrics fm = offG.getFontMetrics();
					int offset = 2;
					int width = fm.stringWidth(mFocusLostMessage) + 2 * offset;
					int height = fm.getHeight() + 2 * offset;
					offG.setColor(new Color(0, 0, 0, 180));
					offG.fillRect(0, 0, width, height);
					offG.setColor(Color.YELLOW);
					mG.drawCenteringString(mFocusLostMessage, width/2, height/2);
					offG.drawLine(0, height - offset - 1, width - 1, height - offset - 1);
				}
				// The buffer's Graphics is disposed before copying. At scale 2, a shake offset of
				// 5 is drawn at 10.
				offG.dispose();
				if(mViewScale == 1.0) {
					g.drawImage(mOffI,mScreenOffsetX,mScreenOffsetY,this);
				} else {
					int x = (int)((double)mScreenOffsetX * mViewScale);
					int y = (int)((double)mScreenOffsetY * mViewScale);
					int w = (int)((double)mViewWidth * mViewScale);
					int h = (int)((double)mViewHeight * mViewScale);
					g.drawImage(mOffI,x,y,w,h,this);
				}
			} catch(Exception e) {
				logging(e);
			}
		}
	}
	
	protected void clearBackground(Graphics2D g, float marginX, float marginY, int viewW, int viewH) {
		// Truncates the float margins and passes them to the SKMGraphics hook.
		mG.setGraphics(g);
		clearBackground(mG, (int)marginX,(int)marginY,viewW,viewH);
	}
	
	protected void clearBackground(SKMGraphics g, int marginX, int marginY, int viewW, int viewH) {
	}
	
	protected void myPaint(Graphics2D g) {
		// Runs the subclass hook first, then draws the buttons over its output.
		mG.setGraphics(g);
		myPaint(mG);//オーバーライトされてないということは何もしたくないということ
		
		paintButtons(mG);
	}
	
	protected void myPaint(SKMGraphics g) {
	}
	
	/**
	 * 休止中を表す
	 */
	protected void paintPause(SKMGraphics skmg) {
		// Draws nothing while a toggle is pending. In pause-on-focus-loss mode the whole area is
		// blacked out, and the text becomes the focus-lost message when unfocused.
		if(mIsPauseSwitched) return;
		
		Graphics2D g = skmg.getGraphics();
		Dimension d = getSize();
		if(mIsPauseWhenLostFocus) {
			g.setColor(Color.BLACK);
			g.fillRect(0, 0, d.width, d.height);
		}
		
		int fontSize = 32;
		int x = 20;
		int y = 38;
		g.setFont(new Font("Serif", Font.BOLD, fontSize));
		String message = (mIsPauseWhenLostFocus && !mIsFocused) ? mFocusLostMessage : "Pause";
		g.setColor(Color.black);
		// Draws a shadow at +2, a white edge at -1 and then the orange text.
		g.drawString(message, x+2, y+2);
		g.setColor(Color.white);
		g.drawString(message, x-1, y-1);
		g.setColor(new Color(255, 140, 0));
		g.drawString(message, x, y);
	}
	
	public void paintConnecting(SKMGraphics g, int count, SKMColor textColor, SKMColor backgroundColor) {
		int dw = getBaseDrawWidth();
		int dh = getBaseDrawHeight();
		
		if(backgroundColor != null) {
			g.setColor(backgroundColor);
			g.fillRect(0,0, dw, dh);
		}
		if(textColor != null) {
			g.setColor(textColor);
		}
		g.setFont(new SKMFont(20));
		String connectingMessage = SKM.getI18NCommon().getString("connecting2");
		int halfLen = g.stringWidth(connectingMessage) / 2;
		g.drawCenteringString(connectingMessage, dw / 2, dh / 2);
		// Within each 120-count cycle: 0–29 text only, 30–59 ".", 60–89 "..", 90–119 "...". Count
		// 250 gives c 10, so no dots. The dots start at the right edge of the centered text.
		int cycle = 120;
		int c = count % cycle;
		if(c < 30) {
			return;
		}
		String dots;
		if(c < 60) {
			dots = ".";
		} else if(c < 90) {
			dots = "..";
		} else {
			dots = "...";
		}
		g.drawString(dots, (dw / 2 + halfLen), (dh / 2 + g.stringHeight() / 2 - g.getDescent()));
	}
	
	/**
	 * 終了を表す
	 */
	protected void paintQuit(SKMGraphics skmg) {
		Graphics2D g = skmg.getGraphics();
		Dimension d=getSize();
		int R=255;
		// Draws 3-pixel bands out from the center, each darker by 3 and clamped at black, so they
		// turn black after 85 steps; the band count depends on the width.
		for(int i=0;i<=d.width/2+6;i+=3){
			g.setColor(new Color(R,R,R));
			g.fillRect(0,d.height/2+i+3,d.width,3);
			g.fillRect(0,d.height/2-i,d.width,3);
			if((R-=3)<0)R=0;
		}
		g.setFont(new Font("Serif",Font.BOLD,26));
		FontMetrics fm=g.getFontMetrics();
		g.setColor(Color.red);
		g.drawString("See you again!",(d.width-fm.stringWidth("See you again!"))/2,
									  d.height/2+fm.getDescent());

	}

	protected void paintButtons(SKMGraphics g) {
		try {
			// Walks from the end and draws each button through mG; any exception stops the walk
			// silently.
			for(int i = mButtons.size() - 1; i >= 0; i--) {
				SKMButton button = mButtons.get(i);
				if(button != null) {//マルチスレッドであるためnullチェックが必要
					button.paint(mG);
				}
			}
		} catch(Exception e) {
		}
	}
	
	public void showAlertDialog(String title, String message) {
		SKMAlertDialog dialog = new SKMAlertDialog("alert", title, message);
		dialog.setVisible(true);
	}
	
	protected void setSystemMessage(String message) {
		// Restarts the display counter, replacing any message already showing.
		mSystemMessage = message;
		mSystemMessageCount = 1;
	}
	
	public void setRepaintAllBackground(boolean f) {
		mIsRepaintAllBackground = f;
	}
	
	public boolean isRepaintAllBackground() {
		return mIsRepaintAllBackground;
	}
	
	public void quit() {
		// Sound/BGM state and the window position are stored before mIsRunning is cleared. The
		// store is saved once and dropped, so later setSetting calls are ignored. In an
		// application, the farewell screen shows for 500 ms before the frame is disposed and the
		// process exits.
		setSetting(SETTING_KEY_SOUND, getSoundPlayer().isEnabled());
		setSetting(SETTING_KEY_BGM, mBgmPlayer.isEnabled());
		if(mFrame != null) {
			setSetting(SETTING_KEY_WINDOW_X, mFrame.getX());
			setSetting(SETTING_KEY_WINDOW_Y, mFrame.getY());
		}
		
		mState = STATE_QUIT;
		mIsRunning = false;
		mBgmPlayer.stopAll();
		mBgmPlayer.reset();
		mSoundPlayer.stopAll();
		myQuit();
		
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.save();
			mSettings = null;
		}
		
		if(mIsApplication) {
			if(mFrame != null) {
				// The farewell screen (paintQuit) stays for a moment before the window closes.
				mMainPanel.paintImmediately(0, 0, mMainPanel.getWidth(), mMainPanel.getHeight());
				sleep(500);
				mFrame.dispose();
			}
			System.exit(0);
		}
	}
	
	protected void myQuit() {
	}
	
	public boolean isApplication() {
		return mIsApplication;
	}

	public void setPauseWhenLostFocus(boolean f) {
		mIsPauseWhenLostFocus = f;
	}

	public String getWebSite() {
		return WEBSITE;
	}
	
	public String getServer() {
		return mServer;
	}

	public void setServer(String server) {
		mServer = server;
	}

	public JFrame getFrame() {
		return mFrame;
	}

	public boolean isInWebSite() {
		return false;
	}

	public boolean isZennkaku() {
		// True for ja, zh and zh_TW. hasLangSpaces is its negation, except that both return false
		// when no common I18N is set.
		SKMI18N i18nCommon = SKM.getI18NCommon();
		if(i18nCommon == null) return false;
		String lang = i18nCommon.getString("lang");
		return (lang.equals("ja") || lang.equals("zh") || lang.equals("zh_TW"));
	}
	
	public boolean hasLangSpaces() {
		SKMI18N i18nCommon = SKM.getI18NCommon();
		if(i18nCommon == null) return false;
		String lang = i18nCommon.getString("lang");
		return !(lang.equals("ja") || lang.equals("zh") || lang.equals("zh_TW"));
	}
	
	public JSONObject loadJsonFromLocal(String filename) {
		try {
			// A missing file returns null without logging; read or parse errors are logged and
			// return null. Lines are joined with the platform line separator.
			if(! (new File(filename)).exists()) {
				return null;
			}
			
			String str = String.join(System.getProperty("line.separator"), Files.readAllLines(Paths.get(filename), Charset.forName("UTF-8")));
			return new JSONObject(str);
		} catch(Exception e) {
			logging(e);
			return null;
		}
	}
	
	public JSONArray loadJsonArrayFromLocal(String filename) {
		try {
			if(! (new File(filename)).exists()) {
				return null;
			}
			
			String str = String.join(System.getProperty("line.separator"), Files.readAllLines(Paths.get(filename), Charset.forName("UTF-8")));
			return new JSONArray(str);
		} catch(Exception e) {
			logging(e);
			return null;
		}
	}
	
	public JSONObject loadJsonFromResource(String filename) {
		try {
			String line = ResourceUtil.loadFileText(filename);
			// A null text from the resource loader returns null without logging.
			if(line == null) {
				return null;
			}
			return new JSONObject(line);
		} catch(Exception e) {
			logging(e);
			return null;
		}
	}
	
	public JSONArray loadJsonArrayFromResource(String filename) {
		try {
			String line = ResourceUtil.loadFileText(filename);
			if(line == null) {
				return null;
			}
			return new JSONArray(line);
		} catch(Exception e) {
			logging(e);
			return null;
		}
	}
	
	public boolean saveJsonToLocal(String filename, JSONObject obj) {
		PrintWriter writer = null;
		try {
			// Writes UTF-8 and overwrites the file. true is returned before the finally block
			// closes and flushes the writer.
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), "utf-8"));
			obj.write(writer);
			return true;
		} catch(Exception e) {
			logging(e);
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch(Exception e) {
				}
			}
		}
		return false;
	}
	
	public boolean saveJsonToLocal(String filename, JSONArray obj) {
		PrintWriter writer = null;
		try {
			writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(filename), "utf-8"));
			obj.write(writer);
			return true;
		} catch(Exception e) {
			logging(e);
		} finally {
			if(writer != null) {
				try {
					writer.close();
				} catch(Exception e) {
				}
			}
		}
		return false;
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
	
	public boolean loadSoundsFromList(String listFilename) {
		return mSoundPlayer.loadFromList(listFilename);
	}
	
	public void soundPreload() {
		mSoundPlayer.preload();
	}

	public void playSound(String name) {
		// Queues a name at most once per frame, and drops the request while mIsPlaySound is false.
		if(mIsPlaySound && !mPlaySounds.contains(name)) {
			mPlaySounds.add(name);
		}
	}
	
	public void playSingleSound(String name) {
		if(mIsPlaySound && !mPlaySingleSounds.contains(name)) {
			mPlaySingleSounds.add(name);
		}
	}
	
	public void playSoundImmediately(String name) {
		if(mIsPlaySound) {
			// Bypasses the queue and plays at once.
			mSoundPlayer.play(name);
		}
	}
	
	public void playSound(String name, boolean isLoop) {
		if(mIsPlaySound) {
			if(isLoop) {
				if(!mPlayLoopSounds.contains(name)) {
					mPlayLoopSounds.add(name);
				}
			} else {
				playSound(name);
			}
		}
	}
	
	public void playSingleSound(String name, boolean isLoop) {
		if(mIsPlaySound) {
			if(isLoop) {
				if(!mPlaySingleLoopSounds.contains(name)) {
					mPlaySingleLoopSounds.add(name);
				}
			} else {
				playSingleSound(name);
			}
		}
	}
	
	public void stopSound(String name) {
		if(!mStopSounds.contains(name)) {
			mStopSounds.add(name);
		}
	}
	
	//特定の時間内では同じ音を鳴らさない
	public void playNoContSound(String name, int dCount) {
		if(mIsPlaySound) {
			if(mPlayNoContSounds.containsKey(name)) {
				int count = mPlayNoContSounds.get(name);
				// Skips a replay within dCount frames. Last play at 100 with dCount 10: frame 110
				// is skipped (100 ≤ 100) and frame 111 plays.
				if(mCount - dCount <= count && count <= mCount) {
					return;
				}
			}
			mPlayNoContSounds.put(name, mCount);
			playSound(name);
		}
	}
	
	public void stopAllSounds() {
		// Drops the queued requests and stops effects, but leaves BGM and the no-repeat map alone.
		mPlaySounds.clear();
		mPlaySingleSounds.clear();
		mPlayLoopSounds.clear();
		mPlaySingleLoopSounds.clear();
		mStopSounds.clear();
		mSoundPlayer.stopAll();
	}
	
	private final void soundProc() {
		// Each queue is walked from the end, and stop requests are applied after every play
		// request of the frame.
		for(int i = mPlaySounds.size() - 1; i >= 0; i--) {
			mSoundPlayer.play(mPlaySounds.get(i));
		}
		mPlaySounds.clear();
		for(int i = mPlaySingleSounds.size() - 1; i >= 0; i--) {
			mSoundPlayer.play(mPlaySingleSounds.get(i), PlayMode.SINGLE);
		}
		mPlaySingleSounds.clear();
		for(int i = mPlayLoopSounds.size() - 1; i >= 0; i--) {
			mSoundPlayer.play(mPlayLoopSounds.get(i), true);
		}
		mPlayLoopSounds.clear();
		for(int i = mPlaySingleLoopSounds.size() - 1; i >= 0; i--) {
			mSoundPlayer.play(mPlaySingleLoopSounds.get(i), true, PlayMode.SINGLE);
		}
		mPlaySingleLoopSounds.clear();
		for(int i = mStopSounds.size() - 1; i >= 0; i--) {
			mSoundPlayer.stop(mStopSounds.get(i));
		}
		mStopSounds.clear();
	}
	
	public final void setScreenShake(boolean f, int type, int num, int amp) {
		// Stopping zeroes the offsets, amplitude and count; the type is stored in either case.
		if(f == false){
			mScreenOffsetX=mScreenOffsetY=0;
			mShakeAmp = mShakeNum = 0;
		} else {
			mShakeAmp = amp;//振幅
			mShakeNum = num;//揺らす回数 (負の値なら回数で終了しない)
		}
		
		mIsShake=f;
		mShakeType = type;
	}
	
	public final void setScreenShake(boolean f, int type, int num) {
		setScreenShake(f, type, num, 15);//振幅省略時デフォルト値
	}
	
	public final void setScreenShake(boolean f, int type) {
		// A count of -1 never ends the shake; only damping to zero or an explicit stop does.
		setScreenShake(f, type, -1, 15);//時間省略時デフォルト値(終了条件にはなりえない)
	}
	
	public final void setScreenShake(boolean f) {
		setScreenShake(f, TYPE_SHAKE_HORIZONTAL_DAMPING, -1, 15);
	}
	
	public boolean isScreenShaking(){
		return mIsShake;
	}
	
	public final void setKey(int num,int key) {
		// num must be 0 to 5, the indices of mKeys.
		mKeys[num]=key;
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
	
	public boolean isDecideKey(int c) {
		// Enter and Space also count as decide, alongside mKeys[4].
		return (c == mKeys[4] || c == KeyEvent.VK_ENTER || c == KeyEvent.VK_SPACE);
	}
	
	public boolean isCancelKey(int c) {
		return (c == mKeys[5]);
	}
	
	public boolean isUpKey(int c){
		return (c == KeyEvent.VK_UP || c == mKeys[0]);
	}
	
	public boolean isDownKey(int c){
		return (c == KeyEvent.VK_DOWN || c == mKeys[1]);
	}
	
	public boolean isLeftKey(int c){
		return (c == KeyEvent.VK_LEFT || c == mKeys[2]);
	}
	
	public boolean isRightKey(int c){
		return (c == KeyEvent.VK_RIGHT || c == mKeys[3]);
	}
	
	public boolean getBooleanSetting(String key, boolean defaultValue) {
		// Returns the default while the store is missing or unavailable, that is before setAppId
		// or after quit.
		if(mSettings != null && mSettings.isAvailable()) {
			return mSettings.getBoolean(key, defaultValue);
		}
		return defaultValue;
	}
	
	public int getIntSetting(String key, int defaultValue) {
		if(mSettings != null && mSettings.isAvailable()) {
			return mSettings.getInt(key, defaultValue);
		}
		return defaultValue;
	}

	public long getLongSetting(String key, long defaultValue) {
		if(mSettings != null && mSettings.isAvailable()) {
			return mSettings.getLong(key, defaultValue);
		}
		return defaultValue;
	}

	public double getDoubleSetting(String key, double defaultValue) {
		if(mSettings != null && mSettings.isAvailable()) {
			return mSettings.getDouble(key, defaultValue);
		}
		return defaultValue;
	}
	
	public String getStringSetting(String key, String defaultValue) {
		if(mSettings != null && mSettings.isAvailable()) {
			return mSettings.get(key, defaultValue);
		}
		return defaultValue;
	}
	
	public void setSetting(String key, boolean value) {
		// Ignored while the store is missing or unavailable; changes reach disk only through
		// saveSettings or quit.
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.set(key, value);
		}
	}
	
	public void setSetting(String key, int value) {
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.set(key, value);
		}
	}

	public void setSetting(String key, long value) {
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.set(key, value);
		}
	}

	public void setSetting(String key, double value) {
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.set(key, value);
		}
	}
	
	public void setSetting(String key, String value) {
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.set(key, value);
		}
	}
	
	public void removeSetting(String key) {
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.remove(key);
		}
	}
	
	public void saveSettings() {
		if(mSettings != null && mSettings.isAvailable()) {
			mSettings.save();
		}
	}
	
	public SKMSettings getSettings() {
		return mSettings;
	}
	
	//================================================================================
	//Wrapper
	//================================================================================
	public void start() {
		// Only the first call creates a thread, and mIsRunning is set before it starts so the loop
		// condition holds.
		if(mThread == null) {
			mIsRunning = true;
			mThread = new Thread(this);
			mThread.start();
		}
	}
	
	public void stop() {
		// quit ends the loop and, in an application, already exits the process.
		quit();
		mThread = null;
		if(mIsApplication) {
			System.exit(0);
		}
	}
	
	protected final void sleep(double time){
		try{
			// The delay is truncated to whole milliseconds, and an interrupt just ends the sleep
			// early.
			Thread.sleep((int)(time));
		} catch(InterruptedException e){
			//Ｎ／Ａ
		}		
	}
	
	/**
	 * アプリケーションの起動
	 * @param appName アプリケーション名
	 * @param view 1つのviewを作っておき、それを渡す
	 * @param viewWidth the width
	 * @param viewHeight the height
	 */
	public static void startApplication(String appName, final SKMView view, int viewWidth, int viewHeight) {
		//フレーム作成
		final JFrame frame = new JFrame(appName);
		// The preferred size is set before pack so that init's getSize sees it, and init runs
		// after pack so the view is displayable. A saved position of -10000 on both axes means
		// none was stored, so the frame is centered. The loop starts only after the frame is
		// shown.
		frame.setResizable(false);
		
		//セット
		view.setPreferredSize(new Dimension(viewWidth, viewHeight));
		//WindowListener
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				view.quit();
				System.exit(0);
			}
		});
		
		//フレームの設定
		view.mIsApplication = true;
		view.mFrame = frame;
		frame.getContentPane().setLayout(new BorderLayout(0, 0));
		frame.getContentPane().add(view);
		frame.pack();

		view.init();
		int windowX = view.getIntSetting(SETTING_KEY_WINDOW_X, -10000);
		int windowY = view.getIntSetting(SETTING_KEY_WINDOW_Y, -10000);
		if(windowX == -10000 && windowY == -10000) {
			SKMWindowFuncs.centering(frame);
		} else {
			frame.setLocation(windowX, windowY);
		}

		frame.setVisible(true);
		view.start();
		
		frame.setBackground(Color.BLACK);
	}
}
