/*
 * Settings screen for picking a display language, toggling sound effects and background music, and
 * opening save or load dialogs. myInit builds every control hidden and registers it with addUi.
 * myUpdateButtonPositions lays the controls out against mDw, which setActive refreshes from the
 * manager's base draw size. myRun reveals the controls once activation has begun and polls a
 * pending load dialog. mousePressed applies the sound toggles at once but only records the chosen
 * language in mLang, which callers read through getLang.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMButtonGroup;
import jp.ne.valrevex.util.andr_applet.SKMCheckBox;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMRadioButton;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.andr_applet.game.SaveLoadDialog;

public class LangSettingPage extends EventBase {

	protected final SKMColor mTitleColor = new SKMColor(230, 230, 230);
	protected boolean mIsSaveLoadEnabled;
	protected boolean mIsPortrait;

	protected String mLang;

	protected MyFrameButton mSaveButton;
	protected MyFrameButton mLoadButton;
	protected SKMCheckBox mSoundCheck;
	protected SKMCheckBox mBgmCheck;
	protected SKMRadioButton[] mLangButtons;

	protected SaveLoadDialog mSaveLoadDialog;

	public LangSettingPage() {

		this(false);
	}

	public LangSettingPage(boolean isPortrait) {

		mIsPortrait = isPortrait;
		init();
	}

	@Override
	protected void myInit() {

		mIsSaveLoadEnabled = true;
		// mLang starts as the current language, so getLang returns it unchanged when no language
		// button is pressed.
		mLang = getLangFromSetting();

		SKMI18N i18nCommon = SKM.getI18NCommon();
		SKMFont menuFont = new SKMFont(14);
		mSaveButton = new MyFrameButton(i18nCommon.getString("save"), menuFont);
		mSaveButton.setVisible(false);
		addUi(mSaveButton);
		mLoadButton = new MyFrameButton(i18nCommon.getString("load"), menuFont);
		mLoadButton.setVisible(false);
		addUi(mLoadButton);

		SKMFont checkFont = new SKMFont(14);

		// The image base path is switched only while the two check images load from the library's
		// resource folder, then restored so later image loads use the previous path.
		String baseImagePath = SKMImage.getBasePath();
		SKMImage.setBasePath("jp/ne/valrevex/util/andr_applet/res/image/");
		SKMImage checkOnImage = new SKMImage("w_check_on.png");
		SKMImage checkOffImage = new SKMImage("w_check_off.png");
		SKMImage.setBasePath(baseImagePath);

		mSoundCheck = new SKMCheckBox(i18nCommon.getString("sound"), 0, 0, false, checkFont);
		mSoundCheck.setVisible(false);
		mSoundCheck.setTextColor(SKMColor.WHITE);
		mSoundCheck.setImages(checkOnImage, checkOffImage);
		mSoundCheck.setSelected(SKM.getManager().getSoundPlayer().isEnabled());

		mBgmCheck = new SKMCheckBox(i18nCommon.getString("bgm"), 0, 0, false, checkFont);
		mBgmCheck.setVisible(false);
		mBgmCheck.setTextColor(SKMColor.WHITE);
		mBgmCheck.setImages(checkOnImage, checkOffImage);
		mBgmCheck.setSelected(SKM.getManager().getBgmPlayer().isEnabled());

		addUi(mSoundCheck);
		addUi(mBgmCheck);

		SKMButtonGroup langButtonGroup = new SKMButtonGroup();
		String[] langs = SKM.getManager().getSupportedLangs();
		mLangButtons = new SKMRadioButton[langs.length];
		SKMFont langFont = new SKMFont(18);
		String lang = getLangFromSetting();
		for (int i = 0; i < langs.length; i++) {
			mLangButtons[i] = new SKMRadioButton(i18nCommon.getString("lang_" + langs[i]), 0, 0, false, langFont);
			mLangButtons[i].setVisible(false);
			// A button is preselected only when its code equals the current language string; if
			// none match, no language button starts selected.
			mLangButtons[i].setSelected(lang.equals(langs[i]));
			mLangButtons[i].setValue(langs[i]);
			mLangButtons[i].setColors(SKMColor.WHITE, SKMColor.GRAY);

			langButtonGroup.add(mLangButtons[i]);
			addUi(mLangButtons[i]);
		}
		SKMButton.setSameWidth(0, mLangButtons);
	}

	private final String getLangFromSetting() {

		return SKM.getI18NCommon().getString("lang");
	}

	public String getLang() {
		return mLang;
	}

	public void setSaveLoadEnabled(boolean f) {

		mIsSaveLoadEnabled = f;
		mSaveButton.setVisible(f);
		mLoadButton.setVisible(f);
	}

	@Override
	protected void myUpdateButtonPositions() {

		SKMGraphics g = SKM.getGraphics();

		int margin = 15;
		// For example, with mDw 800 in landscape, langX is 400 - 110 = 290, giving columns at 290,
		// 410 and 530.
		int langX = mDw / 2 - (mIsPortrait ? 50 : 110);

		int numLangInRow = (mIsPortrait ? 2 : 3);
		for (int i = 0; i < mLangButtons.length; i++) {
			// Buttons fill rows left to right; in portrait (two per row), i = 3 gives x = langX +
			// 120 and y = 90 + 40 * 1 = 130.
			mLangButtons[i].setXY(langX + i % numLangInRow * 120, 90 + 40 * SKMUtil.toInt(i / numLangInRow));
		}

		SKMFont categoryFont = new SKMFont(SKMFont.BOLD, 20);
		g.setFont(categoryFont);
		int settingX = 70;
		int checkGap = 40;
		int x = settingX;
		// The sound row sits one empty row below the last language row: five languages in
		// landscape give (5 - 1) / 3 = 1, so soundY = 90 + 40 * 3 = 210 while the last language
		// row is at 130.
		int soundY = 90 + 40 * (2 + SKMUtil.toInt((mLangButtons.length - 1) / numLangInRow));
		mSoundCheck.setXY(x, soundY);
		mSoundCheck.setXY(x, soundY);
		x += mSoundCheck.getWidth() + checkGap;
		mBgmCheck.setXY(x, soundY);

		mSaveButton.setXY(90, soundY + 110);
		mLoadButton.setXY(90 + mSaveButton.getWidth() + 30, mSaveButton.getY());

	}

	@Override
	public void setActive(boolean f) {

		if (f) {
			// The draw size is reread on activation so layout and painting follow the manager's
			// current base size.
			mDw = SKM.getManager().getBaseDrawWidth();
			mDh = SKM.getManager().getBaseDrawHeight();
		}
		super.setActive(f);
		mSaveButton.setVisible(f && mIsSaveLoadEnabled);
		mLoadButton.setVisible(f && mIsSaveLoadEnabled);
		// When save/load is disabled the two buttons are also taken out of mVisibledUis, not only
		// hidden.
		if (!mIsSaveLoadEnabled) {
			mVisibledUis.remove(mSaveButton);
			mVisibledUis.remove(mLoadButton);
		}
	}

	@Override
	public boolean mousePressed(double mx, double my, int button) {

		if (!isActive()) {
			return false;
		}

		GameView manager = SKM.getManager();
		// isSelected() is taken as the new state: it is applied to the player and stored under the
		// setting key, and turning sound off also stops sounds already playing.
		if (mSoundCheck.isHit(mx, my)) {
			SKM.getSoundPlayer().setEnabled(mSoundCheck.isSelected());
			SKM.getManager().setSetting("isSoundEnabled", mSoundCheck.isSelected());
			if (!mSoundCheck.isSelected()) {
				manager.stopAllSounds();
			}
		} else if (mBgmCheck.isHit(mx, my)) {
			SKM.getBgmPlayer().setEnabled(mBgmCheck.isSelected());
			SKM.getManager().setSetting("isBgmEnabled", mBgmCheck.isSelected());
			// Enabling BGM resumes playback with play, while disabling only pauses it.
			if (mBgmCheck.isSelected()) {
				SKM.getBgmPlayer().play();
			} else {
				SKM.getBgmPlayer().pause();
			}

		} else if (mSaveButton.isHit(mx, my)) {
			(new SaveLoadDialog(true, manager.getRegisterUserUrl())).setVisible(true);

		} else if (mLoadButton.isHit(mx, my)) {
			// Only the load dialog is kept in a field, because myRun polls it for loaded data; the
			// save dialog is not tracked.
			mSaveLoadDialog = new SaveLoadDialog(false, manager.getRegisterUserUrl());
			mSaveLoadDialog.setVisible(true);

		} else {
			for (int i = 0; i < mLangButtons.length; i++) {
				if (mLangButtons[i].isHit(mx, my)) {
					// The language is only recorded here, not applied; the method returns true
					// when any control is hit and false otherwise.
					mLang = mLangButtons[i].getValue();
					return true;
				}
			}
			return false;
		}

		return true;
	}

	@Override
	protected void myRun() {

		// On the frame where mCount is 1 while active, every registered UI is shown, then save and
		// load are set back according to mIsSaveLoadEnabled.
		if (mIsActive && mCount == 1) {
			for (int i = mUis.size() - 1; 0 <= i; i--) {
				mUis.get(i).setVisible(true);
			}
			mSaveButton.setVisible(mIsSaveLoadEnabled);
			mLoadButton.setVisible(mIsSaveLoadEnabled);
		}

		// Each frame checks the load dialog; once it yields data, BGM is stopped, the data is
		// applied as settings and the manager is reset.
		if (mSaveLoadDialog != null) {
			String loadData = mSaveLoadDialog.getLoadedData();
			if (loadData != null) {
				SKM.getBgmPlayer().stop(true);
				SKM.getManager().applySettingDataString(loadData);
				SKM.getManager().reset();
			}
		}

	}

	@Override
	protected void myPaint(SKMGraphics g) {

		SKMI18N i18nCommon = SKM.getI18NCommon();

		g.setColor(SKMColor.BLACK);
		// Filling one pixel past the draw size covers the right and bottom edges.
		g.fillRect(0, 0, mDw + 1, mDh + 1);

		g.setFont(new SKMFont(SKMFont.BOLD, 28));
		g.setColor(mTitleColor);
		g.drawCenteringString(i18nCommon.getString("settings"), mDw / 2, 40);

		SKMFont categoryFont = new SKMFont(SKMFont.BOLD, 20);
		g.setColor(SKMColor.WHITE);
		g.setFont(categoryFont);
		String langTitle = i18nCommon.getString("language");
		int langX = mLangButtons[0].getX();
		// The language title ends 50 pixels left of the first language button; with langX 290 and
		// a 100-pixel title it starts at 140.
		int langTitleX = langX - g.stringWidth(langTitle) - 50;
		int settingX = 70;

		g.drawString(langTitle, langTitleX, 110);

		if (mIsSaveLoadEnabled) {
			g.setFont(new SKMFont(14));
			// The explanation is drawn 15 pixels above the save button, so it follows that
			// button's layout position.
			g.drawString(i18nCommon.getString("explanation_save_load"), settingX, mSaveButton.getY() - 15);
		}

	}

}
