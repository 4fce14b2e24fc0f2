/*
 * Lays out one message string as positioned, styled words that can be revealed gradually. The
 * constructor walks the text once. It expands $message(key) lookups, applies inline $color(...)
 * and $font(size) commands, and wraps before areaWidth minus rightOffset. Each finished run of
 * text becomes a SameAttributeWord holding its x, y, colour and font. If the raw text contains a
 * space it is wrapped whole words at a time, otherwise letter by letter. Afterwards update reveals
 * the words in order, and paint draws every stored word.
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

class MessageLine {
  /**
   * The last line's y plus the current font size, set at the end of the constructor.
   */
  private int mHeight;
  
  private SKMArray<SameAttributeWord> mWords = new SKMArray<SameAttributeWord>();
  /**
   * Index of the word now being revealed; it equals mWords.size() once everything is shown.
   */
  private int mCurrentWordIndex;
  
  public MessageLine(String line, int startX, int startY,
      int areaWidth, int rightOffset,
      SKMColor color, SKMFont font, boolean isLeftMarginAfterNewlineEnabled) {
    SKMGraphics g = SKM.getGraphics();
    g.setFont(font);
    // Checked once on the raw text, before $message expansion, and kept for the whole line: any
    // space selects word-unit wrapping, and none selects per-letter wrapping.
    boolean isNewlineWordUnit = line.indexOf(" ") != -1;
    SKMStringBuilder buf = new SKMStringBuilder();
    int x = startX;
    int y = startY;
    boolean isZennkaku = SKM.getManager().isZennkaku();
    // The indent after a line break is the width of one space, full-width when the manager reports
    // full-width mode.
    String marginLetter = isZennkaku ? "　" :" ";
    SKMI18N i18n = SKM.getI18N();
    SKMI18N i18nCommon = SKM.getI18NCommon();
    //1文字ずつチェック
    while (line.length() != 0) {
      boolean isNextNewline = false; //次の改行を行うか？
      //$message(・・・)の処理
      String param = null;
      String message = null;
      // Each $message(key) is swapped for its text, falling back to the common table when the
      // first lookup gives an empty string. The key and the text are taken literally.
      while (line.contains("$message(")) {
        int startIndex = line.indexOf("$message(");
        int closeIndex = line.indexOf(")", startIndex);
        param = line.substring(startIndex + "$message(".length(), closeIndex);
        message = i18n.getReplacedString(param, i18n);
        if (message.equals("")) {
          //commonも検索
          message = i18nCommon.getReplacedString(param, i18n);
        }
        line = line.replace("$message(" + param + ")", message);
      }
      //$color(r,g,b,(a))の処理
      if (line.startsWith("$color(")) {
        // Pending letters are flushed with the old colour and font, and x moves past them, before
        // later letters pick up the new one.
        if (buf.length() != 0) {
          //次の単語へ行く
          addNewWord(buf, x, y, color, font);
          x += g.stringWidth(buf.toString());
          buf = new SKMStringBuilder();
        }
        int closeIndex = line.indexOf(")");
        // The text up to the first ')' is split on commas: three values give an RGB colour, four
        // an RGBA one, and any other count leaves the colour unchanged; a non-numeric value makes
        // Integer.parseInt throw.
        String[] params = line.substring("$color(".length(), closeIndex).split(",");
        if (params.length == 3) {
          //rgbで指定
          color = new SKMColor(Integer.parseInt(params[0]),
              Integer.parseInt(params[1]),
              Integer.parseInt(params[2]));
        } else if (params.length == 4) {
          //rgbaで指定
          color = new SKMColor(Integer.parseInt(params[0]),
              Integer.parseInt(params[1]),
              Integer.parseInt(params[2]),
              Integer.parseInt(params[3]));
        }
        line = line.substring(closeIndex + 1);
        // continue skips the substring(1) at the loop end, because the whole command has already
        // been cut off.
        continue; 
      }
      //$font(size)の処理
      if (line.startsWith("$font(")) {
        if (buf.length() != 0) {
          //次の単語へ行く
          addNewWord(buf, x, y, color, font);
          x += g.stringWidth(buf.toString());
          buf = new SKMStringBuilder();
        }
        int closeIndex = line.indexOf(")");
        String[] params = line.substring("$font(".length(), closeIndex).split(",");
        // Only a single size is accepted; the graphics font is switched as well, so later width
        // measurements use the new size.
        if (params.length == 1) {
          //sizeを指定する
          font = new SKMFont(Integer.parseInt(params[0]));
          g.setFont(font);
        }
        line = line.substring(closeIndex + 1);
        continue; 
      }
      //範囲外かチェックする
      if (line.charAt(0) == ' ') {
        if (buf.length() != 0) {
          //次の単語へ行く
          addNewWord(buf, x, y, color, font);
          x += g.stringWidth(buf.toString());
          buf = new SKMStringBuilder();
        }
        //スペースの場合は加える
        x += g.stringWidth(" ");
        line = line.substring(1);
        continue;
      }
      if (isNewlineWordUnit) {
        // The word ends at the nearest of the next space, newline or $color/$font command; only
        // the first '$' in the text is tested for a command.
        int spaceIndex = line.indexOf(" ");
        int newlineIndex = line.indexOf("\n");
        int commandIndex = -1;
        int dollarIndex = line.indexOf("$");
        if (dollarIndex != -1) {
          if (line.substring(dollarIndex + 1).startsWith("color(") ||
              line.substring(dollarIndex + 1).startsWith("font(")) {
            commandIndex = dollarIndex;
          }
        }
        String word = null;
        if (spaceIndex == -1 && newlineIndex == -1 && commandIndex == -1) {
          //最後の単語になる
          word = line;
          line = "";
        } else {
          //小さい方のindexを選ぶ 
          int index = 10000;
          if (spaceIndex != -1 && spaceIndex < index) {
            index = spaceIndex;
          }
          if (newlineIndex != -1 && newlineIndex < index) {
            index = newlineIndex;
          }
          if (commandIndex != -1 && commandIndex < index) {
            index = commandIndex;
          }
          if (index == spaceIndex) {
            word = line.substring(0, spaceIndex);
            line = line.substring(spaceIndex); //スペースは行に残す
          } else if (index == newlineIndex) {
            //改行までを単語として抜き出す
            word = line.substring(0, newlineIndex);
            line = line.substring(newlineIndex + 1);
            //単語を置いた後に改行する
            isNextNewline = true;
          } else if (index == commandIndex) {
            word = line.substring(0, commandIndex);
            line = line.substring(commandIndex);
          } 
          // Punctuation at the head of what remains, with an optional closing quote after it, is
          // glued to the word so it can never start the next line alone.
          if (line.matches("^[,\\.、，。][\\\"”」].*")) {
            //読点・句点とその後の''"を含める
            word += line.substring(0, 2);
            line = line.substring(2);
          } else if (line.matches("^[,\\.、，。].*")) {
            //読点・句点だけ含める
            word += line.substring(0, 1);
            line = line.substring(1);
          }
        }
        // Example: areaWidth 400, rightOffset 20, x 350 and a word 40 wide give 390 > 380, so the
        // word moves to a new line.
        if (areaWidth - rightOffset < x + g.stringWidth(word)) {
          //マージンを超えたので次の行へ改行する
          x = startX;
          // The indent after a line break is skipped when the word opening the next line starts
          // with a quote mark.
          if (word.length() != 0 && isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled,
                                                        word.substring(0, 1))) {
            x += g.stringWidth(marginLetter);
          }
          y += getLineHeight(g);
        }
        mWords.add(new SameAttributeWord(word, x, y, color, font));
        x += g.stringWidth(word);
        // A newline that ended the word takes effect after the word is placed; the indent depends
        // on the first letter of what remains.
        if (isNextNewline) {
          //次の改行の処理
          x = startX;
          if (line.length() != 0 && isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled,
                                                        line.substring(0, 1))) {
            x += g.stringWidth(marginLetter);
          }
          y += getLineHeight(g);
        }
        continue;
      }
      // Per-letter mode from here: a newline flushes the pending run at the current x and starts a
      // new line.
      if (line.charAt(0) == '\n') {
        if (buf.length() != 0) {
          //次の単語へ行く
          addNewWord(buf, x, y, color, font);
          buf = new SKMStringBuilder();
        }
        //改行
        x = startX;
        // When the newline is the last character there is no next letter to check, so no indent is
        // added.
        if (2 <= line.length()) {
          if (isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled,
                                                        line.substring(1, 2))) {
            x += g.stringWidth(marginLetter);
          }
        }
        y += getLineHeight(g);
      } else {
        String letter = line.substring(0, 1);
        // The fit is measured on the whole pending run plus the new letter, starting from x,
        // because the run has not been placed yet.
        if (areaWidth - rightOffset < x + g.stringWidth(buf.toString() + letter)) {
          //規定幅を超える
          if (!isNoNewlineLetter(letter)) {
            //改行可の場合は改行する
            if (buf.length() != 0) {
              //読点・句点とその後の''"を含める
              if (line.matches("^[,\\.、，。][\\\"”」].*")) {
                  buf.append(line.substring(0, 2));
                  line = line.substring(2);
                  letter = line.substring(0, 1);
                } else if (line.matches("^[,\\.、，。].*")) {
                  buf.append(line.substring(0, 1));
                  line = line.substring(1);
                  letter = line.substring(0, 1);
              }
              //次の単語へ行く
              addNewWord(buf, x, y, color, font);
              buf = new SKMStringBuilder();
            }
            x = startX;
            if (isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, letter)) {
              x += g.stringWidth(marginLetter);
            }
            y += getLineHeight(g);
          }
        }
        buf.append(letter);
      }
      //開始文字を切り捨て
      line = line.substring(1);
    }
    // Whatever is still pending at the end becomes the last word.
    if (buf.length() != 0) {
      //次の単語へ行く
      addNewWord(buf, x, y, color, font);
      buf = new SKMStringBuilder();
    }
    //高さを算出
    mHeight = y + font.getSize();
  }

  /**
   * Example: with the flag on, a next letter of "「" or "\"" gives false, so a quoted line starts
   * flush at startX; an empty letter also gives false.
   */
  private final boolean isLeftMarginEnabled(boolean isEnabledDefault, String nextLetter) {
    return isEnabledDefault && !nextLetter.equals("") && !nextLetter.equals("「") && !nextLetter.equals("\"");
  }
  
  /**
   * Letters that may not begin a line, so the per-letter wrap lets them run past the margin
   * instead.
   */
  private final boolean isNoNewlineLetter(String letter) {
    return letter.equals(",") || letter.equals(".") 
        || letter.equals("、") || letter.equals("。") || letter.equals("」") || letter.equals("”")
        || letter.equals("…") || letter.equals("!") 
        || letter.equals("！") || letter.equals("?")
        || letter.equals("？") || letter.equals("-") || letter.equals("―");
  }

  private final void addNewWord(SKMStringBuilder buf, int x, int y, SKMColor color, SKMFont font) {
    mWords.add(new SameAttributeWord(buf.toString(), x, y, color, font));
  }
  
  private final int getLineHeight(SKMGraphics g) {
    // Example: a string height of 20 gives a line step of 26.
    return SKMUtil.toInt(1.3 * g.stringHeight());
  }
  
  public int getHeight() {
    return mHeight;
  }
  
  /**
   * Returns false once every word is shown. With isShowAtOnce, every word is updated with true and
   * the index jumps to the end; otherwise only the current word is updated, and the index moves on
   * when that word's update returns false.
   */
  public boolean update(boolean isShowAtOnce) {
    if (mWords.size() == mCurrentWordIndex) {
      return false;
    }
    if (isShowAtOnce) {
      //すべて表示する
      mCurrentWordIndex = mWords.size();
      for (int i = 0; i < mCurrentWordIndex; i++) {
        mWords.get(i).update(true);
      }
    } else {
      //1文字ずつ表示する
      if (!mWords.get(mCurrentWordIndex).update(isShowAtOnce)) {
        mCurrentWordIndex++;
      }
    }
    return true;
  }
  
  public void paint(SKMGraphics g) {
    for (int i = 0; i < mWords.size(); i++) {
      SameAttributeWord word = mWords.get(i);
      word.paint(g);
    }
  }
}
