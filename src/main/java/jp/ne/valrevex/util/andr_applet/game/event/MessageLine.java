/*
 * Lays out one event message as a list of positioned words, each with its own color and font, and
 * then reveals and paints them. The constructor walks the text once and keeps x and y as the pen
 * position. Along the way it resolves $message(...) lookups, applies $color(...) and $font(...)
 * tags, and handles spaces and line breaks. It also wraps text before the area width less
 * rightOffset. Text in languages that use spaces is cut into whole words; other text is collected
 * letter by letter in a buffer, which is flushed as a word when the attribute or the line changes.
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

/**
 *  イベントにおける1行
 *  (単語の連続)
 */
class MessageLine {
    
    /**
     * Words in layout order; update() reveals them in this order and paint() draws all of them.
     */
    private SKMArray<SameAttributeWord> mWords;
    /**
     * Index of the word being revealed; it equals mWords.size() once every word is done.
     */
    private int mCurrentWordIndex;
    /**
     * Bottom edge of the laid-out text: the last line's y plus the last font's size.
     */
    private int mHeight;

    /**
     * コンストラクタ
     * @param message
     * @param areaX
     * @param areaY
     * @param areaWidth
     * @param areaHeight
     * @param rightOffset
     * @param defaultColor
     * @param defaultFont
     * @param isLeftMarginAfterNewlineEnabled
     * @param isCenteringMessageX
     * @param isCenteringMessageY
     */
    public MessageLine(String message, int currentX, int currentY, int areaX, int areaY, int areaWidth, int areaHeight,
            int rightOffset, SKMColor defaultColor, SKMFont defaultFont, boolean isLeftMarginAfterNewlineEnabled,
            boolean isCenteringMessageX, boolean isCenteringMessageY) {

        // The default font is set before any measuring, since every stringWidth and line height
        // below depends on the font held by g.
        SKMGraphics g = SKM.getGraphics();
        g.setFont(defaultFont);
        // True selects word layout, where text is split at spaces; false selects letter-by-letter
        // layout through buf.
        boolean isNewlineWordUnit = SKM.getManager().hasLangSpaces();
        mWords = new SKMArray<SameAttributeWord>();
        SKMStringBuilder buf = new SKMStringBuilder();
        int x = getStartX(message, currentX, areaWidth, isCenteringMessageX, g);
        int y = getStartY(message, currentY, areaHeight, isCenteringMessageY, g);
        
        SKMColor currentColor = defaultColor;
        SKMFont currentFont = defaultFont;
        boolean isZennkaku = SKM.getManager().isZennkaku();
        // Indent put at the start of a new line: a full-width space when isZennkaku, otherwise a
        // plain space.
        String marginLetter = (isZennkaku ? "　" : " ");
        while (message.length() != 0) {
            boolean isNextNewline = false;
            //「$message(*)」を和訳に置換
            message = getReplacedString(message);
            
            //$color(r,g,b)や$font(*)の処理
            if (message.startsWith("$color(")) { //色の開始
                // Letters collected so far are flushed as a word of their own, in the color they
                // had, and x moves past them, so text after the tag starts a fresh word.
                if (0 != buf.length()) {
                    addNewWord(buf, x, y, currentColor, currentFont);
                    x += g.stringWidth(buf.toString());
                    buf = new SKMStringBuilder();
                }
                //色情報の解析
                int closeIndex = message.indexOf(")");
                // Three numbers give an opaque color and four add an alpha; any other count leaves
                // the color as it was, though the tag is still removed.
                String[] params = message.substring("$color(".length(), closeIndex).split(",");
                if (params.length == 3) {
                    int r = Integer.parseInt(params[0]);
                    int gg = Integer.parseInt(params[1]);
                    int b = Integer.parseInt(params[2]);
                    currentColor = new SKMColor(r, gg, b);
                } else if (params.length == 4) {
                    int r = Integer.parseInt(params[0]);
                    int gg = Integer.parseInt(params[1]);
                    int b = Integer.parseInt(params[2]);
                    currentColor = new SKMColor(r, gg, b, Integer.parseInt(params[3]));
                }
                message = message.substring(closeIndex + 1);
                continue;
            } else if (message.startsWith("$font(")) {
                // The letters before the tag keep the font they were measured with.
                if (0 != buf.length()) {
                    addNewWord(buf, x, y, currentColor, currentFont);
                    x += g.stringWidth(buf.toString());
                    buf = new SKMStringBuilder();
                }
                //フォントの変更
                int closeIndex = message.indexOf(")");
                // Only a single size argument changes the font, and g is switched too, so later
                // widths and line heights use the new size.
                String[] params = message.substring("$font(".length(), closeIndex).split(",");
                if (params.length == 1) {
                    //単純にサイズのみの変更
                    currentFont = new SKMFont(Integer.parseInt(params[0]));
                    g.setFont(currentFont);
                }
                message = message.substring(closeIndex + 1);
                continue;
            } else if (' ' == message.charAt(0)) {
                // A space only advances x and is never stored as a word; letters before it are
                // flushed first, so the gap falls after them.
                if (0 != buf.length()) {
                    addNewWord(buf, x, y, currentColor, currentFont);
                    x += g.stringWidth(buf.toString());
                    buf = new SKMStringBuilder();
                }
                // The gap is measured in the current font.
                x += g.stringWidth(" ");
                message = message.substring(1);
                continue;
            } else if (!isNewlineWordUnit) {
                if ('\n' == message.charAt(0)) {
                    if (0 != buf.length()) {
                        // x is not advanced after this flush because the line break resets it just
                        // below.
                        addNewWord(buf, x, y, currentColor, currentFont);
                        buf = new SKMStringBuilder();
                    }
                    // When centering, x is taken from the first line of the text after the break.
                    String restOfMessage = (1 < message.length() ? message.substring(1) : "");
                    x = getStartX(restOfMessage, currentX, areaWidth, isCenteringMessageX, g);
                    if (!isCenteringMessageX) {
                        // Whether to indent depends on the first letter of the new line; see
                        // isLeftMarginEnabled.
                        if (2 <= message.length() && isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, message.substring(1, 2))) {
                            x += g.stringWidth(marginLetter);
                        }
                    }
                    y += getLineHeight(g);
                } else {
                    String letter = message.substring(0, 1);
                    // Example: with area width 300, rightOffset 20, x 200 and buffer plus letter
                    // 90 wide, 280 < 290, so the line wraps. Letters accepted by isNoNewlineLetter
                    // may overrun instead.
                    if (areaWidth - rightOffset < x + g.stringWidth(buf.toString() + letter) && !isNoNewlineLetter(letter)) {
                        //折り返しが必要
                        if (0 != buf.length()) {
                            // Before the flush, a leading mark from this pattern (with a closing
                            // quote after it, if present) joins the buffer, so it ends the old
                            // line and the letter after it starts the new one.
                            if (message.matches("^[,\\.、，。][\\\"”」].*")) {
                                buf.append(message.substring(0, 2));
                                message = message.substring(2);
                                letter = message.substring(0, 1);
                            } else if (message.matches("^[,\\.、，。].*")) {
                                buf.append(message.substring(0, 1));
                                message = message.substring(1); //文字を前に追加
                                letter = message.substring(0, 1);
                            }
                            addNewWord(buf, x, y, currentColor, currentFont);
                            buf = new SKMStringBuilder();
                        }
                        x = getStartX(message, currentX, areaWidth, isCenteringMessageX, g);
                        if (!isCenteringMessageX) {
                            if (isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, letter)) {
                                x += g.stringWidth(marginLetter);
                            }
                        }
                        y += getLineHeight(g);
                    }
                    buf.append(letter);
                }
                message = message.substring(1);
                continue;
            }
            // Word layout: the next word ends at the first space, line break or $color/$font tag,
            // whichever comes first.
            int space = message.indexOf(" ");
            int newLine = message.indexOf("\n");
            int commandIndex = -1;
            int dollarIndex = message.indexOf("$");
            if (dollarIndex != -1) {
                if (message.substring(dollarIndex + 1).startsWith("color(")
                        || message.substring(dollarIndex + 1).startsWith("font(")) {
                    commandIndex = dollarIndex;
                }
            }
            //space,newLine,commandIndex いずれかの最初の位置を検索
            String word = null;
            if (space != -1 || newLine != -1 || commandIndex != -1) {
                // 10000 is only a start value, so that the smallest position found wins.
                int index = 10000;
                if (space != -1 && space < index) {
                    index = space;
                }
                if (newLine != -1 && newLine < index) {
                    index = newLine;
                }
                if (commandIndex != -1 && commandIndex < index) {
                    index = commandIndex;
                }
                if (index == space) {
                    word = message.substring(0, space);
                    message = message.substring(space);
                } else if (index == newLine) {
                    word = message.substring(0, newLine);
                    // The break itself is dropped here and handled after the word is placed,
                    // through isNextNewline.
                    message = message.substring(newLine + 1);
                    isNextNewline = true;
                } else if (index == commandIndex) {
                    word = message.substring(0, commandIndex);
                    message = message.substring(commandIndex);
                }
                if (!isNextNewline) {
                    if (message.matches("^[,\\.、，。][\\\"”」].*")) {
                        word += message.substring(0, 2);
                        message = message.substring(2);
                    } else if (message.matches("^[,\\.、，。].*")) {
                        word += message.substring(0, 1);
                        message = message.substring(1);
                    }
                }
            } else {
                //最後に１ワード
                word = message;
                message = "";
            }
            // A word too wide for the rest of the line moves whole to the next line. For
            // centering, the new line is measured from the word onward, or the word alone when it
            // ended at a break.
            if (areaWidth - rightOffset < x + g.stringWidth(word)) {
                //折り返しが必要
                x = getStartX(isNextNewline ? word : word + message, currentX, areaWidth, isCenteringMessageX, g);
                if (!isCenteringMessageX) {
                    if (0 != word.length() && isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, word.substring(0, 1))) {
                        x += g.stringWidth(marginLetter);
                    }
                }
                y += getLineHeight(g);
            }
            //word の追加
            mWords.add(new SameAttributeWord(word, x, y, currentColor, currentFont));
            x += g.stringWidth(word);
            // After a word that ended at a line break, the pen moves to the start of the next
            // line, indented or recentred from the rest of the message.
            if (isNextNewline) {
                x = getStartX(message, currentX, areaWidth, isCenteringMessageX, g);
                if (!isCenteringMessageX) {
                    if (0 != message.length() && isLeftMarginEnabled(isLeftMarginAfterNewlineEnabled, message.substring(0, 1))) {
                        x += g.stringWidth(marginLetter);
                    }
                }
                y += getLineHeight(g);
            }
        }
        // Letters left in the buffer at the end form the last word.
        if (0 != buf.length()) {
            addNewWord(buf, x, y, currentColor, currentFont);
            buf = new SKMStringBuilder();
        }
        // The last font's size is used here, not the 1.3 line height.
        mHeight = y + currentFont.getSize();
    }

    /**
     * message に 和訳あり文字列（$message(***)）がある場合に置き換えた文字列を返す。<br>
     * 和訳なしの場合は何もせずに返す。
     * @param line 変換前
     * @return 変換後
     */
    private String getReplacedString(String line) {
        SKMI18N i18n = SKM.getI18N();
        SKMI18N i18nCommon = SKM.getI18NCommon();
        // Each pass replaces every copy of the first tag found and then rescans until no tag
        // remains. A key is looked up in SKM.getI18N() first, and in SKM.getI18NCommon() when the
        // first lookup gives an empty string.
        while (line.contains("$message(")) {
            int start = line.indexOf("$message(");
            int end = start + line.substring(start).indexOf(")");
            String target = line.substring(start + "$message(".length(), end);
            String replaced = i18n.getReplacedString(target, i18n);
            if (replaced.equals("")) {
                replaced = i18nCommon.getReplacedString(target, i18n);
            }
            // The tag and its text are taken literally, so keys and texts may hold any letter.
            line = line.replace("$message(" + target + ")", replaced);
        }
        return line;
    }

    /**
     * メッセージ文字列から横方向のスタート位置を計算する。
     * @param nextMessage
     * @param startX デフォルトのスタートＸ位置
     * @param areaWidth
     * @param isCentering
     * @param g
     * @return 計算後
     */
    private int getStartX(String nextMessage, int startX, int areaWidth, boolean isCentering, SKMGraphics g) {
        if (isCentering) {
            //テキストを中央表示するので横方向のスタート位置を計算しなおす
            nextMessage = getReplacedString(nextMessage);
            String[] lines = (nextMessage.startsWith("\n") ? nextMessage.substring(1) : nextMessage).split("\n");
            return (areaWidth - g.stringWidth(lines[0])) / 2;
        }
        return startX;
    }

    /**
     * メッセージ文字列から縦方向のスタート位置を計算する。
     * @param nextMessage
     * @param startY デフォルトのスタートＹ位置
     * @param areaHeight
     * @param isCentering
     * @param g
     * @return 計算後
     */
    private int getStartY(String nextMessage, int startY, int areaHeight, boolean isCentering, SKMGraphics g) {
        // Example: area height 200, startY 20, three lines and a text height of 20 (line height
        // 26) give (200 + 20 - 78) / 2 + (26 - 20) / 2 = 71 + 3 = 74.
        if (isCentering) {
            //テキストを中央表示するので縦方向のスタート位置を計算しなおす
            String[] lines = (nextMessage.startsWith("\n") ? nextMessage.substring(1) : nextMessage).split("\n");
            int h = getLineHeight(g);
            return (areaHeight + startY - lines.length * h) / 2 + SKMUtil.toInt((h - g.stringHeight()) / 2); //小数部分切捨て
        }
        return startY;
    }

    /**
     * The indent applies only when enabled and the next letter is not empty, an opening 「 or a
     * double quote.
     */
    private final boolean isLeftMarginEnabled(boolean isEnabledDefault, String nextLetter) {
        return isEnabledDefault && !nextLetter.equals("") && !nextLetter.equals("「") && !nextLetter.equals("\"");
    }

    /**
     * These letters may overrun the right edge instead of starting a new line: commas, full stops,
     * closing brackets and quotes, ellipses, ! ? and dashes.
     */
    private final boolean isNoNewlineLetter(String letter) {
        return letter.equals(",") || letter.equals(".") || letter.equals("、") || letter.equals("。")
                || letter.equals("」") || letter.equals("”") || letter.equals("…")
                || letter.equals("!") || letter.equals("！") || letter.equals("?") || letter.equals("？")
                || letter.equals("-")
                || letter.equals("―");
    }

    private final void addNewWord(SKMStringBuilder buf, int x, int y, SKMColor currentColor, SKMFont currentFont) {
        mWords.add(new SameAttributeWord(buf.toString(), x, y, currentColor, currentFont));
    }

    /**
     * Lines are spaced 1.3 times the text height, so a height of 20 gives about 26.
     */
    private final int getLineHeight(SKMGraphics g) {
        return SKMUtil.toInt(1.3 * g.stringHeight());
    }

    /**
     * 行の高さを返す。
     * @return 高さ
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 各単語の表示を1フレーム分進める。
     * @param isShowAtOnce 文章をすべて一度に表示するならtrue
     * @return すでに最後まで表示済みならfalse、それ以外はtrue
     */
    public boolean update(boolean isShowAtOnce) {
        // Once every word is done, this reports false and changes nothing.
        if (mWords.size() == mCurrentWordIndex) {
            return false;
        }
        // Showing at once jumps the index to the end and completes every word in one call.
        if (isShowAtOnce) {
            mCurrentWordIndex = mWords.size();
            for (int i = 0; i < mCurrentWordIndex; i++) {
                mWords.get(i).update(true);
            }
        } else {
            // A word stays current while its own update returns true. The index moves on only
            // after it returns false, so the next word starts on a later call.
            if (!mWords.get(mCurrentWordIndex).update(isShowAtOnce)) {
                mCurrentWordIndex++;
            }
        }
        return true;
    }

    /**
     * 描画
     * @param g Graphicsオブジェクト
     */
    public void paint(SKMGraphics g) {
        // All words are painted, not only those reached by update().
        for (int i = 0; i < mWords.size(); i++) {
            SameAttributeWord word = mWords.get(i);
            word.paint(g); // SameAttributeWord の paint()
        }
    }
    
}
