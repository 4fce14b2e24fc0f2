/*
 * Full-screen data page with save, load and reset-all buttons over a black background with
 * explanatory text. myInit builds the buttons hidden, and they are revealed on the second run
 * after activation, with the save/load pair gated by mIsSaveLoadEnabled. Clicks open a save or
 * load dialog or a reset confirmation. The load dialog is kept so that myRun can poll it each
 * frame and, once it yields data, apply it and reset the game.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.DialogCallback;
import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMConfirmDialog;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.game.GameView;
import jp.ne.valrevex.util.andr_applet.game.SaveLoadDialog;

public class DataManagementPage extends EventBase {

  protected final SKMColor mTitleColor = new SKMColor(230, 230, 230);
  protected boolean mIsSaveLoadEnabled;
  protected boolean mIsPortrait;
  protected boolean mIsPlatformLimited;

  //ボタン
  protected MyFrameButton mSaveButton;
  protected MyFrameButton mLoadButton;
  protected MyFrameButton mResetAllDataButton;

  protected SaveLoadDialog mSaveLoadDialog;

  public DataManagementPage() {
    this(false);
  }

  public DataManagementPage(boolean isPortrait) {
    super();
    mIsPortrait = isPortrait;
    init();
  }

  @Override
  protected void myInit() {
    mIsSaveLoadEnabled = true;

    SKMI18N i18nCommon = SKM.getI18NCommon();
    //フォント
    SKMFont menuFont = new SKMFont(14);
    //ボタン
    //save_load
    mSaveButton = new MyFrameButton(i18nCommon.getString("save"), menuFont);
    mSaveButton.setVisible(false);
    addUi(mSaveButton);
    mLoadButton = new MyFrameButton(i18nCommon.getString("load"), menuFont);
    mLoadButton.setVisible(false);
    addUi(mLoadButton);

    //reset全データ削除
    mResetAllDataButton = new MyFrameButton(i18nCommon.getString("reset_all_data"), menuFont);
    mResetAllDataButton.setVisible(false);
    addUi(mResetAllDataButton);
  }
  /**
   * Also shows or hides the two buttons immediately; setActive and myRun reapply the flag, so it
   * keeps its effect across activations.
   */
  public void setSaveLoadEnabled(boolean f) {
    mIsSaveLoadEnabled = f;
    mSaveButton.setVisible(f);
    mLoadButton.setVisible(f);
  }
  public void setPlatformLimited(boolean f) {
    mIsPlatformLimited = f;
  }

  @Override
  protected void myUpdateButtonPositions() {
    SKMGraphics g = SKM.getGraphics();

    int margin = 15;

    SKMFont categoryFont = new SKMFont(SKMFont.BOLD, 20);
    g.setFont(categoryFont);

    int settingX = 70;
    // 最初のボタンのY座標
    int settingY = 70;

    mSaveButton.setXY(90, settingY);
    // Load sits 30 pixels to the right of the save button's right edge, on the same row; with save
    // at x 90, load starts at 120 plus the save width.
    mLoadButton.setXY(90 + mSaveButton.getWidth() + 30, mSaveButton.getY());

    // セーブロードの下に間隔をあけて次の設定項目を配置
    settingY += 140;

    // Here reset lands at y 210, but setActive moves it up to y 110 when save/load is disabled,
    // taking the freed row.
    mResetAllDataButton.setXY(90, settingY);

    // ボタンの下にある説明文は、ボタンのY座標からの相対位置で配置する（例: 設定ボタンのY座標 + 70）
    // paintメソッドで行います。
  }

  @Override
  public void setActive(boolean f) {
    if (f) {
      // The size is reset to the base drawing size on activation, so painting fills the base area
      // rather than the current view size.
      mDw = SKM.getManager().getBaseDrawWidth();
      mDh = SKM.getManager().getBaseDrawHeight();
    }

    super.setActive(f);

    // These run after the base class restores its saved visibility, so they override it; the
    // save/load pair stays hidden while disabled.
    mSaveButton.setVisible(f && mIsSaveLoadEnabled);
    mLoadButton.setVisible(f && mIsSaveLoadEnabled);
    mResetAllDataButton.setVisible(f);

    if (!mIsSaveLoadEnabled) {//save_load使用不可の場合
      // Dropping them from the saved list keeps a later base-class reactivation from showing them
      // again.
      mVisibledUis.remove(mSaveButton);
      mVisibledUis.remove(mLoadButton);

      mResetAllDataButton.setY(110);
    }

  }
  @Override
  public boolean mousePressed(double mx, double my, int button) {
    // While active, every press returns true, hit or not, so the manager reports it as handled;
    // the base-class mouse fields are not updated here.
    if (!isActive()) return false;

    GameView manager = SKM.getManager();

    if (mSaveButton.isHit(mx, my)) {
      // The save dialog is not stored; only the load dialog is held in a field, where myRun polls
      // it for loaded data.
      SaveLoadDialog dialog = new SaveLoadDialog(true, manager.getRegisterUserUrl());
      dialog.setPlatformLimited(mIsPlatformLimited);
      dialog.setVisible(true);
    }
    else if (mLoadButton.isHit(mx, my)) {
      mSaveLoadDialog = new SaveLoadDialog(false, manager.getRegisterUserUrl());
      mSaveLoadDialog.setPlatformLimited(mIsPlatformLimited);
      mSaveLoadDialog.setVisible(true);
    }
    else if(mResetAllDataButton.isHit(mx, my)) {
      SKMI18N i18nCommon = SKM.getI18NCommon();

      SKMConfirmDialog resetConfirmDialog = new SKMConfirmDialog("confirm_reset_all_data", i18nCommon.getString("reset_all_data"), i18nCommon.getString("confirm_reset_all_data"));
      resetConfirmDialog.setCallback(new DialogCallback() {
        @Override
        public void okPressed() {
          SKM.getManager().resetAllData();
          SKM.getManager().applySettings();
          SKM.getManager().triggerReset();
        }

        @Override
        public void cancelPressed() {

        }

      });
      resetConfirmDialog.setVisible(true);
    }

    return true;
  }

  @Override
  protected void myRun() {
    if (mIsActive) {
      // mCount is zeroed on activation and incremented after myRun, so count 1 is the second frame
      // after activation; all UIs are shown, then the save/load pair is re-hidden if disabled.
      if (mCount == 1) {
        for (int i = mUis.size() - 1; 0 <= i; i--) {
          mUis.get(i).setVisible(true);
        }
        mSaveButton.setVisible(mIsSaveLoadEnabled);
        mLoadButton.setVisible(mIsSaveLoadEnabled);
      }
    }
    if (mSaveLoadDialog != null) {
      String loadData = mSaveLoadDialog.getLoadedData();
      // A non-null result stops the BGM, applies the string as settings data and resets the game;
      // the dialog reference is kept, so the check runs again every frame.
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

    // 背景
    g.setColor(SKMColor.BLACK);
    g.fillRect(0, 0, mDw + 1, mDh + 1);

    // タイトル
    g.setFont(new SKMFont(SKMFont.BOLD, 28));
    g.setColor(mTitleColor);
    g.drawCenteringString(i18nCommon.getString("settings"), mDw / 2, 40);

    SKMFont categoryFont = new SKMFont(SKMFont.BOLD, 20);
    g.setColor(SKMColor.WHITE);
    g.setFont(categoryFont);

    // With the save button at x 90, the text starts at x 70.
    int settingX = mSaveButton.getX() - 20; // ボタンXより少し左へ

    // 1つ目のセクション: セーブ＆ロード
    g.setFont(new SKMFont(14));
    if (mIsSaveLoadEnabled) {
      // Text rows sit 70 and 100 pixels below the save button's top, for example y 140 and 170
      // when the button is at y 70; the platform notice prints even when save/load is disabled.
      g.drawString(i18nCommon.getString("explanation_save_load"), settingX, mSaveButton.getY() + 70);
    }
    if (mIsPlatformLimited) {
      g.drawString(i18nCommon.getString("platform_limited_save_load"), settingX, mSaveButton.getY() + 100);
    }
  }

}
