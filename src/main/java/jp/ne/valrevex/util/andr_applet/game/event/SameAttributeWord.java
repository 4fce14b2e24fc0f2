/*
 * Holds one piece of text with its position, colour and font, and reveals it one character per
 * update call, or all at once, for paint to draw.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

/**
 * 同じ属性の単語をセットにして表示するクラス
 *
 * 背景色を設定するメソッドは無い
 *
 */
class SameAttributeWord
{

  /** すべて表示されているか否か */
  private boolean mIsAllShown;

  /** X座標 */
  private int mX;

  /** Y座標 */
  private int mY;

  /** 表示されているテキストのサイズ */
  private int mCurrentTextSize;

  /** 表示する文字列 */
  private String mText;

  /** 色　*/
  private SKMColor mColor;

  /** フォント */
  private SKMFont mFont;

  public SameAttributeWord(String text, int x, int y, SKMColor color, SKMFont font)
  {
    mText = text;
    mX = x;
    mY = y;
    mColor = color;
    mFont = font;
  }

  public SKMColor getColor()
  {
    return mColor;
  }

  public SKMFont getFont()
  {
    return mFont;
  }

  public String getText()
  {
    return mText;
  }

  /** 表示順番を更新する。
   *
   * 即時に出す場合、trueを設定する
   * @return 更新があった場合 true
   */
  public boolean update(boolean immediate)
  {
    // For "abc", three calls return true and show "a", "ab", "abc"; the fourth returns false and
    // sets mIsAllShown. An empty text returns false on the first call.
    if(mCurrentTextSize == mText.length()) {
      mIsAllShown = true;
      return false;
    }
    if(immediate)
    {
      // 即出し
      mCurrentTextSize = mText.length();
    }
    else
    {
      ++mCurrentTextSize;
    }

    return true;
  }

  /**
   * 最終的な描画。
   * @param g
   */
  public void paint(SKMGraphics g)
  {
    g.setFont(mFont);
    g.setColor(mColor);
    // Until mIsAllShown is set, a fully revealed text is still drawn through substring, which
    // gives the same string.
    if(mIsAllShown)
    {
      g.drawString(mText, mX, mY);
    }
    else if(0 == mCurrentTextSize)
    {
      // 表示されているものはない
    }
    else
    {
      g.drawString(mText.substring(0, mCurrentTextSize), mX, mY);
    }
  }
}
