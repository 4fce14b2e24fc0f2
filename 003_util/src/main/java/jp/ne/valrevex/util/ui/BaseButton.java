/*
 * Holds a clickable rectangle labelled with text, an image or both, together with its position,
 * padding and visibility, enable, hover and pressed flags, and draws it with Graphics2D.
 * Constructors size it from font metrics or image dimensions, then initBase fixes the top-left
 * corner, optionally from a centre point. isHit tests a point against the rectangle enlarged by
 * the padding and, in press mode, latches the pressed flag once. The setters return whether the
 * state changed, and paint can shift the button down while it is pressed.
 */
package jp.ne.valrevex.util.ui;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Stroke;

import jp.ne.valrevex.util.GraphicsFuncs;

public class BaseButton {
  protected boolean mIsVisible;
  protected boolean mIsEnable;
  protected boolean mIsMouseOver;
  protected boolean mIsPressed;
  protected boolean mIsDownOnPressed;
  protected boolean mIsDrawFrame;
  protected int mX;
  protected int mY;
  protected int mWidth;
  protected int mHeight;
  protected int mPadW;
  protected int mPadH;

  protected String mText;
  protected Color mTextColor;
  protected Font mFont;
  protected Image mImage;

  /**
   * Widens every button to the widest width, but no less than minWidth, and returns that width;
   * widths 80 and 120 with minWidth 100 give 120. An empty array throws
   * ArrayIndexOutOfBoundsException at buttons[0].
   */
  public static int setSameWidth(int minWidth, BaseButton... buttons) {
    int width = buttons[0].mWidth;
    for (int i = 1; i < buttons.length; i++) {
      if (width < buttons[i].mWidth) {
        width = buttons[i].mWidth;
      }
    }
    if (width < minWidth) {
      width = minWidth;
    }
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].mWidth = width;
    }
    return width;
  }

  public BaseButton(String text, int x, int y, Graphics g, Font font, boolean isCenterCoord) {
    // The size is the text's advance width by the font's line height, with no padding added; mFont
    // is stored so myPaint draws with the same font.
    FontMetrics fm = g.getFontMetrics(font);
    int w = fm.stringWidth(text);
    int h = fm.getHeight();
    mFont = font;
    init(text, x, y, w, h, isCenterCoord);
  } // constructor

  public BaseButton(String text, int x, int y, int w, int h, boolean isCenterCoord) {
    init(text, x, y, w, h, isCenterCoord);
  } // constructor

  public BaseButton(Image image, int x, int y, boolean isCenterCoord) {
    // AWT returns -1 for a dimension that is not yet known, and that value would be stored as the
    // size.
    int w = image.getWidth(null);
    int h = image.getHeight(null);
    init(image, x, y, w, h, isCenterCoord);
  } // constructor

  public BaseButton(Image image, int x, int y, int w, int h, boolean isCenterCoord) {
    init(image, x, y, w, h, isCenterCoord);
  } // constructor

  protected void init(String text, int x, int y, int w, int h, boolean isCenterCoord) {
    mText = text;
    initBase(x, y, w, h, isCenterCoord);
  } // init

  protected void init(Image image, int x, int y, int w, int h, boolean isCenterCoord) {
    mImage = image;
    initBase(x, y, w, h, isCenterCoord);
  } // init

  /**
   * With centring, x=100 and w=41 give mX=80 through integer division; new buttons start visible
   * and enabled, while hover and pressed stay false.
   */
  protected void initBase(int x, int y, int w, int h, boolean isCenterCoord) {
    if (isCenterCoord) {
      mX = x - (w / 2);
      mY = y - (h / 2);
    } else {
      mX = x;
      mY = y;
    }
    mWidth = w;
    mHeight = h;
    mIsVisible = true;
    mIsEnable = true;
  } // init

  public void setX(int x) {
    mX = x;
  }

  public int getX() {
    return mX;
  }

  public void setY(int y) {
    mY = y;
  }

  public int getY() {
    return mY;
  }

  public void setXY(int x, int y) {
    mX = x;
    mY = y;
  }

  /**
   * Centres on the current size, using the same integer rounding as initBase.
   */
  public void setCenterXY(int x, int y) {
    mX = x - mWidth / 2;
    mY = y - mHeight / 2;
  }

  public int getWidth() {
    return mWidth;
  }

  public int getHeight() {
    return mHeight;
  }

  /**
   * Padding enlarges the hit area and the frame but does not move the image or the text.
   */
  public void setPadWidth(int w) {
    mPadW = w;
  }

  public int getPadWidth() {
    return mPadW;
  }

  public void setPadHeight(int h) {
    mPadH = h;
  }

  public int getPadHeight() {
    return mPadH;
  }

  public void setPadSize(int w, int h) {
    mPadW = w;
    mPadH = h;
  }

  public boolean setVisible(boolean f) {
    boolean ret = (f != mIsVisible);
    mIsVisible = f;
    // Showing the button clears hover and pressed, so state from before it was hidden does not
    // carry over.
    if (f) {
      mIsMouseOver = false;
      mIsPressed = false;
    }
    return ret;
  }

  public boolean isVisible() {
    return mIsVisible;
  }

  public boolean setEnable(boolean f) {
    boolean ret = (f != mIsEnable);
    mIsEnable = f;
    return ret;
  }

  public boolean isEnable() {
    return mIsEnable;
  }

  public boolean setPressed(boolean f) {
    // Ignored while the button is hidden; returns true only when it is visible and the value
    // changes.
    boolean ret = (mIsVisible && (f != mIsPressed));
    if (mIsVisible) {
      mIsPressed = f;
    }
    return ret;
  }

  public boolean isPressed() {
    return mIsPressed;
  }

  public boolean setMouseOver(boolean f) {
    boolean ret = (mIsVisible && (f != mIsMouseOver));
    if (mIsVisible) {
      mIsMouseOver = f;
    }
    return ret;
  }

  public boolean isMouseOver() {
    return mIsMouseOver;
  }

  public void setFont(Font font) {
    mFont = font;
  }

  public void setTextColor(Color color) { mTextColor = color; }
  public Color getTextColor() { return mTextColor; }

  public void setDownOnPressed(boolean f) {
    mIsDownOnPressed = f;
  }

  public boolean isHit(int x, int y) {
    return isHit(x, y, true);
  }

  /**
   * Edges are inclusive: with mX=10, width 50 and pad 5, x from 5 to 65 hits. In press mode, true
   * is returned only on the transition into pressed; a repeated hit returns false, and a miss
   * never clears mIsPressed, so the caller must call setPressed(false).
   */
  public boolean isHit(int x, int y, boolean isPress) {
    boolean ret = (mIsEnable && mIsVisible
        && (mX - mPadW <= x && x <= mX + mWidth + mPadW)
        && (mY - mPadH <= y && y <= mY + mHeight + mPadH));
    if (isPress) {
      if (ret && !mIsPressed) {
        mIsPressed = ret;
        return true;
      } else {
        return false;
      }
    } else {
      return ret;
    }
  } // isHit

  public void setDrawFrame(boolean f) { mIsDrawFrame = f; }

  public void paint(Graphics2D g) {
    if (!mIsVisible) {
      return;
    }
    // Captured first so that the restore below matches the shift even if an override of myPaint
    // changes mIsPressed.
    boolean isPressed = mIsPressed;
    if (mIsDownOnPressed && isPressed) {
      // The shift is temporary and undone after drawing, so the stored position is the same
      // between paints.
      mY += 2;
    }

    myPaint(g);

    if (mIsDownOnPressed && isPressed) {
      mY -= 2;
    }
  } // paint

  protected void myPaint(Graphics2D g) {
    if (mImage != null) {
      // The image gets its own 2-pixel offset whenever the button is pressed; combined with
      // mIsDownOnPressed, it moves 4 pixels.
      int dy = (mIsPressed ? 2 : 0);
      g.drawImage(mImage, mX, mY + dy, null);
    }
    if (mText != null) {
      // The font and colour are applied only when set, and are left on the Graphics after drawing.
      if (mFont != null) {
        g.setFont(mFont);
      }
      if (mTextColor != null) {
        g.setColor(mTextColor);
      }
      GraphicsFuncs.drawCenteringString(g, mText, mX + mWidth / 2, mY + mHeight / 2);
    }
    if (mIsDrawFrame) {
      paintRoundFrame(g);
    }
  } // myPaint

  public void paintRoundFrame(Graphics2D g) {
    Stroke baseStroke = g.getStroke();
    // Draws a 4-pixel frame with 6-pixel rounded corners around the padded area, then restores the
    // caller's stroke.
    g.setStroke(new BasicStroke(4));
    g.drawRoundRect(mX - mPadW, mY - mPadH,
        mWidth + 2 * mPadW, mHeight + 2 * mPadH,
        6, 6);
    g.setStroke(baseStroke);
  }

} // class BaseButton
