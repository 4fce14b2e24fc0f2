/*
 * Holds one selectable text row with a rectangle, a text color and a font. setOffsetXY shifts both
 * hit-testing and drawing, so the row keeps its own coordinates while its container moves. paint
 * draws the text 10 px inside the left edge and vertically centered, with a yellow frame when
 * selected.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

class NameRow
{
  private boolean mIsSelected;
  private int mX;
  private int mY;
  private int mOffsetX;
  private int mOffsetY;
  private int mWidth;
  private int mHeight;
  private String mText;
  private SKMColor mTextColor;
  private SKMFont mFont;


  /**
   * Defaults are light grey (230, 230, 230) text at font size 14 until setTextColor or setFont
   * replace them.
   */
  public NameRow(String text, int x, int y, int width,int height)
  {
    mText = text;
    mX = x;
    mY = y;
    mWidth = width;
    mHeight = height;
    mTextColor = new SKMColor(230, 230, 230);
    mFont = new SKMFont(14);
  }


  public void setText(String text)
  {
    mText = text;
  }

  public String getText()
  {
    return mText;
  }

  public void setOffsetXY(int x, int y)
  {
    mOffsetX = x;
    mOffsetY = y;
  }

  /**
   * オフセットを考慮
   */
  public boolean isHit(double x, double y)
  {
    // Example: mX 10, mY 20, size 100x30, offset (5, 5); the point (50, 40) becomes (45, 35),
    // which is inside. Points exactly on an edge miss because the comparisons are strict.
    x -= mOffsetX;
    y -= mOffsetY;
    return ((mX < x && x < mX + mWidth) &&
            (mY < y && y < mY + mHeight));
  }

  public void setSelected(boolean f)
  {
    mIsSelected = f;
  }

  public void setTextColor(SKMColor color)
  {
    mTextColor = color;
  }
  public void setFont(SKMFont font)
  {
    mFont = font;
  }
  
  public void paint(SKMGraphics g)
  {

    // Saving and restoring the transform keeps the offset from carrying over into later drawing.
    g.saveTransform();

    // オフセット計算
    g.translate(mOffsetX, mOffsetY);

    g.setFont(mFont);
    g.setColor(mTextColor);
    int textW = g.stringWidth(mText);
    // The x passed is shifted by half the measured width, so a centered draw puts the text's left
    // edge at mX + 10.
    g.drawCenteringString(mText, mX + 10 + textW / 2, mY + mHeight / 2);

      if (mIsSelected)
      {
        g.setColor(SKMColor.YELLOW);
        g.saveStroke();
        g.setStroke(2f);
        // The 2 px frame is inset 3 px from the top-left, and its size is 5 px smaller than the
        // row.
        g.drawRect(mX + 3, mY + 3, mWidth - 5, mHeight - 5);
        g.restoreStroke();
      }

    
    // オフセットから戻す
    g.restoreTransform();
  }
}
