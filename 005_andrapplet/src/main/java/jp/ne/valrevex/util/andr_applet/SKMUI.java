/*
 * Base for on-screen elements that hold position, size, visibility, enabled state and a
 * display-only offset, optionally mirrored onto an AWT Component attached through setImpl. Once a
 * component is attached, every position or size setter pushes the full bounds to it, and
 * setVisible and setEnabled forward their flags too. Painting goes through paint, which honours
 * both visibility flags and wraps the subclass hook myPaint in a translate by the offset,
 * restoring the transform afterwards. Static helpers line up groups of elements left, right, top,
 * bottom or centred, using each element's current width or height.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Component;

public class SKMUI {
  /**
   * Read by the mIsVisible initializer, so a change affects only elements created afterwards.
   */
  protected static boolean sIsVisibleDefault = true;
  
  public static void setDefaultVisibility(boolean f) {
    sIsVisibleDefault = f;
  }
  
  /**
   * Each element goes at the running x, which then grows by its width plus the gap; from leftX 10
   * with widths 30 and 40 and gap 5, they land at x 10 and 45.
   */
  public static void layoutHorizontalLeft(int leftX, int y, int gapW, SKMUI... uis) {
    int uiX = leftX;
    for (int i=0; i<uis.length; i++) {
      SKMUI ui = uis[i];
      ui.setXY(uiX, y);
      uiX += ui.getWidth() + gapW;
    }
  }
  
  /**
   * Elements must be SKMUI or null; null entries are skipped without taking space.
   */
  public static void layoutHorizontalLeft(int leftX, int y, int gapW, SKMArray uis) {
    int uiX = leftX;
    for (int i=0; i<uis.size(); i++) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      ui.setXY(uiX, y);
      uiX += ui.getWidth() + gapW;
    }
  }

  /**
   * Works from the last element back so that each one's right edge sits at the running x; from
   * rightX 100 with widths 30 and 40 and gap 5, the last lands at 60 and the first at 25.
   */
  public static void layoutHorizontalRight(int rightX, int y, int gapW, SKMUI... uis) {
    int uiX = rightX;
    for (int i=uis.length-1; 0<=i; i--) {
      SKMUI ui = uis[i];
      ui.setXY(uiX - ui.getWidth(), y);
      uiX -= ui.getWidth() + gapW;
    }
  }
  
  public static void layoutHorizontalRight(int rightX, int y, int gapW, SKMArray uis) {
    int uiX = rightX;
    for (int i=uis.size()-1; 0<=i; i--) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      ui.setXY(uiX - ui.getWidth(), y);
      uiX -= ui.getWidth() + gapW;
    }
  }
  
  /**
   * Totals the widths plus one gap between each pair of neighbours, then starts the row half that
   * total left of x; widths 30 and 40 with gap 10 give 80, so at x 100 the centres are 75 and 120.
   */
  public static void layoutHorizontalCenteringAt(int x, int y, int gapW, SKMUI... uis) {
    // 長さを求める
    int len = 0;
    for (int i=uis.length-1; 0<=i; i--) {
      len += uis[i].getWidth();
      if (i != 0) {
        len += gapW;
      }
    }

    int uiX = x - len / 2;
    for (int i=0; i<uis.length; i++) {
      SKMUI ui = uis[i];
      ui.setCenterXY(uiX + ui.getWidth() / 2, y);
      uiX += ui.getWidth() + gapW;
    }
  }
  
  /**
   * Same centring as the varargs form, skipping null entries in both passes.
   */
  public static void layoutHorizontalCenteringAt(int x, int y, int gapW, SKMArray uis) {
    // 長さを求める
    int len = 0;
    for (int i=uis.size()-1; 0<=i; i--) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      len += ui.getWidth();
      if (i != 0) {
        len += gapW;
      }
    }

    int uiX = x - len / 2;
    for (int i=0; i<uis.size(); i++) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      ui.setCenterXY(uiX + ui.getWidth() / 2, y);
      uiX += ui.getWidth() + gapW;
    }
  }
  
  /**
   * Vertical counterpart of layoutHorizontalLeft, advancing y by each height plus the gap.
   */
  public static void layoutVerticalTop(int x, int topY, int gapH, SKMUI... uis) {
    int uiY = topY;
    for (int i=0; i<uis.length; i++) {
      SKMUI ui = uis[i];
      ui.setXY(x, uiY);
      uiY += ui.getHeight() + gapH;
    }
  }
  
  public static void layoutVerticalTop(int x, int topY, int gapH, SKMArray uis) {
    int uiY = topY;
    for (int i=0; i<uis.size(); i++) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      ui.setXY(x, uiY);
      uiY += ui.getHeight() + gapH;
    }
  }

  /**
   * Fills upward from bottomY, last element first, so each element's bottom edge sits at the
   * running y.
   */
  public static void layoutVerticalBottom(int x, int bottomY, int gapH, SKMUI... uis) {
    int uiY = bottomY;
    for (int i=uis.length-1; 0<=i; i--) {
      SKMUI ui = uis[i];
      ui.setXY(x, uiY - ui.getHeight());
      uiY -= ui.getHeight() + gapH;
    }
  }

  public static void layoutVerticalBottom(int x, int bottomY, int gapH, SKMArray uis) {
    int uiY = bottomY;
    for (int i=uis.size()-1; 0<=i; i--) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      ui.setXY(x, uiY - ui.getHeight());
      uiY -= ui.getHeight() + gapH;
    }
  }

  /**
   * Centres the column on y the same way layoutHorizontalCenteringAt centres a row on x, with
   * every element's centre placed on x.
   */
  public static void layoutVerticalCenteringAt(int x, int y, int gapH, SKMUI... uis) {
    // 長さを求める
    int len = 0;
    for (int i=uis.length-1; 0 <= i; i--) {
      len += uis[i].getHeight();
      if (i != 0) {
        len += gapH;
      }
    }

    int uiY = y - len / 2;
    for (int i=0; i<uis.length; i++) {
      SKMUI ui = uis[i];
      ui.setCenterXY(x, uiY + ui.getHeight() / 2);
      uiY += ui.getHeight() + gapH;
    }
  }

  public static void layoutVerticalCenteringAt(int x, int y, int gapH, SKMArray uis) {
    // 長さを求める
    int len = 0;
    for (int i=uis.size()-1; 0<=i; i--) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      len += ui.getHeight();
      if (i != 0) {
        len += gapH;
      }
    }

    int uiY = y - len / 2;
    for (int i=0; i< uis.size(); i++) {
      SKMUI ui = (SKMUI)uis.get(i);
      if (ui == null) {
        continue;
      }
      ui.setCenterXY(x, uiY + ui.getHeight() / 2);
      uiY += ui.getHeight() + gapH;
    }
  }

  /**
   * mIsVisibleInApp is a second flag that paint also requires, but unlike mIsVisible it is never
   * passed to the component.
   */
  protected boolean mIsVisible = sIsVisibleDefault;
  protected boolean mIsVisibleInApp = true;
  protected boolean mIsEnabled = true;
  protected int mX;
  protected int mY;
  protected int mOffsetX; // 座標変換の値（表示のみに利用する）
  protected int mOffsetY;
  protected int mWidth;
  protected int mHeight;
  protected Component mComponent;
  
  public SKMUI() {
  }
  
  /**
   * Returns true only when the flag actually changed; an attached component is updated either way.
   */
  public boolean setVisible(boolean f) {
    boolean ret = (f != mIsVisible);
    mIsVisible = f;
    if (mComponent != null) {
      mComponent.setVisible(f);
    }
    return ret;
  }
  
  public boolean isVisible() {
    return mIsVisible;
  }

  public void setVisibleInApp(boolean f) {
    mIsVisibleInApp = f;
  }
  
  public boolean isVisibleInApp() {
    return mIsVisibleInApp;
  }
  
  public boolean setEnabled(boolean f) {
    boolean ret = (f != mIsEnabled);
    mIsEnabled = f;
    if (mComponent != null) {
      mComponent.setEnabled(f);
    }
    return ret;
  }

  public boolean isEnabled() {
    return mIsEnabled;
  }

  public void setX(int x) {
    mX = x;
    if (mComponent != null) {
      mComponent.setBounds(mX, mY, mWidth, mHeight);
    }
  }
  
  public int getX() {
    return mX;
  }
  
  public void setY(int y) {
    mY = y;
    if (mComponent != null) {
      mComponent.setBounds(mX, mY, mWidth, mHeight);
    }
  }
  
  public int getY() {
    return mY;
  }
  
  public void setXY(int x, int y) {
    mX = x;
    mY = y;
    if (mComponent != null) {
      mComponent.setBounds(mX, mY, mWidth, mHeight);
    }
  }
  
  /**
   * Uses the stored size, so set width and height before centring; integer halving means a width
   * of 31 puts x 15 left of centerX.
   */
  public void setCenterXY(int centerX, int centerY) {
    setXY(centerX - mWidth/2, centerY - mHeight/2);
  }
  
  /**
   * Offsets are applied only by paint and paintForce and never reach the component or the layout
   * helpers.
   */
  public void setOffsetX(int offsetX) {
    mOffsetX = offsetX;
  }

  public void setOffsetY(int offsetY) {
    mOffsetY = offsetY;
  }

  public void setOffsetXY(int offsetX, int offsetY) {
    mOffsetX = offsetX;
    mOffsetY = offsetY;
  }

  public int getOffsetX() {
    return mOffsetX;
  }

  public int getOffsetY() {
    return mOffsetY;
  }

  public void setWidth(int w) {
    mWidth = w;
    if (mComponent != null) {
      mComponent.setBounds(mX, mY, mWidth, mHeight);
    }
  }
  
  public int getWidth() {
    return mWidth;
  }

  public void setHeight(int h) {
    mHeight = h;
    if (mComponent != null) {
      mComponent.setBounds(mX, mY, mWidth, mHeight);
    }
  }
  
  public int getHeight() {
    return mHeight;
  }
  
  public void setSize(int w, int h) {
    mWidth = w;
    mHeight = h;
    if (mComponent != null) {
      mComponent.setBounds(mX, mY, mWidth, mHeight);
    }
  }
  
  public void setBackgroundColor(SKMColor color) {
    if (mComponent != null) {
      mComponent.setBackground(color.getColor());
    }
  }

  /**
   * Copies the current visibility and enabled state onto the new component, which must not be
   * null; its bounds are set by the next position or size call.
   */
  protected void setImpl(Component component) {
    mComponent = component;
    
    mComponent.setVisible(mIsVisible);
    mComponent.setEnabled(mIsEnabled);
  }
  
  public Component getImpl() {
    return mComponent;
  }

  public void move() {
  }

  /**
   * Skips painting when either flag is off; a non-zero offset is applied by saving the transform,
   * translating, and restoring after myPaint so later drawing is unaffected.
   */
  public void paint(SKMGraphics g) {
    if (!mIsVisible || !mIsVisibleInApp) {
      return;
    }
    boolean isOffsetSet = (mOffsetX != 0 || mOffsetY != 0);
    if (isOffsetSet) {
      g.saveTransform();
      g.translate(mOffsetX, mOffsetY);
    }
    myPaint(g);
    if (isOffsetSet) {
      g.restoreTransform();
    }
  }
  
  /**
   * Same as paint but ignores both visibility flags.
   */
  public void paintForce(SKMGraphics g) {
    boolean isOffsetSet = (mOffsetX != 0 || mOffsetY != 0);
    if (isOffsetSet) {
      g.saveTransform();
      g.translate(mOffsetX, mOffsetY);
    }
    myPaint(g);
    if (isOffsetSet) {
      g.restoreTransform();
    }
  }
  
  /**
   * Hook for subclasses to draw themselves; it is empty here.
   */
  protected void myPaint(SKMGraphics g) {
  }
}
