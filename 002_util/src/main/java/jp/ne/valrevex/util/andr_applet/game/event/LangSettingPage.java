/*
 * Settings screen with language radio buttons, sound and BGM check boxes, and save/load buttons.
 * The constructor calls init at once, so every control is created hidden and registered. The
 * layout is computed from the draw width and the portrait flag, and paint aligns its labels with
 * the first language button. A press applies sound and BGM changes right away, opens save/load
 * dialogs or records the chosen language. myRun reveals the controls on the frame where the count
 * is 1 and polls the load dialog; once data arrives, it applies the data and resets the manager.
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

/**
 * 言語設定ページ
 *
 * use SKM.getI18NCommon
 */
public class LangSettingPage extends EventBase {
    protected final SKMColor mTitleColor = new SKMColor(230, 230, 230);
    /**
     * Controls the save/load buttons and their explanation text; init sets it to true.
     */
    protected boolean mIsSaveLoadEnabled;
    protected boolean mIsPortrait;
    /**
     * Holds the language chosen on this page, read through getLang; this class does not apply it
     * itself.
     */
    protected String mLang;
    protected MyFrameButton mSaveButton;
    protected MyFrameButton mLoadButton;
    protected SKMCheckBox mSoundCheck, mBgmCheck;
    protected SKMRadioButton[] mLangButtons;
    /**
     * Only the load dialog is kept, because myRun polls it for loaded data.
     */
    protected SaveLoadDialog mSaveLoadDialog;

    public LangSettingPage() {
        this(false);
    }
    public LangSettingPage(boolean isPortrait) {
        // Set before init, because the layout depends on it.
        mIsPortrait = isPortrait;
        init();
    }

    @Override
    protected void myInit() {
        mIsSaveLoadEnabled = true;
        mLang = getLangFromSetting();
        SKMI18N i18nCommon = SKM.getI18NCommon();
        SKMFont menuFont = new SKMFont(14);
        // save, load button
        mSaveButton = new MyFrameButton(i18nCommon.getString("save"), menuFont);
        // All controls start hidden; myRun shows them on the frame where the count is 1 while
        // active.
        mSaveButton.setVisible(false);
        addUi(mSaveButton);
        mLoadButton = new MyFrameButton(i18nCommon.getString("load"), menuFont);
        mLoadButton.setVisible(false);
        addUi(mLoadButton);

        // sound, bgm check
        SKMFont checkFont = new SKMFont(14);
        SKMImage checkOnImage = new SKMImage("check_on.png");
        SKMImage checkOffImage = new SKMImage("check_off.png");
        mSoundCheck = new SKMCheckBox(i18nCommon.getString("sound"), 0, 0, false, checkFont);
        mSoundCheck.setVisible(false);
        mSoundCheck.setTextColor(SKMColor.WHITE);
        mSoundCheck.setImages(checkOnImage, checkOffImage);
        // The check boxes start out matching the current state of the players.
        mSoundCheck.setSelected(SKM.getManager().getSoundPlayer().isEnabled());
        mBgmCheck = new SKMCheckBox(i18nCommon.getString("bgm"), 0, 0, false, checkFont);
        mBgmCheck.setVisible(false);
        mBgmCheck.setTextColor(SKMColor.WHITE);
        mBgmCheck.setImages(checkOnImage, checkOffImage);
        mBgmCheck.setSelected(SKM.getManager().getBgmPlayer().isEnabled());
        addUi(mSoundCheck);
        addUi(mBgmCheck);

        // language
        SKMButtonGroup langButtonGroup = new SKMButtonGroup();
        // One radio button per supported language: the label comes from the key "lang_" plus the
        // code, and the value is the code.
        String[] langs = SKM.getManager().getSupportedLangs();
        mLangButtons = new SKMRadioButton[langs.length];
        SKMFont langFont = new SKMFont(18);
        String lang = getLangFromSetting();
        for(int i = 0; i < langs.length; i++) {
            mLangButtons[i] = new SKMRadioButton(i18nCommon.getString("lang_" + langs[i]), 0, 0, false, langFont);
            mLangButtons[i].setVisible(false);
            // Only the button whose code equals the current "lang" string starts selected.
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
        // Example in landscape with mDw=800: langX=290, with three columns 120 apart and rows 40
        // apart from y=90, so button 4 lands at (410, 130).
        int langX = mDw / 2 - (mIsPortrait ? 50 : 110);
        int numLangInRow = mIsPortrait ? 2 : 3;
        for(int i = 0; i < mLangButtons.length; i++) {
            mLangButtons[i].setXY(langX + (i % numLangInRow) * 120,
                    90 + 40 * SKMUtil.toInt(i / numLangInRow));
        }
        SKMFont categoryFont = new SKMFont(SKMFont.BOLD, 20);
        String langTitle = SKM.getI18NCommon().getString("language");
        g.setFont(categoryFont);
        int x, y;
        // The settings column starts left of the language buttons by the title's width plus 50;
        // myPaint repeats the same calculation to place the title.
        int settingX = langX - g.stringWidth(langTitle) - 50;

        int checkGap = 40;
        x = settingX;
        // The check boxes go one blank row below the last language row; with 5 languages in
        // landscape, (4/3)=1, so y=90+40*3=210.
        y = 90 + 40 * (2 + SKMUtil.toInt((mLangButtons.length-1) / numLangInRow));
        mSoundCheck.setXY(x, y);
        mSoundCheck.setXY(x, y);
        // The BGM box sits 40 to the right of the sound box.
        x += mSoundCheck.getWidth() + 40;
        mBgmCheck.setXY(x, y);
        // The save and load buttons sit 110 below the check boxes, 30 apart on the same row.
        mSaveButton.setXY(settingX + 20, y + 110);
        mLoadButton.setXY(settingX + 20 + mSaveButton.getWidth() + 30, mSaveButton.getY());
    }

    @Override
    public void setActive(boolean f) {
        if(f) {
            // The base size is restored before the UIs are shown again.
            mDw = SKM.getManager().getBaseDrawWidth();
            mDh = SKM.getManager().getBaseDrawHeight();
        }
        super.setActive(f);
        mSaveButton.setVisible(f && mIsSaveLoadEnabled);
        mLoadButton.setVisible(f && mIsSaveLoadEnabled);
        // When disabled, the buttons are dropped from the restore list, so a later reactivation
        // does not bring them back.
        if(!mIsSaveLoadEnabled) {
            mVisibledUis.remove(mSaveButton);
            mVisibledUis.remove(mLoadButton);
        }
    }

    @Override
    public boolean mousePressed(double mx, double my, int button) {
        if(!isActive()) return false;
        GameView manager = SKM.getManager();

        // The player's enabled state and the saved setting both follow the check box; turning
        // sound off also stops any sound that is playing.
        if(mSoundCheck.isHit(mx, my)) {
            SKM.getSoundPlayer().setEnabled(mSoundCheck.isSelected());
            SKM.getManager().setSetting("isSoundEnabled", mSoundCheck.isSelected());
            if(!mSoundCheck.isSelected()) {
                manager.stopAllSounds();
            }
        } else if(mBgmCheck.isHit(mx, my)) {
            SKM.getBgmPlayer().setEnabled(mBgmCheck.isSelected());
            SKM.getManager().setSetting("isBgmEnabled", mBgmCheck.isSelected());
            // BGM plays when checked and pauses when unchecked.
            if(mBgmCheck.isSelected()) {
                SKM.getBgmPlayer().play();
            } else {
                SKM.getBgmPlayer().pause();
            }
        } else if(mSaveButton.isHit(mx, my)) {
            // The save dialog is not kept, since nothing needs to be polled from it.
            new SaveLoadDialog(true, manager.getRegisterUserUrl()).setVisible(true);
        } else if(mLoadButton.isHit(mx, my)) {
            mSaveLoadDialog = new SaveLoadDialog(false, manager.getRegisterUserUrl());
            mSaveLoadDialog.setVisible(true);
        } else {
            // Reached only when no other control was hit; returns false if no language button was
            // hit either.
            for(int i = 0; i < mLangButtons.length; i++) {
                if(mLangButtons[i].isHit(mx, my)) {
                    mLang = mLangButtons[i].getValue();
                    return true; // 言語変更時は return
                }
            }
            return false;
        }
        return true;
    }
    @Override
    protected void myRun() {
        // Because mCount resets on reactivation and phase changes, this reveal fires again each
        // time, then reapplies the save/load flag.
        if(mIsActive && mCount == 1) {
            for(int i = mUis.size()-1; 0 <= i; i--) {
                mUis.get(i).setVisible(true);
            }
            mSaveButton.setVisible(mIsSaveLoadEnabled);
            mLoadButton.setVisible(mIsSaveLoadEnabled);
        }
        // Polled every frame while a load dialog exists; loaded data stops BGM, applies the
        // settings string and resets the manager.
        if(mSaveLoadDialog != null) {
            String loadData = mSaveLoadDialog.getLoadedData();
            if(loadData != null) {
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
        g.fillRect(0, 0, mDw, mDh);
        g.setFont(new SKMFont(SKMFont.BOLD, 28));
        g.setColor(mTitleColor);
        g.drawCenteringString(i18nCommon.getString("settings"), mDw / 2, 40);
        SKMFont categoryFont = new SKMFont(SKMFont.BOLD, 20);
        g.setColor(SKMColor.WHITE);
        g.setFont(categoryFont);
        String langTitle = i18nCommon.getString("language");
        // Depends on at least one supported language and on the positions already computed.
        int langX = mLangButtons[0].getX();
        int settingX = langX - g.stringWidth(langTitle) - 50;
        g.drawString(langTitle, settingX, 110);
        if(mIsSaveLoadEnabled) {
            g.setFont(new SKMFont(14));
            // The explanation is drawn 15 above the save button.
            g.drawString(i18nCommon.getString("explanation_save_load"), settingX, mSaveButton.getY() - 15);
        }
    }
}
