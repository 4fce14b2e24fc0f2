/*
 * Plays a JSON script of commands as an in-game message window, one step per call of myRun: it
 * animates the window open and closed, reveals message text through MessageLine, waits for clicks,
 * sleeps, branches on flags and plays sounds. Static defaults are copied into instance fields by
 * myInit, and the instance setters then override them for one event. The mPhase value decides what
 * myRun does. mousePressed and setSkipMode set mIsKeyPressed, which myRun consumes to leave the
 * wait phase. execCommand reads the next command whenever the message phase has no text left to
 * reveal, and myPaint draws the frame and the text from the same window fields.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMLinearGradient;
import jp.ne.valrevex.util.andr_applet.SKMStringBuilder;
import jp.ne.valrevex.util.andr_applet.SKMTimer;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.SKMView;
import jp.ne.valrevex.util.andr_applet.game.CButton;

import org.json.JSONArray;
import org.json.JSONObject;

public class MessageEvent extends EventBase {
	/**
	 * Values of the base class's mPhase; setPhase changes it, and mySetPhase reacts by showing or
	 * hiding the next button.
	 */
	protected static final int PHASE_MESSAGE = 0;
	protected static final int PHASE_OPEN_WINDOW = 1;
	protected static final int PHASE_CLOSE_WINDOW = 2;
	protected static final int PHASE_WAIT_KEY = 3;
	protected static final int PHASE_SLEEP = 4;

	// default params
	protected static SKMColor sDefaultColor = SKMColor.WHITE;
	protected static SKMFont sDefaultFont = new SKMFont(18);
	protected static boolean sIsDefaultLeftOffsetAfterNewlineEnabled = false;
	protected static boolean sIsDefaultCenteringMessageX = false;
	protected static boolean sIsDefaultCenteringMessageY = false;
	protected static boolean sIsDrawWindowFrame = true;
	protected static boolean sIsUseReplacedString = false;
	protected static int sWindowX = 0;
	protected static int sWindowY = 0;
	protected static int sWindowWidth = 800;
	protected static int sWindowHeight = 500;
	protected static int sTextXOffset = 20;
	protected static int sTextRightOffset = 30;
	/**
	 * A value of -1 for X means the next button is placed relative to the window's bottom-right
	 * corner instead of at a fixed point.
	 */
	protected static int sNextButtonCenterX = -1;
	protected static int sNextButtonCenterY = -1;

	protected JSONArray mMessageData;
	/**
	 * Index of the next command in mMessageData; execCommand advances it, and the if and not_if
	 * commands also move it.
	 */
	protected int mDataIndex;
	/**
	 * mWaitCount counts calls down to the next text step, and mWaitValue is the value it is
	 * reloaded with.
	 */
	protected int mWaitCount;
	protected int mWaitValue;
	protected boolean mIsKeyPressed;

	protected int mWidth;
	protected int mHeight;
	/**
	 * Animated window size, 0 when closed and equal to mWidth and mHeight when fully open;
	 * drawWindow scales the frame by mCurrentWindowW / mWidth.
	 */
	protected int mCurrentWindowW;
	protected int mCurrentWindowH;
	protected int mWindowX;
	protected int mWindowY;
	protected int mTextXOffset;
	protected int mTextYOffset;
	/**
	 * True while mMessageLine still reports text to reveal; execCommand is only reached once this
	 * is false.
	 */
	protected boolean mIsMessageDrawing;
	protected boolean mIsShowMessageAtOnce;
	protected boolean mIsLeftMarginAfterNewlineEnabled;
	protected boolean mIsCenteringMessageX;
	protected boolean mIsCenteringMessageY;
	protected boolean mIsDrawWindowFrame;
	protected boolean mIsUseReplacedString;
	protected boolean mIsSkipMode;
	protected int mSleepSec;

	// デフォルトの値があるもの
	protected int mTextRightOffset;
	protected int mWindowWidth;
	protected int mWindowHeight;
	protected int mNextButtonCenterX;
	protected int mNextButtonCenterY;

	// スリープのための変数
	protected long mTimeBeforeSleep;
	protected long mPrevTimeForSleep;

	protected SKMColor mColor;
	protected SKMFont mFont;
	protected MessageLine mMessageLine;
	protected FlagManager mFlagManager;
	protected PageButton mNextButton;
	/**
	 * Non-empty only while a choice is pending; while it is, clicks go only to these buttons and
	 * the next button stays hidden.
	 */
	protected SKMArray<SKMButton> mOptionButtons;

	protected SKMImage mMessageAreaBackImage;

	public MessageEvent(JSONArray messageData, FlagManager flagManager) {
		mMessageData = messageData;
		mFlagManager = flagManager;
		init();
	}

	/**
	 * Builds its script with createSimpleData. mFlagManager stays null here, so if and not_if
	 * never skip and option choices set no flags.
	 */
	public MessageEvent(SKMArray<String> messageKeys) {
		mMessageData = new JSONArray(createSimpleData(messageKeys));
		init();
	}

	/**
	 * Keys are inserted between quotes without escaping, so they must not contain a quote or
	 * backslash. For keys a and b the result is open_window, then message a, wait, message b,
	 * wait, and finally close_window.
	 */
	public static String createSimpleData(SKMArray<String> messageKeys) {
		SKMStringBuilder simpleDataBuf = new SKMStringBuilder("[{\"command\":\"open_window\"},");
		for (int i = 0; i < messageKeys.size(); i++) {
			simpleDataBuf.append("{\"command\":\"message\",\"key\":\"");
			simpleDataBuf.append(messageKeys.get(i));
			simpleDataBuf.append("\"},{\"command\":\"wait\"},");
		}
		simpleDataBuf.append("{\"command\":\"close_window\"}]");
		return simpleDataBuf.toString();
	}

	public static void setDefaultColor(SKMColor color) {
		sDefaultColor = color;
	}

	public static void setDefaultFont(SKMFont font) {
		sDefaultFont = font;
	}

	public static void setDefaultOffsetLeftAfterNewlineEnabled(boolean f) {
		sIsDefaultLeftOffsetAfterNewlineEnabled = f;
	}

	public static void setDefaultCenteringMessage(boolean isX, boolean isY) {
		sIsDefaultCenteringMessageX = isX;
		sIsDefaultCenteringMessageY = isY;
	}

	public static void setDefaultWindowPosition(int x, int y) {
		sWindowX = x;
		sWindowY = y;
	}

	public static void setDefaultWindowSize(int width, int height) {
		sWindowWidth = width;
		sWindowHeight = height;
	}

	public static void setDefaultMessageOffset(int leftOffset, int rightOffset) {
		sTextXOffset = leftOffset;
		sTextRightOffset = rightOffset;
	}

	public static void setDefaultNextButtonCenterXY(int x, int y) {
		sNextButtonCenterX = x;
		sNextButtonCenterY = y;
	}

	@Override
	protected void myInit() {
		// A wait of 1 lets text advance on every call, because mWaitCount goes from 1 to 0 and is
		// reloaded at once.
		setWaitValue(1);

		// Hidden until the wait phase with no options pending, as decided in mySetPhase.
		mNextButton = new PageButton(true);
		mNextButton.setVisible(false);

		// デフォルト値のセット
		mIsLeftMarginAfterNewlineEnabled = sIsDefaultLeftOffsetAfterNewlineEnabled;

		addUi(mNextButton);

		// デフォルト値のセット
		mIsDrawWindowFrame = sIsDrawWindowFrame;
		mIsCenteringMessageX = sIsDefaultCenteringMessageX;
		mIsCenteringMessageY = sIsDefaultCenteringMessageY;
		mWidth = sWindowWidth;
		mHeight = sWindowHeight;
		mWindowX = sWindowX;
		mWindowY = sWindowY;
		mTextXOffset = sTextXOffset;
		// The top text offset has no static default and always starts at 40.
		mTextYOffset = 40;
		mTextRightOffset = sTextRightOffset;
		mNextButtonCenterX = sNextButtonCenterX;
		mNextButtonCenterY = sNextButtonCenterY;

		mColor = sDefaultColor;
		mFont = sDefaultFont;
		mOptionButtons = new SKMArray<>();

		// Places the next button from the position and size fields copied above.
		updateButtonPositions();
	};

	public void setWindowImage(SKMImage image) {
		mMessageAreaBackImage = image;
	}

	public void setCenteringMessage(boolean isX, boolean isY) {
		mIsCenteringMessageX = isX;
		mIsCenteringMessageY = isY;
	}

	public void setDrawWindowFrame(boolean f) {
		mIsDrawWindowFrame = f;

	}

	public void setWindowPosition(int x, int y) {
		mWindowX = x;
		mWindowY = y;
	}

	public void setWindowSize(int w, int h) {
		mWidth = w;
		mHeight = h;
	}

	public void setMessageOffset(int leftOffset, int rightOffset) {
		mTextXOffset = leftOffset;
		mTextRightOffset = rightOffset;
	}

	public void setTextYOffset(int offset) {
		mTextYOffset = offset;
	}

	public void setNextButtonCenterXY(int x, int y) {
		mNextButtonCenterX = x;
		mNextButtonCenterY = y;
	}

	public void setColor(SKMColor color) {
		mColor = color;
	}

	public void setFont(SKMFont font) {
		mFont = font;
	}

	/**
	 * Turning skip on also releases a wait that is in progress and cuts short a running sleep. In
	 * skip mode the wait, sleep, shake, play_bgm, replay_bgm and play_sound commands do nothing.
	 */
	public void setSkipMode(boolean f) {
		mIsSkipMode = f;
		if (f) {
			if (mPhase == PHASE_WAIT_KEY) {
				mIsKeyPressed = true;
			} else if (mPhase == PHASE_SLEEP) {
				mSleepSec = 0;
			}
		}
	}

	@Override
	protected void myUpdateButtonPositions() {
		// Only X is checked for -1. With the default window at 0,0 and 800x500, the button centre
		// is at 730,474.
		if (mNextButtonCenterX == -1) {
			mNextButton.setCenterXY(mWindowX + mWidth - 70, mWindowY + mHeight - 26);
		} else {
			mNextButton.setCenterXY(mNextButtonCenterX, mNextButtonCenterY);
		}
		// Options share one row centred on the window, 20 px apart, with their bottom edge 20 px
		// above the window bottom. For buttons 40 px high in the default window, the centre Y is
		// 500 - 20 - 20 = 460.
		if (mOptionButtons.size() != 0) {
			int centerX = mWindowX + mWidth / 2;
			int buttonY = mWindowY + mHeight - mOptionButtons.get(0).getHeight() / 2 - 20;
			SKMButton.layoutHorizontalCenteringAt(centerX, buttonY, 20, mOptionButtons);
		}

	}

	@Override
	protected void mySetPhase(int phase) {
		// A pending choice replaces the next button, so the button shows only in the wait phase
		// and only when no options exist.
		mNextButton.setVisible(phase == PHASE_WAIT_KEY && mOptionButtons.size() == 0);
	}

	@Override
	public boolean mousePressed(double mx, double my, int button) {
		// Options are hit-tested from the last one to the first. A click that misses every option
		// returns false and does not advance the script.
		if (mOptionButtons.size() != 0) {
			for (int i = mOptionButtons.size() - 1; 0 <= i; i--) {
				SKMButton optionButton = mOptionButtons.get(i);
				if (optionButton.isHit(mx, my)) {
					// The value has the form "flagIndex,boolean", built in execCommand; buttons
					// that have no value only release the wait.
					String value = optionButton.getValue();
					if (value != null) {
						if (mFlagManager != null) {
							String[] tokens = value.split(",");
							mFlagManager.setFlag(Integer.parseInt(tokens[0]), Boolean.parseBoolean(tokens[1]));
						}
					}
					// Releases the wait and removes every option, so the next myRun moves on to
					// the next command.
					mIsKeyPressed = true;
					for (int j = mOptionButtons.size() - 1; 0 <= j; j--) {
						removeUi(mOptionButtons.get(j));
					}
					mOptionButtons.clear();
					return true;
				}
			}
			return false;
		}
		if (mNextButton.isVisible()) {
			mIsKeyPressed = true;
			return true;
		} else {
			if (mMessageLine != null) {
				// 1文字ずつ出力しているのに途中でクリックした場合にすぐに文章全体を出すようにする
				int tmpWaitValue = mWaitValue;
				boolean tmpIsShowMessageAtOnce = mIsShowMessageAtOnce;
				setWaitValue(0);
				run();
				setWaitValue(tmpWaitValue);
				mIsShowMessageAtOnce = tmpIsShowMessageAtOnce;
			}
			return false;
		}
	}

	public boolean isSelecting() {
		return (mOptionButtons.size() != 0);
	}

	@Override
	protected void myRun() {
		// In the wait phase nothing happens until a click or skip mode sets mIsKeyPressed. The
		// message phase is then entered in the same call, so the next command runs at once.
		if (isFinished()) {
			return;
		}
		if (mPhase == PHASE_WAIT_KEY) {
			if (!mIsKeyPressed) {
				return;
			}
			mIsKeyPressed = false;
			mMessageLine = null;
			setPhase(PHASE_MESSAGE);
		}
		if (mPhase == PHASE_SLEEP) {
			// The sleep lasts while the elapsed milliseconds are no more than sec * 1000. For sec
			// 2, it ends on the first call more than 2000 ms after it started.
			if (mSleepSec * 1000 >= SKMTimer.getTime() - mTimeBeforeSleep) {
				mPrevTimeForSleep = SKMTimer.getTime();
				return;
			}
			mSleepSec = 0;
			setPhase(PHASE_MESSAGE);
		}
		if (mPhase == PHASE_OPEN_WINDOW) {
			// Grows by an eighth of the full size per call, at least 1. For 800x500 the width
			// reaches 800 after 8 calls while the height is at 496, and the ninth call clamps both
			// and switches to the message phase.
			if (mCurrentWindowW < mWidth) {
				int d = SKMUtil.toInt(mWidth / 8);
				if (d == 0) {
					d = 1;
				}
				mCurrentWindowW += d;
				if (mCurrentWindowH < mHeight) {
					int dh = SKMUtil.toInt(mHeight / 8);
					if (dh == 0) {
						dh = 1;
					}
					mCurrentWindowH += dh;
				}
			} else {
				mCurrentWindowW = mWidth;
				mCurrentWindowH = mHeight;
				setPhase(PHASE_MESSAGE);
			}
		} else if (mPhase == PHASE_CLOSE_WINDOW) {
			// Shrinks the same way; the size can drop below 0 before the final call clamps it to
			// 0.
			if (0 < mCurrentWindowW) {
				int d = SKMUtil.toInt(mWidth / 8);
				if (d == 0) {
					d = 1;
				}
				mCurrentWindowW -= d;
				if (0 < mCurrentWindowH) {
					int dh = SKMUtil.toInt(mHeight / 8);
					if (dh == 0) {
						dh = 1;
					}
					mCurrentWindowH -= dh;
				}
			} else {
				mCurrentWindowW = 0;
				mCurrentWindowH = 0;
				setPhase(PHASE_MESSAGE);
			}
		} else if (mPhase == PHASE_MESSAGE) {
			// With a wait of 3, two calls return early and the third one acts; a count of 0 skips
			// this throttle entirely.
			if (!mIsShowMessageAtOnce && 0 < mWaitCount) {
				mWaitCount--;
				if (mWaitCount != 0) {
					return;
				}
				mWaitCount = mWaitValue;
			}
			if (mIsMessageDrawing) {
				// The whole text is requested at once when show-at-once is set, when the wait is
				// 0, or when options are pending. A false return means the line is finished.
				if (!mMessageLine.update(mIsShowMessageAtOnce || mWaitValue == 0 || mOptionButtons.size() != 0)) {
					mIsMessageDrawing = false;
				}
			} else {
				execCommand();
			}
		}
	}

	public void pauseProc() {
		// Only matters during a sleep: the time since the last sleep check is added to the start
		// time, so paused time is not counted. If a sleep started at 1000, was last checked at
		// 1500 and this runs at 4500, the start time becomes 4000.
		if (mPhase == PHASE_SLEEP) {
			long nowT = SKMTimer.getTime();
			long dt = nowT - mPrevTimeForSleep;
			mTimeBeforeSleep += dt;
			mPrevTimeForSleep = nowT;
		}
	}

	protected String getString(String key) {
		String s = SKM.getI18N().getString(key);
		// Falls back to the common I18N table when the main one returns an empty string.
		if (s.equals("")) {
			s = SKM.getI18NCommon().getString(key);
		}
		return s;
	}

	protected void execCommand() {
		// Reaching the end of the data finishes the event.
		if (mMessageData.length() <= mDataIndex) {
			// 全てのコマンドが終了したら終わり。
			finish();
			return;
		}
		JSONObject obj = mMessageData.getJSONObject(mDataIndex++);
		String command = obj.getString("command");
		// Commands that take no time set isRecall, so the following command is read within the
		// same call. Commands without it, including set_window and remove_window, use up one call.
		boolean isRecall = false;
		if (command.equals("set_wait_count")) {
			setWaitValue(obj.getInt("n"));
			isRecall = true;
		} else if (command.equals("show_at_once")) {
			mIsShowMessageAtOnce = obj.getBoolean("f");
			isRecall = true;
		} else if (command.equals("open_window")) {
			setPhase(PHASE_OPEN_WINDOW);
		} else if (command.equals("set_window")) {
			mCurrentWindowW = mWidth;
			mCurrentWindowH = mHeight;
		} else if (command.equals("close_window")) {
			setPhase(PHASE_CLOSE_WINDOW);
		} else if (command.equals("remove_window")) {
			mCurrentWindowW = 0;
			mCurrentWindowH = 0;
		} else if (command.equals("message")) {
			String key = obj.getString("key");
			// 中央揃え
			boolean isCenteringMessageX = mIsCenteringMessageX;
			boolean isCenteringMessageY = mIsCenteringMessageY;
			if (!obj.isNull("centering_x")) {
				isCenteringMessageX = obj.getBoolean("centering_x");
			}
			if (!obj.isNull("centering_y")) {
				isCenteringMessageY = obj.getBoolean("centering_y");
			}

			// The line is built with the current animated window size, so it depends on the window
			// having opened before the message command.
			mMessageLine = new MessageLine(
					mIsUseReplacedString ? SKM.getI18N().getReplacedString(key) : SKM.getI18N().getString(key), mTextXOffset,
					mTextYOffset, mWindowX, mWindowY, mCurrentWindowW, mCurrentWindowH, mTextRightOffset, mColor, mFont,
					mIsLeftMarginAfterNewlineEnabled, isCenteringMessageX, isCenteringMessageY);
			// 選択肢
			if (!obj.isNull("option_num")) {
				int optionNum = obj.getInt("option_num");

				for (int i = 0; i < optionNum; i++) {
					String optionHeader = "option" + (i + 1);
					String buttonLabel = null;
					if (obj.isNull(optionHeader + "_key")) {
						buttonLabel = "" + (i + 1);
					} else {
						buttonLabel = getString(obj.getString(optionHeader + "_key"));
					}
					// Buttons start off-screen at -100,-100 and get their real place from
					// updateButtonPositions below. Without a key, the label is the 1-based option
					// number.
					SKMButton optionButton = new CButton(buttonLabel, -100, -100);
					optionButton.setWidth(80);
					// A flag value is attached only when both _flag and _value are present.
					if (!obj.isNull(optionHeader + "_flag") && !obj.isNull(optionHeader + "_value")) {
						int flagIndex = obj.getInt(optionHeader + "_flag");
						boolean flagValue = obj.getBoolean(optionHeader + "_value");
						optionButton.setValue(flagIndex + "," + flagValue);
					}
					addUi(optionButton);
					mOptionButtons.add(optionButton);
				}
				updateButtonPositions();
			}
			mIsMessageDrawing = true;
		} else if (command.equals("wait")) {
			if (!mIsSkipMode) {
				setPhase(PHASE_WAIT_KEY);
			}
		} else if (command.equals("shake_screen")) {
			if (!mIsSkipMode) {
				String type = obj.getString("type");
				if (type.equals("v")) {
					mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_VERTICAL);
				} else if (type.equals("vd")) {
					mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_VERTICAL_DAMPING);
				} else if (type.equals("h")) {
					mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_HORIZONTAL);
				} else if (type.equals("hd")) {
					mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_HORIZONTAL_DAMPING);
				} else if (type.equals("stop")) {
					mGameManager.setScreenShake(false);
				}
			}
		} else if (command.equals("sleep")) {
			if (!mIsSkipMode) {
				if (!obj.isNull("sec")) {
					mSleepSec = obj.getInt("sec");
				}
				mTimeBeforeSleep = mPrevTimeForSleep = SKMTimer.getTime();
				setPhase(PHASE_SLEEP);
			}
		} else if (command.equals("if")) {
			int flagId = obj.getInt("n");
			if (mFlagManager != null) {
				if (!mFlagManager.getFlag(flagId)) {
					// Skips forward until the next endif or the end of the data. Nesting is not
					// tracked, so the first endif found ends the skip. The endif itself matches no
					// branch and does nothing.
					do {
						mDataIndex++;
					} while (mMessageData.length() > mDataIndex
							&& !mMessageData.getJSONObject(mDataIndex).getString("command").equals("endif"));
				}
			}
		} else if (command.equals("not_if")) {
			int flagId = obj.getInt("n");
			if (mFlagManager != null) {
				if (mFlagManager.getFlag(flagId)) {
					do {
						mDataIndex++;
					} while (mMessageData.length() > mDataIndex
							&& !mMessageData.getJSONObject(mDataIndex).getString("command").equals("endif"));
				}
			}
		} else if (command.equals("window_position")) {
			// Keeps the next button at the same offset from the window while the window moves.
			int nextButtonDx = mNextButtonCenterX - mWindowX;
			int nextButtonDy = mNextButtonCenterY - mWindowY;

			if (obj.has("position")) {
				String position = obj.getString("position");
				if (position.equals("top")) {
					mWindowX = 0;
					mWindowY = 0;
				} else if (position.equals("bottom")) {
					mWindowX = 0;
					// "bottom" uses the full height, so a window not yet opened also opens there.
					mWindowY = mGameManager.getBaseDrawHeight() - mHeight;
				}
			} else {
				if (obj.has("x")) {
					mWindowX = obj.getInt("x");
				}
				if (obj.has("y")) {
					mWindowY = obj.getInt("y");
				}
			}
			mNextButtonCenterX = mWindowX + nextButtonDx;
			mNextButtonCenterY = mWindowY + nextButtonDy;

			isRecall = true;
			updateButtonPositions();
		} else if (command.equals("window_size")) {
			// org.json's get throws when the key is missing, so both width and height must be
			// given. Each is either an integer or "full", which means the base draw size; any
			// other string leaves the value unchanged.
			Object w = obj.get("width");
			// String でも int でもいいようにする
			if (w instanceof String) {
				if (((String) w).equals("full")) {
					mWidth = mGameManager.getBaseDrawWidth();
				}
			} else if (w instanceof Integer) {
				mWidth = (Integer) w;
			}
			Object h = obj.get("height");
			if (h instanceof String) {
				if (((String) h).equals("full")) {
					mHeight = mGameManager.getBaseDrawHeight();
				}
			} else if (h instanceof Integer) {
				mHeight = (Integer) h;
			}

			isRecall = true;
			updateButtonPositions();
		} else if (command.equals("play_bgm")) {
			if (!mIsSkipMode) {
				boolean isLoop = false;
				if (!obj.isNull("loop")) {
					isLoop = obj.getBoolean("loop");
				}
				SKM.getBgmPlayer().play(obj.getString("name"), isLoop);
			}
		} else if (command.equals("replay_bgm")) {
			if (!mIsSkipMode) {
				SKM.getBgmPlayer().play();
			}
		} else if (command.equals("stop_bgm")) {
			// Stopping music and sounds is done even in skip mode, unlike the play commands.
			SKM.getBgmPlayer().stop(false);
		} else if (command.equals("play_sound")) {
			if (!mIsSkipMode) {
				boolean isLoop = false;
				if (!obj.isNull("loop")) {
					isLoop = obj.getBoolean("loop");
				}
				mGameManager.playSound(obj.getString("name"), isLoop);
			}
		} else if (command.equals("stop_sound")) {
			if (obj.isNull("name")) {
				mGameManager.stopAllSounds();
			} else {
				mGameManager.stopSound(obj.getString("name"));
			}
		} else if (command.equals("left_margin_after_newline")) {
			mIsLeftMarginAfterNewlineEnabled = obj.getBoolean("f");
		} else if (command.equals("finish")) {
			finish();
		}
		// Called for every command, built-in or not. A true result makes the following command run
		// immediately.
		if (execOtherCommand(command, obj)) {
			isRecall = true;
		}
		if (isRecall) {
			// もう一回読み直し
			execCommand();
		}
	}

	/**
	 * Hook for subclasses to handle extra commands; return true when the command took no time.
	 */
	protected boolean execOtherCommand(String command, JSONObject obj) {
		return false;
	}

	/**
	 * A wait of 0 also switches on showing the whole text at once.
	 */
	private final void setWaitValue(int waitValue) {
		mWaitValue = waitValue;
		mWaitCount = waitValue;
		mIsShowMessageAtOnce = (waitValue == 0);
	}

	@Override
	protected void myPaint(SKMGraphics g) {
		if (mIsDrawWindowFrame) {
			drawWindow(g, mWindowX, mWindowY);
		}
		// The text is drawn in coordinates relative to the window's top-left corner.
		if (mMessageLine != null) {
			g.saveTransform();
			g.translate(mWindowX, mWindowY);
			mMessageLine.paint(g);
			g.restoreTransform();
		}
	}

	public boolean isSpeaking() {
		return mIsMessageDrawing;
	}

	/**
	 * Scales about the window centre, so the frame opens and closes from the middle. For a width
	 * of 800 and a current width of 400 the scale is 0.5. Height uses the same factor, not
	 * mCurrentWindowH. An image is drawn centred on that point without the shift back to the
	 * corner.
	 */
	private final void drawWindow(SKMGraphics g, int x, int y) {
		g.saveTransform();
		g.translate(x + mWidth / 2, y + mHeight / 2);
		double scale = mCurrentWindowW / (double) mWidth;
		if (scale != 1.) {
			g.scale(scale, scale);
		}
		if (mMessageAreaBackImage == null) {
			g.translate(-mWidth / 2, -mHeight / 2);
			drawOriginalWindow(g);
		} else {
			g.drawCenteringImage(mMessageAreaBackImage, 0, 0);
		}
		g.restoreTransform();
	}

	/**
	 * Drawn in window-local coordinates set up by drawWindow; subclasses can override it to change
	 * the frame.
	 */
	protected void drawOriginalWindow(SKMGraphics g) {
		g.drawFrame(0, 0, mWidth, mHeight, 6, 1);
	}

	protected void drawGreenGradationWindow(SKMGraphics g, int x, int y) {
		// Centres the current animated box inside the full window: for a full width of 800 and a
		// current width of 400, offsetX is 200. The layers are a white outline 3 px wide, a
		// vertical green gradient fill inset by 4 px, and gray outer and inner outlines.
		int offsetX = (mWidth - mCurrentWindowW) / 2;
		int offsetY = (mHeight - mCurrentWindowH) / 2;
		int borderW = 5;

		g.setColor(SKMColor.WHITE);
		g.saveStroke();
		g.setStroke(3);
		g.drawRoundRect(x + offsetX + 2, y + offsetY + 2, mCurrentWindowW - 4, mCurrentWindowH - 4, 8, 8);
		g.restoreStroke();
		g.setGradient(
				new SKMLinearGradient(0, y + 3, new SKMColor(0, 160, 0), 0, y + mCurrentWindowH - 3, new SKMColor(0, 100, 0)));
		g.fillRoundRect(x + offsetX + borderW - 1, y + offsetY + borderW - 1, mCurrentWindowW - (borderW * 2) + 1,
				mCurrentWindowH - (borderW * 2) + 1, 8, 8);
		g.setGradient(null);

		g.setColor(new SKMColor(200, 200, 200));
		g.drawRoundRect(x + offsetX, y + offsetY, mCurrentWindowW - 1, mCurrentWindowH - 1, 8, 8);
		g.drawRoundRect(x + offsetX + borderW - 2, y + offsetY + borderW - 2, mCurrentWindowW - (borderW * 2) + 3,
				mCurrentWindowH - (borderW * 2) + 3, 8, 8);
	}

	protected void drawTransparentGrayWindow(SKMGraphics g, int x, int y) {
		// Same layout as the green window, but filled with black at alpha 120, inset by the 5 px
		// border.
		int offsetX = (mWidth - mCurrentWindowW) / 2;
		int offsetY = (mHeight - mCurrentWindowH) / 2;
		int borderW = 5;

		g.setColor(SKMColor.WHITE);
		g.saveStroke();
		g.setStroke(3);
		g.drawRoundRect(x + offsetX + 2, y + offsetY + 2, mCurrentWindowW - 4, mCurrentWindowH - 4, 8, 8);
		g.restoreStroke();
		g.setColor(new SKMColor(0, 0, 0, 120));
		g.fillRect(x + offsetX + borderW, y + offsetY + borderW, mCurrentWindowW - (borderW * 2),
				mCurrentWindowH - (borderW * 2));

		g.setColor(new SKMColor(200, 200, 200));
		g.drawRoundRect(x + offsetX, y + offsetY, mCurrentWindowW - 1, mCurrentWindowH - 1, 8, 8);
		g.drawRoundRect(x + offsetX + borderW - 2, y + offsetY + borderW - 2, mCurrentWindowW - (borderW * 2) + 3,
				mCurrentWindowH - (borderW * 2) + 3, 8, 8);
	}

}
