/*
 * Plays a scripted dialogue from a JSON array of command objects, one step per call to myRun,
 * inside a window that grows open and shrinks closed from its centre. execCommand reads commands
 * in order and either changes settings, starts a phase (open, close, wait for a press, sleep) or
 * starts a MessageLine that myRun then reveals over later ticks. mousePressed feeds input back
 * through mIsKeyPressed, option-button choices (which may set a flag in the FlagManager) or an
 * instant finish of the current line. Window geometry starts from the static defaults at init and
 * can then be changed by script commands; myPaint draws the window and then the text in window
 * coordinates.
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
import jp.ne.valrevex.util.andr_applet.game.TurnPageButton;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  Message event
 *  Support commands:
 *  	{"command"="open_window"}
 *   	{"command"="message", "key"=[message key]}
 *   	{"command"="wait"}
 *   	{"command"="close_window"}
 *   	{"command"="shake_screen", "type"=[v|h|vd|hd|stop]}
 *   	{"command"="sleep", "n"=[sleep time(sec)]}
 *   	{"command"="if", "n"=[flag ID]}
 *   	{"command"="not_if", "n"=[flag ID]}
 *   	{"command"="endif"}
 *   	{"command"="set_wait_count", "n"=[wait value]}
 *   	{"command"="show_at_once", "f"=[true|false] }
 *   	{"command"="window_position", "x"=[x pos], "y"=[y pos]}
 *   	{"command"="window_size", "width"=[string|int value], "height"=[string|int value]}
 *   	{"command"="play_bgm", "name":[bgm name]}
 * 	 	{"command"="replay_bgm"}
 * 	 	{"command"="stop_bgm"}
 * 	 	{"command"="left_margin_after_newline", "f":[true|false]}
 * 	 	{"command"="finish"}
 */
public class MessageEvent extends EventBase
{
	
	protected static final int PHASE_MESSAGE = 0;
	protected static final int PHASE_OPEN_WINDOW = 1;
	protected static final int PHASE_CLOSE_WINDOW = 2;
	protected static final int PHASE_WAIT_KEY = 3;
	protected static final int PHASE_SLEEP = 4;

	protected static SKMColor sDefaultColor = SKMColor.WHITE;
	protected static SKMFont sDefaultFont = new SKMFont(18);
	protected static boolean sIsDefaultLeftOffsetAfterNewlineEnabled = false;

	protected static int sWindowX = 0;
	protected static int sWindowY = 0;
	protected static int sWindowWidth = 800;
	protected static int sWindowHeight = 500;

	protected static int sTextXOffset = 20;
	protected static int sTextRightOffset = 30;

	protected JSONArray mMessageData;
	protected int mDataIndex;
	protected int mWaitCount;
	protected int mWaitValue;	//default is 1
	protected boolean mIsKeyPressed;
	protected int mWidth;
	protected int mHeight;
	protected int mCurrentWindowW;
	protected int mCurrentWindowH;
	protected int mWindowX;
	protected int mWindowY;
	protected int mTextXOffset;
	protected int mTextYOffset;
	protected boolean mIsMessageDrawing;
	protected boolean mIsShowMessageAtOnce;
	protected boolean mIsLeftMarginAfterNewlineEnabled;
	protected int mSleepSec;
	protected int mTextRightOffset;

	protected long mTimeBeforeSleep;
	protected MessageLine mMessageLine;
	protected FlagManager mFlagManager;
	protected TurnPageButton mNextButton;
	protected SKMArray<SKMButton>mOptionButtons;
	protected SKMImage mMessageAreaBackImage;
	
	public MessageEvent(JSONArray messageData, FlagManager flagManager)
	{
		mMessageData = messageData;
		mFlagManager = flagManager;
		init();
	}

	/**
	 * Builds a script from the keys alone: open_window, then a message and a wait for each key,
	 * then close_window. For keys ["a","b"] the text is [open_window, message a, wait, message b,
	 * wait, close_window]. No flag manager is set here, so if and not_if never skip.
	 */
	public MessageEvent(SKMArray<String>messageKeys)
	{
		SKMStringBuilder simpleDataBuf = new SKMStringBuilder("[{\"command\":\"open_window\"},");
		for(int i = 0; i < messageKeys.size(); i++)
		{
			simpleDataBuf.append("{\"command\":\"message\",\"key\":\"");
			simpleDataBuf.append(messageKeys.get(i));
			simpleDataBuf.append("\"}");
			simpleDataBuf.append(",");
			simpleDataBuf.append("{\"command\":\"wait\"}");
			simpleDataBuf.append(",");
		}
		simpleDataBuf.append("{\"command\":\"close_window\"}]");
		mMessageData = new JSONArray(simpleDataBuf.toString());
		init();
	}

	/**
	 * The static defaults are copied into instance fields in myInit, so changing them affects only
	 * events initialised afterwards.
	 */
	public static void setDefaultColor(SKMColor color){sDefaultColor = color;}
	public static void setDefaultFont(SKMFont font){sDefaultFont = font;}
	public static void setDefaultOffsetLeftAfterNewlineEnabled(boolean f){ sIsDefaultLeftOffsetAfterNewlineEnabled = f;}
	public static void setDefaultWindowPosition(int x, int y){ sWindowX = x;sWindowY = y; }
	public static void setDefaultWindowSize(int width, int height){ sWindowWidth = width;sWindowHeight = height; }
	public static void setDefaultMessageOffset(int leftOffset, int rightOffset){ sTextXOffset = leftOffset;sTextRightOffset = rightOffset; }

	@Override
	protected void myInit()
	{
		// A wait value of 1 makes the line update on every message tick and leaves show-at-once
		// off.
		setWaitValue(1);
		mNextButton = new TurnPageButton();
		mNextButton.setVisible(false);
		mIsLeftMarginAfterNewlineEnabled = sIsDefaultLeftOffsetAfterNewlineEnabled;
		addUi(mNextButton);
		
		mWidth = sWindowWidth;
		mHeight = sWindowHeight;
		mWindowX = sWindowX;
		mWindowY = sWindowY;
		mTextXOffset = sTextXOffset;
		mTextYOffset = 40;
		mTextRightOffset = sTextRightOffset;
		
		mOptionButtons = new SKMArray<>();
		updateButtonPositions();
	}
	
	public void setWindowImage(SKMImage image)
	{
		mMessageAreaBackImage = image;
	}
	
	@Override
	protected void myUpdateButtonPositions()
	{
		// The page-turn button's centre sits 70 px left of the window's right edge and 26 px above
		// its bottom edge.
		mNextButton.setCenterXY(mWindowX + mWidth - 70, mWindowY + mHeight - 26);
		if(mOptionButtons.size() != 0)
		{
			int centerX = mWindowX + mWidth / 2;
			// Centres the row so that its bottom edge lies 20 px above the window's bottom edge;
			// the first button's height is used for the whole row.
			int buttonY = mWindowY + mHeight - mOptionButtons.get(0).getHeight() / 2 - 20;
			SKMButton.layoutHorizontalCenteringAt(centerX, buttonY, 20, mOptionButtons);
		}
	}

	@Override
	protected void mySetPhase(int phase)
	{
		// The page-turn button shows only while waiting for a press with no options on screen, so
		// option choices replace it.
		mNextButton.setVisible(phase == PHASE_WAIT_KEY && mOptionButtons.size() == 0);
	}

	/**
	 * mousePressed
	 * @param mx
	 * @param my
	 * @param button
	 * @return true，when handled press event
	 */
	@Override
	public boolean mousePressed(double mx, double my, int button)
	{
		if(mOptionButtons.size() != 0)
		{// It is showing options buttons
			// Only the first hit button, searched from last to first, is taken. A press that hits
			// no option returns false and leaves the options in place.
			for(int i = mOptionButtons.size() - 1; 0 <= i; i--)
			{
				SKMButton optionButton = mOptionButtons.get(i);
				if(optionButton.isHit(mx, my))
				{
					String value = optionButton.getValue();
					if(value != null && mFlagManager != null)
					{
						// The value is "flagIndex,flagValue", as written in execCommand, e.g.
						// "3,true" sets flag 3 to true.
						String[] tokens = value.split(",");
						mFlagManager.setFlag(Integer.parseInt(tokens[0]), Boolean.parseBoolean(tokens[1]));
					}
					
					mIsKeyPressed = true;
					//Remove option buttons
					for(int j = mOptionButtons.size() - 1; 0 <= j; j--)
					{
						// Removes from the end so the indexes still to be visited are not shifted.
						removeUi(mOptionButtons.get(j));
					}
					mOptionButtons.clear();
					return true;
				}
			}
			return false;
		}
		if(mNextButton.isVisible())
		{
			mIsKeyPressed = true;
			return true;
		}
		else if(mMessageLine != null)
		{
			// With no page-turn button showing, a press runs one tick with a wait value of 0,
			// which finishes the current line at once. The old value and show_at_once are then
			// restored.
			int tmpWaitValue = mWaitValue;
			boolean tmpIsShowMessageAtOnce = mIsShowMessageAtOnce;
			setWaitValue(0);
			run();
			setWaitValue(tmpWaitValue);
			mIsShowMessageAtOnce = tmpIsShowMessageAtOnce;
		}
		return false;
	}
	
	public boolean isSelecting()
	{
		return mOptionButtons.size() != 0;
	}

	@Override
	protected void myRun()
	{
		if(isFinished()){return;}
		// A press consumed here drops the old line and falls through to the message phase, so the
		// next command runs in this same tick.
		if(mPhase == PHASE_WAIT_KEY)
		{
			if(!mIsKeyPressed){return;}
			mIsKeyPressed = false;
			mMessageLine = null;
			
			setPhase(PHASE_MESSAGE);
		}
		if(mPhase == PHASE_SLEEP)
		{
			// Sleep ends once strictly more than n*1000 ms have passed since the sleep command;
			// e.g. n = 2 needs an elapsed time over 2000.
			if(mSleepSec * 1000 < SKMTimer.getTime() - mTimeBeforeSleep)
			{
				mSleepSec = 0;
				setPhase(PHASE_MESSAGE);
			}
			else{return;}
		}
		
		if(mPhase == PHASE_OPEN_WINDOW)
		{
			// The width grows by one eighth of its target per tick (at least 1). With 800x500, d =
			// 100 and dh = 62: after eight ticks the size is 800x496, and the ninth tick snaps it
			// to 800x500 and starts the message phase. The height only grows while the width is
			// still below target.
			if(mCurrentWindowW < mWidth)
			{
				int d = SKMUtil.toInt(mWidth / 8);
				if(d == 0){d = 1;}
				mCurrentWindowW += d;
				if(mCurrentWindowH < mHeight)
				{
					int dh = SKMUtil.toInt(mHeight / 8);
					if(dh == 0){dh = 1;}
					mCurrentWindowH += dh;
				}
			}
			else
			{
				mCurrentWindowW = mWidth;
				mCurrentWindowH = mHeight;
				setPhase(PHASE_MESSAGE);
			}
		}
		else if(mPhase == PHASE_CLOSE_WINDOW)
		{
			// Shrinks by the same steps as opening. The size may pass below zero before the next
			// tick snaps both values to 0.
			if(0 < mCurrentWindowW)
			{
				int d = SKMUtil.toInt(mWidth / 8);
				if(d == 0){d = 1;}
				mCurrentWindowW -= d;
				if(0 < mCurrentWindowH)
				{
					int dh = SKMUtil.toInt(mHeight / 8);
					if(dh == 0){dh = 1;}
					mCurrentWindowH -= dh;
				}
			}
			else
			{
				mCurrentWindowW = 0;
				mCurrentWindowH = 0;
				// The script carries on after the window has closed.
				setPhase(PHASE_MESSAGE);
			}
		}
		else if(mPhase == PHASE_MESSAGE)
		{
			// With a wait value of 3 the count runs 3, 2, 1, 0 and the line updates only when it
			// reaches 0, i.e. every third tick. A count of 0 (wait value 0) skips this gate
			// entirely.
			if(!mIsShowMessageAtOnce && 0 < mWaitCount)
			{//Wait before the next update
				mWaitCount--;
				if(mWaitCount != 0){return;}
				mWaitCount = mWaitValue;
			}
			//Update message line
			if(mIsMessageDrawing)
			{
				// Passing true asks the line to show all at once: when show-at-once is on, the
				// wait value is 0, or option buttons are up. A false result means the line is
				// complete, so the next tick goes on to the next command.
				if(!mMessageLine.update(mIsShowMessageAtOnce || mWaitValue == 0 || 0 != mOptionButtons.size()))
				{
					mIsMessageDrawing = false;
				}
			}
			else
			{
				execCommand();
			}
		}
	}
	
	protected String getString(String key)
	{
		// Falls back to the common table when the key's text in the main table is empty.
		String s = SKM.getI18N().getString(key);
		if(s.equals("")){s = SKM.getI18NCommon().getString(key);}
		return s;
	}
	
	private final void execCommand()
	{
		// Running past the last command ends the event, so a script need not end with finish.
		if(mMessageData.length() <= mDataIndex)
		{
			finish();
			return;
		}
		JSONObject obj = mMessageData.getJSONObject(mDataIndex++);
		String command = obj.getString("command");
		// Commands that set isRecall take no visible time, so the next command runs at once in the
		// same tick by recursion. Other commands, including any name not matched below such as
		// endif, use up one tick.
		boolean isRecall = false;
		if(command.equals("set_wait_count"))
		{
			setWaitValue(obj.getInt("n"));
			isRecall = true;
		}
		else if(command.equals("show_at_once"))
		{
			mIsShowMessageAtOnce = obj.getBoolean("f");
			isRecall = true;
		}
		else if(command.equals("open_window"))
		{
			setPhase(PHASE_OPEN_WINDOW);
		}
		else if(command.equals("set_window"))
		{
			mCurrentWindowW = mWidth;
			mCurrentWindowH = mHeight;
		}
		else if(command.equals("close_window"))
		{
			setPhase(PHASE_CLOSE_WINDOW);
		}
		else if(command.equals("remove_window"))
		{
			mCurrentWindowW = 0;
			mCurrentWindowH = 0;
		}
		else if(command.equals("message"))
		{
			String key = obj.getString("key");
			// The line is laid out with the window's current width, which is the full width only
			// once opening has finished. Its text is taken from the main table only, without the
			// common-table fallback used for option labels.
			mMessageLine = new MessageLine(SKM.getI18N().getString(key),
					mTextXOffset, mTextYOffset,
					mCurrentWindowW, mTextRightOffset, sDefaultColor, sDefaultFont, mIsLeftMarginAfterNewlineEnabled);
			
			if(!obj.isNull("option_num"))
			{//Create option buttons
				int optionNum = obj.getInt("option_num");
				for(int i = 0; i < optionNum; i++)
				{
					String optionHeader = "option" + (i + 1);
					String buttonLabel = null;
					if(obj.isNull(optionHeader + "_key"))
					{
						// Without an optionN_key the label is the 1-based number, e.g. "2" for the
						// second option.
						buttonLabel = "" + (i + 1);
					}
					else
					{
						buttonLabel = getString(obj.getString(optionHeader + "_key"));
					}
					// Created off-screen; updateButtonPositions below lays out the whole row.
					SKMButton optionButton = new CButton(buttonLabel, -100, -100);
					optionButton.setWidth(80);
					// A button gets a flag value only when both optionN_flag and optionN_value are
					// given; otherwise choosing it just continues the script.
					if(!obj.isNull(optionHeader + "_flag") && !obj.isNull(optionHeader + "_value"))
					{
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
		}
		else if(command.equals("wait"))
		{
			setPhase(PHASE_WAIT_KEY);
		}
		else if(command.equals("shake_screen"))
		{
			String type = obj.getString("type");
			if(type.equals("v"))
			{
				mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_VERTICAL);
			}
			else if(type.equals("vd"))
			{
				mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_VERTICAL_DAMPING);
			}
			else if(type.equals("h"))
			{
				mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_HORIZONTAL);
			}
			else if(type.equals("hd"))
			{
				mGameManager.setScreenShake(true, SKMView.TYPE_SHAKE_HORIZONTAL_DAMPING);
			}
			else if(type.equals("stop"))
			{
				mGameManager.setScreenShake(false);
			}
		}
		else if(command.equals("sleep"))
		{
			mSleepSec = obj.getInt("n");
			mTimeBeforeSleep = SKMTimer.getTime();
			setPhase(PHASE_SLEEP);
		}
		else if(command.equals("if"))
		{
			int flagId = obj.getInt("n");
			if(mFlagManager != null && !mFlagManager.getFlag(flagId))
			{//Flag is false, skip to "endif"
				// Skips forward until the first endif, so blocks do not nest. The index is left on
				// the endif, which runs as a no-op on the next tick. With no flag manager the
				// block is never skipped.
				while(true)
				{
					mDataIndex++;
					if(mMessageData.length() <= mDataIndex
							|| mMessageData.getJSONObject(mDataIndex).getString("command").equals("endif"))
					{
						break;
					}
				}
			}
		}
		else if(command.equals("not_if"))
		{
			int flagId = obj.getInt("n");
			if(mFlagManager != null && mFlagManager.getFlag(flagId))
			{//Flag is true, skip to "endif"
				while(true)
				{
					mDataIndex++;
					if(mMessageData.length() <= mDataIndex
							|| mMessageData.getJSONObject(mDataIndex).getString("command").equals("endif"))
					{
						break;
					}
				}
			}
		}
		else if(command.equals("window_position"))
		{
			// A position string other than top or bottom changes nothing.
			if(obj.has("position"))
			{
				String position = obj.getString("position");
				if(position.equals("top"))
				{
					mWindowX = 0;
					mWindowY = 0;
				}
				else if(position.equals("bottom"))
				{
					mWindowX = 0;
					// Uses the full height, so a window not yet opened also opens there.
					mWindowY = mGameManager.getBaseDrawHeight() - mHeight;
				}
			}
			else
			{
				if(obj.has("x"))mWindowX = obj.getInt("x");
				if(obj.has("y"))mWindowY = obj.getInt("y");
			}
			isRecall = true;
			updateButtonPositions();
		}
		else if(command.equals("window_size"))
		{
			// JSONObject.get throws when the key is absent, so width and height must both be
			// given. A string other than "full" leaves that size unchanged.
			Object w = obj.get("width");
			if(w instanceof String)
			{
				if(((String)w).equals("full"))
				{
					mWidth = mGameManager.getBaseDrawWidth();
				}
			}
			else if(w instanceof Integer)
			{
				mWidth = (Integer)w;
			}
			
			Object h = obj.get("height");
			if(h instanceof String)
			{
				if(((String)h).equals("full"))
				{
					mHeight = mGameManager.getBaseDrawHeight();
				}
			}
			else if(h instanceof Integer)
			{
				mHeight = (Integer)h;
			}
			
			isRecall = true;
			updateButtonPositions();
		}
		else if(command.equals("play_bgm"))
		{
			// replay_bgm calls play with no name, and stop_bgm calls stop with false.
			SKM.getBgmPlayer().play(obj.getString("name"));
		}
		else if(command.equals("replay_bgm"))
		{
			SKM.getBgmPlayer().play();
		}
		else if(command.equals("stop_bgm"))
		{
			SKM.getBgmPlayer().stop(false);
		}
		else if(command.equals("left_margin_after_newline"))
		{
			mIsLeftMarginAfterNewlineEnabled = obj.getBoolean("f");
		}
		else if(command.equals("finish"))
		{
			finish();
		}
		if(isRecall)execCommand();
	}
	
	private final void setWaitValue(int waitValue)
	{
		// Resetting the count as well restarts the wait. A value of 0 also turns on show-at-once,
		// overriding an earlier show_at_once false, and 1 turns it off.
		mWaitValue = waitValue;
		mWaitCount = waitValue;
		mIsShowMessageAtOnce = (waitValue == 0);
	}

	@Override
	protected void myPaint(SKMGraphics g)
	{
		// The window is painted before the text, so the text appears on top of it.
		drawWindow(g, mWindowX, mWindowY);
		if(mMessageLine != null)
		{
			g.saveTransform();
			g.translate(mWindowX, mWindowY);
			mMessageLine.paint(g);
			g.restoreTransform();
		}
	}
	
	public boolean isSpeaking()
	{
		return mIsMessageDrawing;
	}

	private final void drawWindow(SKMGraphics g, int x, int y)
	{
		g.saveTransform();
		// Scaling is done about the window centre, so opening and closing grow and shrink from the
		// middle. Only the width ratio is used for both axes; e.g. 400 of 800 gives 0.5.
		g.translate(x + mWidth / 2, y + mHeight / 2);
		double scale = (double)mCurrentWindowW / mWidth;
		if(scale != 1)
		{
			g.scale(scale, scale);
		}
		if(mMessageAreaBackImage == null)
		{
			// Moves the origin back to the window's top-left corner so drawOriginalWindow can draw
			// in window coordinates from (0, 0) to (mWidth, mHeight).
			g.translate(-mWidth / 2, -mHeight / 2);
			drawOriginalWindow(g);
		}
		else
		{
			// A background image is centred on the window centre at its own size, scaled with the
			// window.
			g.drawCenteringImage(mMessageAreaBackImage, 0, 0);
		}
		g.restoreTransform();
	}

	
	/**
	 * drawOriginalWindow
	 * @param g
	 */
	protected void drawOriginalWindow(SKMGraphics g)
	{
		g.drawFrame(0, 0, mWidth, mHeight, 6, 1);
	}
	
	/**
	 * drawGreenGradationWindow
	 * @param g
	 * @param x
	 * @param y
	 */
	protected void drawGreenGradationWindow(SKMGraphics g, int x, int y)
	{
		// The offsets centre the current, partly opened size inside the full window; e.g. 800 wide
		// with 400 open gives offsetX 200.
		int offsetX = (mWidth - mCurrentWindowW) / 2;
		int offsetY = (mHeight - mCurrentWindowH) / 2;
		int borderW = 5;
		g.setColor(SKMColor.WHITE);
		g.saveStroke();
		g.setStroke(3);
		g.drawRoundRect(x + offsetX + 2, y + offsetY + 2, mCurrentWindowW - 4, mCurrentWindowH - 4, 8, 8);
		g.restoreStroke();

		//Fill up inside
		g.setGradient(new SKMLinearGradient(0, y + 3, new SKMColor(0, 160 ,0),
								0, y + mCurrentWindowH - 3, new SKMColor(0, 100 ,0)));
		g.fillRoundRect(x + offsetX + 5 - 1 , y + offsetY + 5 - 1,
						mCurrentWindowW - 10 + 1, mCurrentWindowH - 10 + 1, 8, 8);
		g.setGradient(null);
		
		//Left up
		g.setColor(new SKMColor(200,200,200));
		g.drawRoundRect(x + offsetX, y + offsetY, mCurrentWindowW - 1, mCurrentWindowH - 1, 8, 8);
		g.drawRoundRect(x + offsetX + 5 - 2, y + offsetY + 5 - 2,
						mCurrentWindowW - 10 + 3, mCurrentWindowH - 10 + 3, 8, 8);
	}

	/**
	 * drawTransparentGrayWindow
	 * @param g
	 * @param x
	 * @param y
	 */
	protected void drawTransparentGrayWindow(SKMGraphics g, int x, int y)
	{
		// Same layout as drawGreenGradationWindow, but the inside is filled with black at alpha
		// 120 instead of a gradient.
		int offsetX = (mWidth - mCurrentWindowW) / 2;
		int offsetY = (mHeight - mCurrentWindowH) / 2;
		int borderW = 5;
		g.setColor(SKMColor.WHITE);
		g.saveStroke();
		g.setStroke(3);
		g.drawRoundRect(x + offsetX + 2, y + offsetY + 2, mCurrentWindowW - 4, mCurrentWindowH - 4, 8, 8);
		g.restoreStroke();

		//Fill up inside
		g.setColor(new SKMColor(0, 0, 0, 120));
		g.fillRect(x + offsetX + 5 , y + offsetY + 5,
						mCurrentWindowW - 10, mCurrentWindowH - 10);
		//Left up
		g.setColor(new SKMColor(200,200,200));
		g.drawRoundRect(x + offsetX, y + offsetY, mCurrentWindowW - 1, mCurrentWindowH - 1, 8, 8);
		g.drawRoundRect(x + offsetX + 5 - 2, y + offsetY + 5 - 2,
						mCurrentWindowW - 10 + 3, mCurrentWindowH - 10 + 3, 8, 8);
	}
}
