/*
 * A radio-style button that is drawn in one of two ways, chosen by setStandardMode. In plain mode
 * it shows only its label, coloured with one colour when selected and another when not. In
 * standard mode an on/off indicator image sits at the left, with the label after a gap. A press
 * hit on an unselected button selects it and passes the button to its SKMButtonGroup's
 * adjustState, if a group is set. mWidth and mHeight are recomputed from string widths whenever
 * the mode, images or font change.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMRadioButton extends SKMButton implements ButtonSelectable {
  // 状態
  protected boolean mIsSelected;

  private SKMColor mSelectedColor = SKMColor.BLACK;
  private SKMColor mNotSelectedColor = SKMColor.GRAY;

  // 画像モード用
  private int mBlankImageWidth;

  // advanced
  private SKMButtonGroup mGroup;

  // 画像表示追加
  protected boolean mIsStandardMode;
  /**
   * Horizontal gap between the indicator image and the label; it stays 0 until standard mode is
   * turned on.
   */
  protected int mGapW;
  protected SKMImage mOnImage;
  protected SKMImage mOffImage;

  /**
   * constructor
   * 
   * @param text
   */
  public SKMRadioButton(String text) {
    this(text, -100, -100, false, null);
  }

  /**
   * @param text
   * @param isCenter
   *            if true,origin point is the center of image else it is left-up
   */
  public SKMRadioButton(String text, boolean isCenter) {
    this(text, -100, -100, isCenter, null);
  }

  /**
   * @param text
   * @param cx
   * @param cy
   * @param isCenter
   *            if true,origin point is the center of image else it is left-up
   */
  public SKMRadioButton(String text, int cx, int cy, boolean isCenter) {
    this(text, cx, cy, isCenter, null);
  }

  /**
   * @param text
   * @param isCenter
   * @param font
   */
  public SKMRadioButton(String text, boolean isCenter, SKMFont font) {
    this(text, -100, -100, isCenter, font);
  }

  /**
   * @param text
   * @param cx
   * @param cy
   * @param isCenter
   * @param font
   */
  public SKMRadioButton(String text, int cx, int cy, boolean isCenter, SKMFont font) {
    super(text, cx, cy, isCenter, font);
  }

  /**
   * @param image
   */
  public SKMRadioButton(SKMImage image) {
    this(image, 0, 0, false);
  }

  /**
   * @param image
   * @param cx
   * @param cy
   * @param isCenter
   */
  public SKMRadioButton(SKMImage image, int cx, int cy, boolean isCenter) {
    super(image, cx, cy, isCenter);
  }

  /**
   * 標準の選択画像を使うかどうかを切り替え、サイズを再計算する
   */
  public void setStandardMode(boolean f) {
    mIsStandardMode = f;
    if (f) {
      String basePath = SKMImage.getBasePath();
      // The base path is cleared while the bundled indicator images load, so the package-relative
      // paths are used as given, and it is restored right after. Example: a 16-pixel indicator and
      // a 40-pixel label give mWidth = 16 + 8 + 40 = 64.
      SKMImage.setBasePath(null);
      String imagePath = "jp/ne/valrevex/util/andr_applet/res/image/";
      mOnImage = new SKMImage(imagePath + "radio_on.png");
      mOffImage = new SKMImage(imagePath + "radio_off.png");
      SKMImage.setBasePath(basePath);
      mGapW = 8;
      SKMGraphics g = SKM.getGraphics();
      g.setFont(mFont);
      mWidth = mOnImage.getWidth() + mGapW + g.stringWidth(mText);
      mHeight = mOnImage.getHeight();
    }
    else {
      SKMGraphics g = SKM.getGraphics();
      g.setFont(mFont);
      mWidth = g.stringWidth(mText);
      mHeight = g.stringHeight();
    }
  }

  /**
   * @param onImage
   * @param offImage
   */
  public void setImages(SKMImage onImage, SKMImage offImage) {
    mOnImage = onImage;
    mOffImage = offImage;
    // modify width & height-----------------
    SKMGraphics g = SKM.getGraphics();
    if (mFont != null) {
      g.setFont(mFont);
    }
    // Size is recomputed only when an on image is given, and mGapW is included. Example: with the
    // gap still 0, a 40-pixel label and a 16-pixel image give mWidth = 56.
    if (onImage != null) {
      mWidth = g.stringWidth(mText) + onImage.getWidth() + mGapW;
      mHeight = onImage.getHeight();
    }
  }

  @Override
  public void setFont(SKMFont font) {
    super.setFont(font);
    // After the superclass handles the font, the width grows by the indicator width plus the gap,
    // so the indicator is counted again.
    if (mIsStandardMode && (mOnImage != null)) {
      mWidth += mOnImage.getWidth() + mGapW;
    }
  }

  /**
   * 選択時とそれ以外でボタン上の文字色を変えたい場合に指定
   * 
   * @param selected
   * @param notSelected
   */
  public void setColors(SKMColor selected, SKMColor notSelected) {
    mSelectedColor = selected;
    mNotSelectedColor = notSelected;
  }
  
  @Override
  public void setSelected(boolean f) {
    mIsSelected = f;
  }

  @Override
  public boolean isSelected() {
    return mIsSelected;
  }

  /**
   * グループ登録。advancedの場合利用
   * 
   * @param group
   */
  @Override
  public void setGroup(SKMButtonGroup group) {
    mGroup = group;
  }

  /**
   * 画像モード、選択ボタンがない場合の隙間幅を指定。 advancedの場合利用
   * 
   * @param w
   */
  public void setBlankImageWidth(int w) {
    mBlankImageWidth = w;
  }

  @Override
  public boolean isHit(double x, double y, boolean isPress, boolean isJudgeOnly) {
    boolean ret = super.isHit(x, y, isPress, isJudgeOnly);
    if (isPress && ret) {
      if (!isJudgeOnly) {
        // Only an unselected button changes state, so pressing a selected one leaves it selected.
        // The toggle below therefore always sets it to true.
        if (!isSelected()) {
          setSelected(!isSelected());
          if (mGroup != null) {
            mGroup.adjustState(this);
          }
        }        
      }
    }
    return ret;
  }

  @Override
  protected void myPaint(SKMGraphics g) {
    if (mIsStandardMode) {
      // draw button image
      if (mImage != null) {
        if (mIsPressed && (mPressedImage != null)) {
          // The button image is shifted right by the indicator width. This reads mOnImage, so an
          // on image must be set whenever mImage is used in standard mode.
          g.drawImage(mPressedImage, mX + mOnImage.getWidth(), mY);
        }
        else {
          g.drawImage(mImage, mX + mOnImage.getWidth(), mY);
        }
      }

      if (mText != null) {
        //set font-----------------------
        if (mFont != null) {
          g.setFont(mFont);
        }
        //set text color-----------------
        if (mIsEnabled) {
          if (mTextColor != null) {
            g.setColor(mTextColor);
          }
        }
        else {
          // A disabled button falls back to the normal text colour when no disabled colour is set.
          // If neither is set, the graphics keeps its current colour.
          if (mDisabledTextColor != null) {
            g.setColor(mDisabledTextColor);
          }
          else if (mTextColor != null) {
            g.setColor(mTextColor);
          }
        }
        //draw text-------------------------
        paintText(g);
      }

      if ((mOnImage != null) && (mOffImage != null)) {
        // Centres the indicator vertically. Example: mHeight 20 and an image 16 high draw it at mY
        // + 2.
        g.drawImage(mIsSelected ? mOnImage : mOffImage, mX, mY + mHeight / 2 - mOnImage.getHeight() / 2);
      }
    }
    else {
      // The colour is re-applied on every paint, so selection changes show on the next paint
      // without a separate call.
      setTextColor((mIsSelected) ? mSelectedColor : mNotSelectedColor);
      super.myPaint(g);      
    }
  }

  /**
   * テキスト表示のみ
   * 
   * @param g
   */
  @Override
  protected void paintText(SKMGraphics g) {
    if (mIsStandardMode) {
      if (mOnImage == null) {
        // drawCenteringString takes a centre point, so adding half the text width puts the label's
        // left edge at mX + blank width + gap. With no on image, mBlankImageWidth keeps that space
        // in its place.
        g.drawCenteringString(mText, mX + mBlankImageWidth + mGapW + g.stringWidth(mText) / 2, mY + mHeight / 2);
      }
      else {
        g.drawCenteringString(mText, mX + mOnImage.getWidth() + mGapW + g.stringWidth(mText) / 2, mY + mHeight / 2);
      }
    }
    else {
      super.paintText(g);
    }
  }

}
