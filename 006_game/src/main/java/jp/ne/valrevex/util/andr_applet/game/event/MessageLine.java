/*
 * Lays out one message string as a list of SameAttributeWord pieces, each with its own position,
 * color and font, and then reveals and paints them. The constructor consumes the text from the
 * front in a single loop. Inside it, $message(key) references are expanded through i18n,
 * $color(...) and $font(...) tags change the attributes of the text that follows, spaces only move
 * the pen, and text wraps at areaWidth - rightOffset. Languages with spaces wrap whole words;
 * other languages wrap letter by letter through a buffer and keep the listed punctuation off the
 * start of a line. update then steps mCurrentWordIndex through the words in order, and paint draws
 * all of them.
 */
package jp.ne.valrevex.util.andr_applet.game.event;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMI18N;
import jp.ne.valrevex.util.andr_applet.SKMStringBuilder;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

class MessageLine
{
  // 1行分のメッセージ(最小単位)
  private SKMArray<SameAttributeWord> mWords;
  /**
   * Index of the word currently being revealed by update; it starts at 0 and equals mWords.size()
   * once everything is shown.
   */
  private int mCurrentWordIndex;
  /**
   * Set once at the end of the constructor from the last y used plus the final font size.
   */
  private int mHeight;

  /**
   * All layout happens here, so the graphics font state is changed as a side effect. x and y act
   * as a pen that moves right per piece and down by getLineHeight per new line.
   */
  public MessageLine(String line, int startX, int startY,
    int areaX, int areaY, int areaWidth, int areaHeight,
    int rightOffset, SKMColor color, SKMColor roundColor, SKMFont font, 
    boolean isLeftMarginAfterNewlineEnabled, 
    boolean isCenteringMessageX, boolean isCenteringMessageY)
  {
    mWords = new SKMArray<>();

    SKMGraphics g = SKM.getGraphics();

    // 設定
    g.setFont(font);

    // True means word-by-word wrapping. False means the per-letter branch below handles every
    // character except spaces and tags.
    boolean isNewlineWordUnit = SKM.getManager().hasLangSpaces();

    SKMStringBuilder buf = new SKMStringBuilder();

    // 初期位置設定
    int x = getStartX(line, startX, areaWidth, isCenteringMessageX, g);
    int y = getStartY(line, startY, areaHeight, isCenteringMessageY, g);

    // 改行後の字下げ文字
    boolean isZennkaku = SKM.getManager().isZennkaku();
    // Indent added after a line break: a full-width space in full-width mode, otherwise a
    // half-width space.
    String marginLetter = (isZennkaku) ? "　" : " ";

    // 1行分の処理
    String lineCpy = line;
    while (lineCpy.length() != 0)
    {
      boolean isNextNewline = false;
      // $messageに対応していたら置き換え
      lineCpy = getReplacedString(lineCpy);

      // マーカーで色変更タグがあったら
      if (lineCpy.startsWith("$color("))
      {
        // Text buffered so far is flushed first, so it keeps the old color, and x moves past it.
        if (buf.length() != 0)
        {
          addNewWord(buf, x, y, color, roundColor, font);
          x += g.stringWidth(buf.toString());
          buf = new SKMStringBuilder();
        }
        // 色変更
        int closeIndex = lineCpy.indexOf(")");
        // Parameters lie between "$color(" and the first ")". With a count other than 3 or 4 the
        // color is left unchanged, but the tag is still dropped.
        String[] params = lineCpy.substring("$color(".length(), closeIndex).split(",");
        if (params.length == 3)
        {
          color = new SKMColor(Integer.parseInt(params[0]),
            Integer.parseInt(params[1]), Integer.parseInt(params[2]));
        } else if (params.length == 4)
        {
          // 透明度つき
          color = new SKMColor(Integer.parseInt(params[0]), Integer.parseInt(params[1]),
            Integer.parseInt(params[2]), Integer.parseInt(params[3]));
        }
        lineCpy = lineCpy.substring(closeIndex + 1);
        continue;
      }

      if (lineCpy.startsWith("$font("))
      {
        if (buf.length() != 0)
        {
          addNewWord(buf, x, y, color, roundColor, font);
          x += g.stringWidth(buf.toString());
          buf = new SKMStringBuilder();
        }
        int closeIndex = lineCpy.indexOf(")");
        String[] params = lineCpy.substring("$font(".length(), closeIndex).split(",");
        if (params.length == 1)
        {
          // Setting the font on g matters because every later stringWidth and stringHeight
          // measurement uses the new size.
          font = new SKMFont(Integer.parseInt(params[0]));
          g.setFont(font);
        }
        lineCpy = lineCpy.substring(closeIndex + 1);
        continue;
      }

      // もし行頭が半角スペースだったら
      if (lineCpy.charAt(0) == ' ')
      {
        if (buf.length() != 0)
        {
          addNewWord(buf, x, y, color, roundColor, font);
          x += g.stringWidth(buf.toString());
          buf = new SKMStringBuilder();
        }
        // Spaces never become words; they only widen the gap before the next piece.
        x += g.stringWidth(" ");
        lineCpy = lineCpy.substring(1);
        continue;
      }

      // 単語間にスペースのない言語なら1文字ずつ
      if (!isNewlineWordUnit)
      {
        // もし行頭が改行だったら
        if (lineCpy.charAt(0) == '\n')
        {
          if (buf.length() != 0)
          {
            addNewWord(buf, x, y, color, roundColor, font);
            buf = new SKMStringBuilder();
          }
          // In the per-letter path x is not advanced past the flushed buffer, because it is reset
          // here for the line after the newline.
          x = getStartX(((1 < lineCpy.length()) ? lineCpy.substring(1) : ""), startX, areaWidth, isCenteringMessageX, g);
          // マージン
          if (!isCenteringMessageX &&
            2 <= lineCpy.length())
          {
            String nextLetter = lineCpy.substring(1, 2);
            if (isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, nextLetter))
            {
              x += g.stringWidth(marginLetter);
            }
          }

          y += getLineHeight(g);
        } else
        {
          // 1文字取得
          String letter = lineCpy.substring(0, 1);

          // 幅でオーバーするなら改行
          if (areaWidth - rightOffset < x + g.stringWidth(buf.toString() + letter))
          {
            // 禁則処理
            if (!isNoNewlineLetter(letter))
            {
              // Only a letter that may start a line triggers the break. A letter listed in
              // isNoNewlineLetter skips this block and is appended past the right edge.
              if (buf.length() != 0)
              {
                // 次の文字がシンボルなら追加行頭処理
                if (lineCpy.matches("^[,\\.、，。][\\\"”」].*"))
                {
                  buf.append(lineCpy.substring(0, 2));
                  lineCpy = lineCpy.substring(2);
                  letter = lineCpy.substring(0, 1);
                } else if (lineCpy.matches("^[,\\.、，。].*"))
                {
                  buf.append(lineCpy.substring(0, 1));
                  lineCpy = lineCpy.substring(1);
                  letter = lineCpy.substring(0, 1);
                }
                // 追加行頭処理完了
                addNewWord(buf, x, y, color, roundColor, font);
                buf = new SKMStringBuilder();
              }

              // When centering, the new line's x is measured from the remaining text up to its
              // next newline.
              x = getStartX(lineCpy, startX, areaWidth, isCenteringMessageX, g);
              // マージン
              if (!isCenteringMessageX &&
                isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, letter))
              {
                x += g.stringWidth(marginLetter);
              }

              y += getLineHeight(g);
            }
          }
          // In this path x stays at the left edge of the buffered run, which is why the overflow
          // test measures buf plus letter from x.
          buf.append(letter);
        }
        // 今処理した分を消す。
        lineCpy = lineCpy.substring(1);
        continue;
      }

      // 空白  
      int spaceIndex = lineCpy.indexOf(" ");
      // 改行
      int newlineIndex = lineCpy.indexOf("\n");
      // 色・フォント変更コマンド
      int commandIndex = -1;
      // 色・フォント変更コマンド探す
      int dollarIndex = lineCpy.indexOf("$");// 改行も色変更も仕切りにする
      // Only the first '$' in the remainder is checked; a '$' that does not start color( or font(
      // is not a split point.
      if (dollarIndex != -1 &&
        (lineCpy.substring(dollarIndex + 1).startsWith("color(") ||
        lineCpy.substring(dollarIndex + 1).startsWith("font(")))
      {
        commandIndex = dollarIndex;
      }

      // 改行とか空白なら入れない。
      String word = null;
      // With no delimiter left, the whole remainder becomes the final word.
      if (spaceIndex == -1 && newlineIndex == -1 && commandIndex == -1)
      {
        word = lineCpy;
        lineCpy = "";
      } else
      {
        // すべて-1じゃないなら 
        int index = 10000;
        // 空白で切る
        if (spaceIndex != -1)
        {
          // 最小indexより小さければ
          if (spaceIndex < index)
          {
            index = spaceIndex;
          }
        }
        // 改行で切る
        if (newlineIndex != -1)
        {
          // 最小indexより小さければ
          if (newlineIndex < index)
          {
            index = newlineIndex;
          }
        }

        // 色変更で切る
        if (commandIndex != -1)
        {
          // 最小indexより小さければ
          if (commandIndex < index)
          {
            index = commandIndex;
          }
        }

        // 切る
        if (index == spaceIndex)
        {
          word = lineCpy.substring(0, spaceIndex);
          // The space stays in the remainder so the space branch advances x on the next pass.
          lineCpy = lineCpy.substring(spaceIndex); // 残す
        } else if (index == newlineIndex)
        {
          word = lineCpy.substring(0, newlineIndex);
          // The newline itself is consumed; isNextNewline moves the pen down after this word is
          // placed.
          lineCpy = lineCpy.substring(newlineIndex + 1);
          isNextNewline = true;
        } else if (index == commandIndex)
        {
          word = lineCpy.substring(0, commandIndex);
          // The tag stays in the remainder for the $color or $font branch to apply.
          lineCpy = lineCpy.substring(commandIndex); // 残す
        }

        if (!isNextNewline) // 次改行でなければ処理
        {
          // 次の文字がシンボルなら追加行頭処理
          if (lineCpy.matches("^[,\\.、，。][\\\"”」].*"))
          {
            word += lineCpy.substring(0, 2);
            lineCpy = lineCpy.substring(2);
          } else if (lineCpy.matches("^[,\\.、，。].*"))
          {
            word += lineCpy.substring(0, 1);
            lineCpy = lineCpy.substring(1);
          }
          // 追加行頭処理完了
        }
      }

      // wordが画面幅に収まってるか チェック
      if (areaWidth - rightOffset < x + g.stringWidth(word))
      {
        // A word that would cross the limit moves to the next line before it is placed. For
        // centering, the width is measured on the word alone when a newline follows it, otherwise
        // on the word plus the rest.
        x = getStartX(isNextNewline ? word : word + lineCpy, startX, areaWidth, isCenteringMessageX, g);
        // マージン
        if (!isCenteringMessageX &&
          word.length() != 0)
        {
          String nextLetter = word.substring(0, 1);
          if (isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, nextLetter))
          {
            x += g.stringWidth(marginLetter);
          }
        }

        y += getLineHeight(g);
      }

      // 追加
      mWords.add(new SameAttributeWord(word, x, y, color, roundColor, font));
      // This advance does not include the separating space; the space branch adds that separately.
      x += g.stringWidth(word);

      if (isNextNewline)
      {
        x = getStartX(lineCpy, startX, areaWidth, isCenteringMessageX, g);
        // マージン
        if (!isCenteringMessageX &&
          lineCpy.length() != 0)
        {
          String nextLetter = lineCpy.substring(0, 1);
          if (isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, nextLetter))
          {
            x += g.stringWidth(marginLetter);
          }
        }

        y += getLineHeight(g);

      }
    }

    // bufに何か残っていたら追加
    if (buf.length() != 0)
    {
      // Only the per-letter path fills buf, so this places its last run at the current x, y.
      addNewWord(buf, x, y, color, roundColor, font);
      buf = new SKMStringBuilder();
    }

    // Example: a last line at y = 64 with a 16-point font gives a height of 80.
    mHeight = y + font.getSize();
  }

  /**
   * Each $message(key) is replaced by its localized text. Keys that give an empty result from the
   * main table are looked up again in the common table.
   */
  private String getReplacedString(String line)
  {
    SKMI18N i18n = SKM.getI18N();
    SKMI18N i18nCommon = SKM.getI18NCommon();
    while (line.contains("$message("))
    {
      int startIndex = line.indexOf("$message(");
      // closeIndex is the first ")" after the current $message( start, so a key cannot contain
      // ")".
      int closeIndex = startIndex + line.substring(startIndex).indexOf(")");
      String param = line.substring(startIndex + "$message(".length(), closeIndex);
      String message = i18n.getReplacedString(param, i18n);
      if (message.equals(""))
      {
        message = i18nCommon.getReplacedString(param, i18n);
      }
      // The key and the text are taken literally.
      line = line.replace("$message(" + param + ")", message);
    }
    return line;
  }

  /**
   * When centering, x = (areaWidth - width of the first line) / 2 after message expansion and
   * after skipping one leading newline. For example, areaWidth 400 and a 120-wide line give 140.
   */
  private int getStartX(String line, int defaultStartX, int areaWidth, boolean isCentering, SKMGraphics g)
  {
    String[] tokens;
    if (isCentering)
    {
      line = getReplacedString(line);
      if (line.startsWith("\n"))
      {
        tokens = line.substring(1).split("\n");
      } else
      {
        tokens = line.split("\n");
      }
      //x定義
      return (areaWidth - g.stringWidth(tokens[0])) / 2;
    } else
    {
      return defaultStartX;
    }
  }

  /**
   * Counts lines only by explicit newlines. For example, areaHeight 200, startY 0, three lines and
   * stringHeight 20 (line height 26) give (200 - 78) / 2 + 3 = 64.
   */
  private int getStartY(String line, int defaultStartY, int areaHeight, boolean isCentering, SKMGraphics g)
  {
    String[] tokens;
    if (isCentering)
    {
      if (line.startsWith("\n"))
      {
        tokens = line.substring(1).split("\n");
      } else
      {
        tokens = line.split("\n");
      }
      //y定義
      int lineHegiht = getLineHeight(g);
      return (areaHeight + defaultStartY - tokens.length * lineHegiht) / 2 +
        SKMUtil.toInt((lineHegiht - g.stringHeight()) / 2);
    } else
    {
      return defaultStartY;
    }
  }

  /**
   * The indent is suppressed when there is no next letter or when the line would begin with 「 or
   * ".
   */
  private final boolean isLeftMarginEnabled(boolean isEnabledDefault, String nextLetter)
  {
    return isEnabledDefault &&
      !nextLetter.equals("") &&
      !nextLetter.equals("「") &&
      !nextLetter.equals("\"");
  }

  /**
   * These punctuation marks are never pushed to a new line by the per-letter wrap; they stay at
   * the end of the overflowing line.
   */
  private final boolean isNoNewlineLetter(String letter)
  {
    return letter.equals(",")||
              letter.equals(".")||
              letter.equals("、")||
              letter.equals("。")||
              letter.equals("」")||
              letter.equals("”")||
              letter.equals("…")|| //3点リーダーも追加。
              letter.equals("!")||
              letter.equals("！")||
              letter.equals("?")||
              letter.equals("？")||
              letter.equals("-")|| //ダッシュも追加。
              letter.equals("―");

  }
  /**
   * Only records the buffered text at x, y; each caller is responsible for advancing x and
   * resetting buf.
   */
  private final void addNewWord(SKMStringBuilder buf, int x,int y,SKMColor color,SKMColor roundColor,SKMFont font)
  {
              mWords.add(new SameAttributeWord(buf.toString(), x, y, color, roundColor, font));
  }
  /**
   * Line spacing is 1.3 times the text height, truncated; for example, height 20 gives 26.
   */
  private final int getLineHeight(SKMGraphics g)
  {
    return SKMUtil.toInt(1.3 * g.stringHeight());
  }

  public int getHeight()
  {
    return mHeight;
  }

  /**
   * Returns false only once every word is fully shown, so a caller can loop until false.
   */
  public boolean update(boolean isShowAtOnce)
  {
    if (mWords.size() == mCurrentWordIndex)
    {
      // すでに全部表示済み
      return false;
    }

    // すぐ全部表示指定なら
    if (isShowAtOnce)
    {
      // Jumping the index to the end also makes the next call return false straight away.
      mCurrentWordIndex = mWords.size();
      // すべての文字を表示済みにする
      for (int i = 0; i < mCurrentWordIndex; i++)
      {
        mWords.get(i).update(true);
      }
    } else
    {
      // 1ワードずつupdateを呼ぶ
      boolean fin = !mWords.get(mCurrentWordIndex).update(isShowAtOnce);
      // A false return from the word's own update is treated as that word being finished.
      if (fin)
      {
        // 確定したら次へ
        mCurrentWordIndex++;
      }
    }
    // Also true on the call that completes the last word; false follows on the next call.
    return true;
  }

  /**
   * Draws every word, not just those up to mCurrentWordIndex.
   */
  public void paint(SKMGraphics g)
  {
    for (int i = 0; i < mWords.size(); i++)
    {
      SameAttributeWord word = mWords.get(i);
      word.paint(g);
    }
  }
}
