/*
 * Runs a page where the player browses categories of names, picks a row, edits that name in a text
 * field and saves it as a setting keyed by the i18n extension prefix plus the name key, with any
 * alias keys receiving the same value. Categories must be registered with addNameSet before the
 * page is activated, because setActive(true) calls makeList, which reads the current category's
 * keys. Presses are routed in a fixed order: category arrows, enable checkbox, Apply, Default,
 * Default All, then the list area. Dragging the list scrolls the rows, and a near-stationary
 * release selects a row, which fills the field and the explanation lines that myPaint draws.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.DummyScroll;
import jp.ne.valrevex.util.andr_applet.Restorer;
import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMCheckBox;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMMap;
import jp.ne.valrevex.util.andr_applet.SKMStringFuncs;
import jp.ne.valrevex.util.andr_applet.SKMTextField;
import jp.ne.valrevex.util.andr_applet.SKMUI;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.ScrollCallback;

public class NameSettingPage extends EventBase
{
  /**
   * In the default phase every UI is shown; in processing, myRun counts mCount down while mMessage
   * is null, or returns to default when mCount reaches 140.
   */
  private static final int PHASE_DEFAULT = 0;
  private static final int PHASE_PROCESSING = 1;

  /**
   * Set only by a press inside the list rectangle; while set, drags scroll the rows, and it is
   * cleared on release.
   */
  private boolean mIsRowGrabbed;
  /**
   * Set by Apply, Default and Default All, cleared each time the page is activated, and read
   * through isChanged.
   */
  private boolean mIsChanged;

  private int mListX;
  private int mListY;
  private int mListW;
  private int mListH;
  private int mRowH;
  /**
   * Shared by the category label and both arrow buttons, 40 pixels above the list top.
   */
  private int mCategoryCenterY;
  private int mUiX;
  /**
   * Indexes the parallel arrays mCategories, mDefaultNameKeys and mExplanationKeys, and wraps
   * around at both ends in mousePressed.
   */
  private int mSelectedCategoryIndex;
  /**
   * -1 means no row is selected; makeList resets it to -1.
   */
  private int mSelectedRowIndex;
  /**
   * Stays between 0 and the negative overflow of the rows past the list height, so rows only move
   * upward.
   */
  private int mListOffsetY;
  /**
   * Pixel width of the widest category label, used to keep the arrow buttons clear of any label.
   */
  private int mMaxCategoryLen;
  private String mMessage;
  private String mNotAvailableMessage;
  private String mDecideSound;
  private String mNameSettingAvailableKey;
  private String mNameSettingCheckKey;


  private DummyScroll mListScroll;

  //categories
  private SKMArray<String> mCategories;
  /**
   * The selected row's explanation, split into lines that fit half the draw width minus 40.
   */
  private SKMArray<String> mExplanationLines;
  private SKMArray<String[]> mDefaultNameKeys;
  private SKMArray<String[]> mExplanationKeys;

  private SKMArray<NameRow> mRows;

  /**
   * Maps a name key to extra setting keys that are written or removed together with it.
   */
  private SKMMap<String, String[]> mKeyAliasMap;

  private SKMCheckBox mNameSettingOnCheck;
  private SKMColor mTitleColor;
  private SKMFont mTitleFont;
  private SKMFont mUiFont;

  private SettingChangeArrowButton
    mChangeCategoryUpButton,
    mChangeCategoryDownButton;
  private SKMTextField mNameField;
  private MyFrameButton
    mApplyButton,
    mDefaultButton,
    mDefaultAllButton,
    mRestoreButton;

  public NameSettingPage()
  {
    init();
  }

  protected void myInit()
  {
    mDw = mGameManager.getBaseDrawWidth();
    mDh = mGameManager.getBaseDrawHeight();

    SKMI18N i18n = SKM.getI18NCommon();
    //defaults
    mListX = 90;
    mListY = 140;
    // The list takes the left half, for example a width of 800 gives 290 pixels, spanning x 90 to
    // 380.
    mListW = mDw / 2 - 110;
    mListH = 240;
    mRowH = 30;
    mCategoryCenterY = mListY - 40;
    mSelectedRowIndex = -1;

    mNotAvailableMessage
      = SKM.getI18NCommon().getReplacedString("iap_option_disabled_message", i18n);

    mNameSettingAvailableKey = "nsava";

    mNameSettingCheckKey = mGameManager.getNameSettingCheckKey();

    mCategories = new SKMArray<String>();
    mExplanationLines = new SKMArray<String>();
    mDefaultNameKeys = new SKMArray<String[]>();
    mExplanationKeys = new SKMArray<String[]>();
    mKeyAliasMap = new SKMMap<String, String[]>();
    mRows = new SKMArray<NameRow>();

    mTitleColor = new SKMColor(230, 230, 230);
    mTitleFont = new SKMFont(SKMFont.BOLD, 28);
    mUiFont = new SKMFont(14);

    mChangeCategoryUpButton = new SettingChangeArrowButton(true);
    mChangeCategoryDownButton = new SettingChangeArrowButton(false);
    //UI
    
    boolean isNameSettingAvailable = mGameManager.isNameSettingAvailable();
    // The image base path is switched only while the checkbox images load, then restored so other
    // image loading is unaffected.
    String image_base = SKMImage.getBasePath();
    SKMImage.setBasePath("jp/ne/valrevex/util/andr_applet/res/image/");
    SKMImage check_on = new SKMImage("w_check_on.png");
    SKMImage check_off = new SKMImage("w_check_off.png");
    SKMImage.setBasePath(image_base);
    // The label is the localized enable text with "$s" replaced by the localized name_settings
    // string.
    mNameSettingOnCheck
    = new SKMCheckBox(i18n.getString("enable_check").replace("$s", i18n.getString("name_settings")),
                      0, 0, true, mUiFont);
    mNameSettingOnCheck.setEnabled(isNameSettingAvailable);
    mNameSettingOnCheck.setTextColor(SKMColor.WHITE);
    mNameSettingOnCheck.setDisabledTextColor(SKMColor.GRAY);
    mNameSettingOnCheck.setImages(check_on, check_off);
    
    mNameField = new SKMTextField();
    
    mNameField.setBackgroundColor(SKMColor.WHITE);
    mApplyButton = new MyFrameButton(i18n.getString("apply"), mUiFont);
    mDefaultButton = new MyFrameButton(i18n.getString("default_"), mUiFont);
    mDefaultAllButton = new MyFrameButton(i18n.getString("default_all"), mUiFont);
    mRestoreButton = new MyFrameButton(i18n.getString("iap_restore"), mUiFont);
    // Created and registered, but hidden from the start.
    mRestoreButton.setVisible(false);

    addUi(mChangeCategoryUpButton);
    addUi(mChangeCategoryDownButton);
    addUi(mNameSettingOnCheck);
    addUi(mNameField);
    addUi(mApplyButton);
    addUi(mDefaultButton);
    addUi(mRestoreButton);
    addUi(mDefaultAllButton);

    // The page starts inactive, which also hides the scroll and the arrow buttons.
    setActive(false);
  }

  protected void myUpdateButtonPositions()
  {
    // Layout may be requested before myInit has created the controls, so it does nothing until
    // then.
    if(mChangeCategoryUpButton == null) return;
    mDw = mGameManager.getBaseDrawWidth();
    mListW = mDw / 2 - 110;
    int xx = mListX + mListW / 2;
    // The up arrow sits right of the widest label and the down arrow left of it, for example
    // centre 235, label width 100 and button width 20 give 305 and 165.
    mChangeCategoryUpButton.setCenterXY(xx + mMaxCategoryLen / 2 + mChangeCategoryUpButton.getWidth(),
                                        mCategoryCenterY);
    mChangeCategoryDownButton.setCenterXY(xx - mMaxCategoryLen / 2 - mChangeCategoryDownButton.getWidth(),
                                          mCategoryCenterY);

    // The right-hand column starts 30 pixels past the centre, with the checkbox, the field, Apply
    // with Default, and Default All stacked 50 pixels apart.
    mUiX = mDw / 2 + 30;
    int yy = 50;

    mNameSettingOnCheck.setXY(mUiX, mListY);
    mNameField.setSize(200, 32);
    mNameField.setXY(mUiX, mListY + yy);

    SKMUI.layoutHorizontalLeft(mUiX, mListY + yy * 2, 20,
                               mApplyButton,
                               mDefaultButton);
    mDefaultAllButton.setXY(mUiX, mListY + yy * 3);

    mRestoreButton.setCenterXY(70 + mRestoreButton.getWidth() / 2, 440);

    //adjust list scroll
    if(mListScroll != null)
    {
      // The 20-pixel scroll bar sits inside the list's right edge, matching the width subtracted
      // when clipping and framing the list.
      mListScroll.setXY(mListX + mListW - 20, mListY);
    }

  }

  protected void mySetPhase(int phase)
  {
    // Any phase other than default hides every registered UI, including the scroll.
    for(int i = mUis.size() - 1; 0 <= i; i--)
    {
      mUis.get(i).setVisible(phase == PHASE_DEFAULT);
    }
  }

  public boolean isChanged()
  {
    return mIsChanged;
  }

  public void setRestorer(Restorer restorer)
  {
  }

  public void setSettingAvailable()
  {
    setSettingAvailable(mGameManager.getBooleanSetting(mNameSettingAvailableKey, false));
  }

  /**
   * Persists the availability flag at once; the editing controls follow the checkbox selection,
   * not f.
   */
  public void setSettingAvailable(boolean f)
  {
    mNameSettingOnCheck.setEnabled(f);
    mGameManager.setSetting(mNameSettingAvailableKey, f);
    mGameManager.saveSettings();
    setSettingUiEnabled(mNameSettingOnCheck.isSelected());
  }

  private void setSettingUiEnabled(boolean f)
  {
    mNameField.setEnabled(f);
    mApplyButton.setEnabled(f);
    mDefaultButton.setEnabled(f);
    mDefaultAllButton.setEnabled(f);
  }

  public void setNotAvailableMessage(String message)
  {
    mNotAvailableMessage = message;
  }

  /**
   * Changing the key also reloads availability from the stored value under the new key.
   */
  public void setNameSettingAvailableKey(String key)
  {
    mNameSettingAvailableKey = key;
    setSettingAvailable(mGameManager.getBooleanSetting(key, false));
  }

  /**
   * The three arguments are kept at the same index; explanations may be null or shorter than the
   * names, which selectRow allows for.
   */
  public void addNameSet(String category, String[] defaultNameKeys, String[] explanations)
  {
    mCategories.add(category);
    mDefaultNameKeys.add(defaultNameKeys);
    mExplanationKeys.add(explanations);
  }

  public void setKeyAliases(String key, String[] aliases)
  {
    mKeyAliasMap.put(key, aliases);
  }

  public void setTitleColor(SKMColor color)
  {
    mTitleColor = color;
  }

  public void setTitleFont(SKMFont font)
  {
    mTitleFont = font;
  }

  public void setUiFont(SKMFont font)
  {
    mUiFont = font;
  }
  public void setDecideSound(String name)
  {
    mDecideSound = name;
  }
  private void playDecideSound()
  {
    if(mDecideSound != null)
    {
      mGameManager.playSound(mDecideSound);
    }
  }
  /**
   * Rebuilds the rows of the current category from scratch, dropping the selection, the field
   * text, the explanation and the scroll position.
   */
  public void makeList()
  {
    mListOffsetY = 0;
    mSelectedRowIndex = -1;
    mExplanationLines.clear();
    mNameField.setText("");

    mRows.clear();

    //maxlen of categories
    SKMGraphics g = SKM.getGraphics();
    g.setFont(mUiFont);
    mMaxCategoryLen = 0;
    for(int i = mCategories.size() - 1; 0 <= i; i--)
    {
      int len = g.stringWidth(mCategories.get(i));
      if(mMaxCategoryLen < len)
      {
        mMaxCategoryLen = len;
      }
    }

    // Row labels are resolved with extensions enabled whatever the global flag is, and the
    // previous flag is restored afterwards.
    boolean tmpIsExtensionEnabled = SKMI18N.isExtensionEnabled();
    SKMI18N.setExtensionEnabled(true);

    String[] keys = mDefaultNameKeys.get(mSelectedCategoryIndex);
    SKMI18N i18n = SKM.getI18N();
    for(int i = 0; i < keys.length; i++)
    {
      String name = i18n.getReplacedString(keys[i]);
      // Each row is stacked by row height, for example row 3 starts at y 140 + 3 * 30 = 230.
      NameRow row = new NameRow(name,
                                mListX, mListY + i * mRowH,
                                mListW, mRowH);
      mRows.add(row);
    }

    SKMI18N.setExtensionEnabled(tmpIsExtensionEnabled);

    // The old scroll is unregistered so only the newly built one stays among the UIs.
    if(mListScroll != null)
    {
      removeUi(mListScroll);
    }

    mListScroll = new DummyScroll();
    mListScroll.setCallback(new ScrollCallback()
                            {
                              public void scrolled(int x, int y)
                              {
                                // Scrolling moves every row and keeps mListOffsetY matching the
                                // scroll position.
                                mListOffsetY = -y;
                                for(int j = mRows.size() - 1; 0 <= j; j--)
                                {
                                  mRows.get(j).setOffsetXY(-x, -y);
                                }
                              }
                            });

    mListScroll.setSize(20, mListH);
    // The inner height equals all rows, for example 10 rows give 300 against a 240-pixel list, so
    // 60 pixels can scroll.
    mListScroll.setInnerSize(40, mRows.size() * mRowH);
    mListScroll.setVisible(true);

    //add as UI
    addUi(mListScroll);

    updateButtonPositions();
  }

  public void setActive(boolean f)
  {
    // Leaving while processing first returns to the default phase, which makes the UIs visible
    // again before deactivation.
    if(f == false && mPhase == PHASE_PROCESSING)
    {
      setPhase(PHASE_DEFAULT);
    }
    super.setActive(f);
    if(mListScroll != null)
    {
      mListScroll.setVisible(f);
    }
    mChangeCategoryUpButton.setVisible(f);
    mChangeCategoryDownButton.setVisible(f);
    if(f)
    {
      // The checkbox is selected only when name setting is available and the stored check flag is
      // true.
      mNameSettingOnCheck.setSelected(mGameManager.isNameSettingAvailable()
                                      && mGameManager.getBooleanSetting(mNameSettingCheckKey, false));

      setSettingUiEnabled(mNameSettingOnCheck.isSelected());
      
      // The list is rebuilt on each activation, so names saved earlier are shown with their
      // current values.
      makeList();
      updateButtonPositions();
      
      mIsChanged = false;
    }
  }

  protected void myRun()
  {
    if(mPhase == PHASE_PROCESSING)
    {
      if(mMessage == null)
      {
        mCount--;
      }
      else
      {
        if(mCount == 140) setPhase(PHASE_DEFAULT);
      }
    }
  }

  public boolean mousePressed(double mx, double my, int button)
  {
    if(mChangeCategoryUpButton.isHit(mx, my))
    {
      // Moving past the last category wraps to the first, and the down arrow wraps the other way.
      if(mCategories.size() <= ++mSelectedCategoryIndex)
      {
        mSelectedCategoryIndex = 0;
      }
      makeList();
      playDecideSound();
      return true;
    }
    if(mChangeCategoryDownButton.isHit(mx, my))
    {
      if(--mSelectedCategoryIndex < 0)
      {
        mSelectedCategoryIndex = mCategories.size() - 1;
      }
      makeList();
      playDecideSound();
      return true;
    }
    // A hit on the checkbox is consumed even when it is disabled; in that case the not-available
    // alert and a beep are shown instead.
    if(mNameSettingOnCheck.isHit(mx, my, false, true))
    {
      if(mNameSettingOnCheck.isEnabled())
      {
        mNameSettingOnCheck.isHit(mx, my);
        boolean isSettingOn = mNameSettingOnCheck.isSelected();
        setSettingUiEnabled(isSettingOn);
        // The global extension flag follows both availability and the checkbox, and the choice is
        // saved at once.
        SKMI18N.setExtensionEnabled(mGameManager.isNameSettingAvailable() && isSettingOn);
        mGameManager.setSetting(mNameSettingCheckKey, isSettingOn);
        mGameManager.saveSettings();
      }
      else
      {
        mGameManager.showAlertDialog("", mNotAvailableMessage);
        mGameManager.playSound("beep");
      }
      return true;
    }
    if(mApplyButton.isHit(mx, my))
    {
      // With no row selected, Apply does not consume the press.
      if(mSelectedRowIndex == -1) return false;
      //set name
      String newName = mNameField.getText();
      String nameKey = mDefaultNameKeys.get(mSelectedCategoryIndex)[mSelectedRowIndex];
      String keyPrefix = SKMI18N.getExtensionPrefix();
      String[] keyAliases = mKeyAliasMap.get(nameKey);
      // If the entered name equals the base string for the key, the override and its aliases are
      // removed so the default applies; otherwise the new name is stored under the prefixed key
      // and every alias.
      if(SKM.getI18N().getString(nameKey, false).equals(newName))
      {
        mGameManager.removeSetting(keyPrefix + nameKey);
        if(keyAliases != null)
        {
          for(int i = keyAliases.length - 1; 0 <= i; i--)
          {
            mGameManager.removeSetting(keyPrefix + keyAliases[i]);
          }
        }
      }
      else
      {
        mGameManager.setSetting(keyPrefix + nameKey, newName);
        if(keyAliases != null)
        {
          for(int i = keyAliases.length - 1; 0 <= i; i--)
          {
            mGameManager.setSetting(keyPrefix + keyAliases[i], newName);
          }
        }
      }
      mGameManager.saveSettings();
      // Rebuilding shows the saved name but also clears the selection and the field.
      makeList();
      playDecideSound();
      mIsChanged = true;
      return true;
    }
    if(mDefaultButton.isHit(mx, my))
    {
      // Default only fills the field; nothing is saved until Apply is pressed.
      if(mSelectedRowIndex == -1) return false;
      //put the default name into the field
      mNameField.setText(SKM.getI18N().getReplacedString(mDefaultNameKeys.get(mSelectedCategoryIndex)[mSelectedRowIndex], false));
      playDecideSound();
      mIsChanged = true;
      return true;
    }
    if(mDefaultAllButton.isHit(mx, my))
    {
      //reset all names of the category
      String keyPrefix = SKMI18N.getExtensionPrefix();
      String[] keys = mDefaultNameKeys.get(mSelectedCategoryIndex);
      for(int i = keys.length - 1; 0 <= i; i--)
      {
        String[] keyAliases = mKeyAliasMap.get(keys[i]);
        mGameManager.removeSetting(keyPrefix + keys[i]);
        if(keyAliases != null)
        {
          for(int j = keyAliases.length - 1; 0 <= j; j--)
          {
            mGameManager.removeSetting(keyPrefix + keyAliases[j]);
          }
        }
      }
      mGameManager.saveSettings();
      makeList();
      playDecideSound();
      mIsChanged = true;
      return true;
    }
    // The bounds are strict, so a press exactly on the list border is not grabbed.
    if(mListX < mx && mx < mListX + mListW
       && mListY < my && my < mListY + mListH)
    {
      mMousePrevX = mx;
      mMousePressedX = mx;
      mMousePrevY = my;
      mMousePressedY = my;
      mIsRowGrabbed = true;
      return true;
    }
    return false;
  }

  public boolean mouseDragged(double mx, double my)
  {
    if(mIsRowGrabbed)
    {
      // This is the negative overflow, for example 10 rows give -(300 - 240) = -60; when the rows
      // are shorter than the list, the value is positive and dragging is ignored.
      int maxScrollSize = -(mRows.size() * mRowH - mListH);
      if(-maxScrollSize < 0)
      {
        return true;
      }
      // The offset accumulates the vertical pointer movement and is clamped to the range from
      // maxScrollSize to 0.
      mListOffsetY += SKMUtil.toInt(my - mMousePrevY);
      mMousePrevY = my;
      if(0 < mListOffsetY)
      {
        mListOffsetY = 0;
      }
      else
        if(mListOffsetY < maxScrollSize)
        {
          mListOffsetY = maxScrollSize;
        }

      for(int i = mRows.size() - 1; 0 <= i; i--)
      {
        mRows.get(i).setOffsetXY(0, mListOffsetY);
      }
    }
    return true;
  }

  public boolean mouseReleased(double mx, double my, int button)
  {
    if(mIsRowGrabbed)
    {
      mIsRowGrabbed = false;
      double dx = mx - mMousePressedX;
      double dy = my - mMousePressedY;
      //treat as a tap only if the pointer barely moved
      if(dx * dx + dy * dy < 100)
      {
        for(int i = mRows.size() - 1; 0 <= i; i--)
        {
          if(mRows.get(i).isHit(mx, my))
          {
            selectRow(i);
            return true;
          }
        }
      }
    }
    return false;
  }

  public boolean mouseWheelMoved(int rotation)
  {
    // The wheel scrolls by whole rows through the scroll, whose callback moves the rows.
    mListScroll.scroll(0, rotation * mRowH);
    return true;
  }

  /**
   * Only one row is highlighted at a time, because the previous selection is cleared before the
   * new index is stored.
   */
  private void selectRow(int rowIndex)
  {
    if(mSelectedRowIndex != -1)
    {
      mRows.get(mSelectedRowIndex).setSelected(false);
    }
    mSelectedRowIndex = rowIndex;
    if(rowIndex == -1) return;
    mNameField.setText(mRows.get(rowIndex).getText());

    String[] explanationKeys = mExplanationKeys.get(mSelectedCategoryIndex);
    // When this category has no explanation for the row, the explanation lines are left unchanged.
    if(explanationKeys != null
       && mSelectedRowIndex < explanationKeys.length)
    {
      SKMI18N i18n = SKM.getI18N();
      String explanation = i18n.getReplacedString(explanationKeys[mSelectedRowIndex]);
      mExplanationLines
      = SKMStringFuncs.getCutString(explanation, (mDw / 2 - 40), mUiFont);
    }

    mRows.get(rowIndex).setSelected(true);
  }

  protected void myPaint(SKMGraphics g)
  {
    SKMI18N i18n = SKM.getI18NCommon();
    g.setColor(SKMColor.BLACK);
    // The extra pixel on each side makes sure the background covers the right and bottom edges.
    g.fillRect(0, 0, mDw + 1, mDh + 1);
    g.setFont(mTitleFont);
    g.setColor(mTitleColor);
    g.drawCenteringString(i18n.getString("name_settings"), mDw / 2, 40);
    if(mPhase == PHASE_DEFAULT)
    {
      //category
      g.setFont(mUiFont);
      g.drawCenteringString(mCategories.get(mSelectedCategoryIndex),
                            mListX + mListW / 2, mCategoryCenterY);

      //list
      g.clipRect(mListX, mListY, mListW - mListScroll.getWidth(), mListH);
      
      // Any exception thrown while painting rows is discarded, so the clip is still cleared and
      // the frame and explanation are still drawn.
      try
      {
      for(int i = mRows.size() - 1; 0 <= i; i--)
      {
        mRows.get(i).paint(g);
      }
      }catch(Exception e){}
      
      
      g.clearClip();
      g.setColor(mTitleColor);
      g.saveStroke();
      g.setStroke(4);
      g.drawRect(mListX, mListY, mListW - mListScroll.getWidth(), mListH);
      g.restoreStroke();

      //explanation
      if(0 != mExplanationLines.size())
      {
        int yy = mDefaultAllButton.getY() + mDefaultAllButton.getHeight() + 30;
        for(int i = mExplanationLines.size() - 1; 0 <= i; i--)
        {
          g.drawString(mExplanationLines.get(i),
                       mUiX, yy + i * 30);
        }
      }
    }
    else
      if(mPhase == PHASE_PROCESSING)
      {
        if(mMessage == null)
        {
          // Without a message, the connecting animation is drawn from the counter that myRun
          // decrements.
          mGameManager.paintConnecting(g, mCount, SKMColor.WHITE, SKMColor.BLACK);
        }
        else
        {
          g.setColor(SKMColor.BLACK);
          g.fillRect(0, 0, mDw + 1, mDh + 1);
          g.setFont(new SKMFont(24));
          g.setColor(mTitleColor);
          g.drawCenteringString(mMessage, mDw / 2, mDh / 2);
        }
      }
  }

}
