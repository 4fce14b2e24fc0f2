/*
 * String helpers: padded fixed-width numbers and strings, file extensions, joining arrays, and
 * wrapping text into lines that fit a pixel width. getCutString sets the given font on the shared
 * graphics from SKM.getGraphics() and measures with it. It wraps at spaces when
 * SKM.getManager().isZennkaku() is false, and per character otherwise.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMStringFuncs {

  /**
   *
   * @param num
   * @param n
   * @param pad
   * @return
   */
  public static String getFilledString(long num, int n, char pad) {
    // Counts digits up to n and left-pads with pad up to n characters. Example: num 42, n 5, pad
    // '0' counts 2 digits and gives "00042". A number with more than n digits is returned whole,
    // without padding.
    int i;

    int keta = 0;
    long tmp = num;
    for (i = 0; i < n; i++) {
      tmp /= 10;
      keta++;
      if (tmp == 0) {
        break;
      }
    }

    StringBuilder sb = new StringBuilder();
    for (i = n; keta < i; i--) {
      sb.append(pad);
    }
    sb.append(num);
    return sb.toString();
  }

  /**
   *
   * @param str
   * @param n
   * @param pad
   * @return
   */
  public static String getFilledString(String str, int n, char pad) {
    int i;

    // Pads on the left to n characters. A string already n characters or longer is returned
    // unchanged.
    int keta = str.length();

    StringBuilder sb = new StringBuilder();
    for (i = n; keta < i; i--) {
      sb.append(pad);
    }
    sb.append(str);
    return sb.toString();
  }

  /**
   * 拡張子の取得
   * @param filename
   * @return 拡張子なければ -> ""
   */
  public static String getExtension(String filename) {
    // 該当箇所をsubstringで切り取るパターン
    int lastDotIndex = filename.lastIndexOf('.');
    // Only the text after the last dot counts. Example: "a.tar.gz" gives "gz", and "name." gives
    // "".
    if (lastDotIndex == -1) {
      // lastIndexOfで.(ピリオド)を見つけられなかった場合
      return ""; // 拡張子は空白
    }
    else {
      return filename.substring(lastDotIndex + 1);
    }
  }

  /**
   * 拡張子の取得（すべて小文字）
   * @param filename
   * @return 拡張子なければ -> ""
   */
  public static String getExtensionLowerCase(String filename) {
    String extension = getExtension(filename);
    if (extension == null) {
      return "";
    }
    else {
      return extension.toLowerCase();
    }
  }

  /**
   * Joins array elements to a string with delimiter. If given value is empty,
   * empty string is returned.
   */
  public static String join(String delimiter, String[] values) {
    // The first element is appended without a delimiter, and each later one has the delimiter
    // before it. Example: ",", {"a","b"} gives "a,b".
    if (values.length == 0) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    buf.append(values[0]);
    for (int i = 1; i < values.length; i++) {
      buf.append(delimiter).append(values[i]);
    }
    return buf.toString();
  }

  /*
   * Joins array elements to a string with delimiter. If given value is empty,
   * empty string is returned.
   */
  public static String join(String delimiter, int[] values) {
    if (values.length == 0) {
      return "";
    }
    StringBuilder buf = new StringBuilder();
    buf.append(values[0]);
    for (int i = 1; i < values.length; i++) {
      buf.append(delimiter).append(values[i]);
    }
    return buf.toString();
  }
  
  
  /**
   * 文字列のカット
   * 
   */
  public static SKMArray<String> getCutString(String string, int len, SKMFont font) {

    SKMArray<String> ret = new SKMArray<String>();
    // Strings of at most two characters are returned as one line, without being measured or split.
    if (string.length() <= 2) {
      ret.add(string);
      return ret;
    }

    int linefeedIndex;
    String cutString;

    SKMGraphics g = SKM.getGraphics();
    g.setFont(font);
    if (g.stringWidth(string) <= len) {
      // A string that fits is only split at newlines. String.split drops trailing empty pieces, so
      // newlines at the end add no lines.
      String[] tokens = string.split("\n");
      for (int i = 0; i < tokens.length; i++) {
        ret.add(tokens[i]);
      }
      return ret;
    }

    boolean isSeparatedSpace = !SKM.getManager().isZennkaku();

    if (isSeparatedSpace) {
      // Word-wrap loop. Each pass adds an empty line for each leading newline, then scans from
      // index 1, adding up character widths. It cuts at the first newline, or at the last space
      // seen once the width passes len. The space or newline at the cut is removed from what is
      // left.
      for (;;) {
        int checkedLen = 0;

        int spaceIndex = -1;

        // 前に改行が続く場合、改行の数だけ""を登録
        while (true) {
          if ((string.length() != 0) && (string.charAt(0) == '\n')) {
            ret.add("");
            string = string.substring(1);
          }
          else {
            break;
          }
        }

        boolean isNewLineFound = false;
        boolean isSpaceFound = false;
        // 1か所で切ったら走査をやめる
        for (int i = 1; i < string.length(); i++) {
          char c = string.charAt(i);
          checkedLen += g.stringWidth("" + c);
          if (c == '\n') {
            if (string.length() <= (i + 1)) {
              // 文字列の終わり
              cutString = string.substring(0, i);
              ret.add(cutString);
              string = "";
              isNewLineFound = true;
            }
            else {
              cutString = string.substring(0, i);
              ret.add(cutString);
              string = string.substring(i + 1);
              if (len < g.stringWidth(string)) {
                isNewLineFound = true;
              }
            }
            break;
          }
          else if (c == ' ') {
            spaceIndex = i;
          }
          else {
            // No cut happens until the width is exceeded and a space has been seen. A long word
            // with no space therefore runs on until a newline or the end.
            if ((checkedLen <= len) || (spaceIndex == -1)) {
              // 指定サイズを超えないので継続
              continue;
            }
            if (string.length() <= (spaceIndex + 1)) {
              cutString = string.substring(0, spaceIndex);
              ret.add(cutString);
              string = "";
              isSpaceFound = true;
            }
            else {
              cutString = string.substring(0, spaceIndex);
              ret.add(cutString);
              string = string.substring(spaceIndex + 1);
              if (len < g.stringWidth(string)) {
                isSpaceFound = true;
              }
            }
            break;
          }
        }

        // Any newline still left forces another pass. Otherwise a remainder that fits, or one that
        // can't be split at a space, becomes the last line.
        if (isNewLineFound || (string.indexOf('\n') != -1)) {
          // 改行が残っている場合は続ける
          continue;
        }
        if (g.stringWidth(string) <= len) {
          // 1行で入った時
          ret.add(string);
          break;
        }
        if (isSpaceFound) {
          if (string.length() == 0) {
            break;
          }
          continue;
        }
        // 1行で入らない場合
        ret.add(string);
        break;
      } // for
      return ret;
    }

    // Per-character wrap loop. A newline whose preceding text fits ends a line there. A single
    // character is emitted even if it is wider than len.
    for (;;) {
      // 改行コードで区切る
      linefeedIndex = string.indexOf('\n');
      if ((linefeedIndex != -1) && (g.stringWidth(string.substring(0, linefeedIndex)) <= len)) {
        cutString = string.substring(0, linefeedIndex);
        ret.add(cutString);
        string = string.substring(linefeedIndex + 1);
        continue;
      }

      if (g.stringWidth(string) <= len || string.length() == 1) {
        // 1行で入った時（幅を超える1文字も1行）
        ret.add(string);
        break;
      }
      else {
        // 1行で入らない場合
        int c = string.length() - 1;
        // The first prefix wider than len gives c = i - 1, but at least 1. Example: if "ABCD" is
        // the first prefix too wide, c = 3 and "ABC" is cut.
        for (int i = 1; i < string.length(); i++) {
          // まず文字サイズからどれくらいの文字数で1行に収まるかを計算
          if (len < g.stringWidth(string.substring(0, i))) {
            c = Math.max(1, i - 1);
            break;
          }
        }
        cutString = string.substring(0, c);
        string = string.substring(c);
        // ここから謎調整
        if (string.matches("(?s)^^……\n.*")) {
          cutString = cutString + string.substring(0, 2);
          string = string.substring(3);
        }
        else if (string.matches("(?s)^……」\n.*")) {
          cutString = cutString + string.substring(0, 3);
          string = string.substring(4);
        }
        else if (string.matches("(?s)^……。\n.*")) {
          cutString = cutString + string.substring(0, 3);
          string = string.substring(4);
        }

        else if (string.matches("(?s)^……。」\n.*")) {
          cutString = cutString + string.substring(0, 4);
          string = string.substring(5);
        }
        else if (string.matches("(?s)^……」.*")) {
          cutString = cutString + string.substring(0, 3);
          string = string.substring(3);
        }
        else if (string.matches("(?s)^……。.*")) {
          cutString = cutString + string.substring(0, 3);
          string = string.substring(3);
        }
        else if (string.matches("(?s)^…….*")) {
          cutString = cutString + string.substring(0, 2);
          string = string.substring(2);
        }

        else if (string.matches("(?s)^\\.\\.\\.\n.*")) {
          cutString = cutString + string.substring(0, 3);
          string = string.substring(4);
        }

        else if (string.matches("(?s)^\\.\\.\\.[\"」”]\n.*")) {
          cutString = cutString + string.substring(0, 4);
          string = string.substring(5);
        }
        else if (string.matches("(?s)^\\.\\.\\.[\"」”].*")) {
          cutString = cutString + string.substring(0, 4);
          string = string.substring(4);
        }
        else if (string.matches("(?s)^\\.\\.\\..*")) {
          cutString = cutString + string.substring(0, 3);
          string = string.substring(3);
        }

        // 謎調整２
        else if (string.matches("(?s)^[。、．，\\., !！?？\"][」”]\n.*")) {
          cutString = cutString + string.substring(0, 2);
          string = string.substring(3);
        }
        else if (string.matches("(?s)^[。、．，\\., !！?？\"][」”].*")) {
          cutString = cutString + string.substring(0, 2);
          string = string.substring(2);
        }
        else if (string.matches("(?s)^[。、．，\\., !！?？\"」”]\n.*")) {
          cutString = cutString + string.charAt(0);
          string = string.substring(2);
        }
        else if (string.matches("(?s)^[。、．，\\., !！?？\"」”].*")) {
          cutString = cutString + string.charAt(0);
          string = string.substring(1);
        }

        ret.add(cutString);
      }
    }
    return ret;
  }

  /**
   * this class can't be created.
   */
  private SKMStringFuncs() {
  }
}
