/*
 * Static text helpers for a drawn UI: left padding of numbers and strings, file extension
 * extraction, delimiter joins, bracket and punctuation choice per language, and line wrapping to a
 * pixel width. getCutString measures text with the shared graphics from SKM.getGraphics. It
 * chooses word wrapping or per-character wrapping from SKM.getManager().isZennkaku(), and the
 * bracket and colon helpers read the same flag. getComma and getPeriod read the "lang" string from
 * SKM.getI18NCommon() instead. The class holds no state and cannot be instantiated.
 */
package jp.ne.valrevex.util.andr_applet;

public class SKMStringFuncs {

	/**
	 * 指定した桁数手前から数字を返す。
	 * @param num 数字
	 * @param n 桁数
	 * @param pad 埋める文字
	 * @return 文字列取得
	 */
	public static String getFilledString(long num,int n,char pad){
		// Counts the digits of num into keta, stopping at n, so keta is between 1 and n for n >=
		// 1; e.g. num=42, n=5: tmp goes 4 then 0, keta=2, and three pad chars give "00042" with
		// pad '0'.
		int keta=0;
		long tmp=num;
		for(int i=0;i<n;i++){
			tmp/=10;
			keta++;
			if(tmp==0){
				break;
			}
		}
		StringBuilder sb=new StringBuilder();
		// Pads n - keta characters; when num has more than n digits keta stops at n, so nothing is
		// padded and the number is appended whole, never truncated.
		for(int i=n;keta<i;i--){
			sb.append(pad);
		}
		sb.append(num);
		return sb.toString();
	}
	
	public static String getFilledString(String str,int n,char pad){
		int keta=str.length();
		StringBuilder sb=new StringBuilder();
		// Left-pads str to length n; a string already n or longer is returned unchanged, e.g.
		// ("7", 3, ' ') gives "  7".
		for(int i=n;keta<i;i--){
			sb.append(pad);
		}
		sb.append(str);
		return sb.toString();
	}

	public static String getExtension(String filename) {
		// Takes the text after the last dot, so "a.tar.gz" gives "gz", "name." gives an empty
		// string, and a name without a dot also gives an empty string.
		int lastDotIndex = filename.lastIndexOf('.');
		if(lastDotIndex == -1) {
			return "";
		}
		return filename.substring(lastDotIndex+1);
	}
	
	public static String getExtensionLowerCase(String filename) {
		String extension = getExtension(filename);
		if(extension == null) {
			return "";
		}
		// toLowerCase() without arguments uses the default locale.
		return extension.toLowerCase();
	}
	
	/**
	 * 指定された文字列配列の区切り文字連結を返します.
	 * 
	 * @param delimiter 区切り文字列
	 * @param values 対象のコレクション
	 * @return 文字列
	 */
	public static String join(String delimiter, String[] values) {
		if (values.length == 0) {
			return "";
		}
		// The first value is written alone and each later one is preceded by delimiter, so (",",
		// {a,b,c}) gives "a,b,c" with no leading or trailing delimiter.
		StringBuilder buf = new StringBuilder();
		buf.append(values[0]);
		for (int i = 1; i < values.length; i++) { 
			buf.append(delimiter);
			buf.append(values[i]);
		}
		return buf.toString();
	}

	/**
	 * 指定された数値配列の区切り文字連結を返します.
	 * 
	 * @param delimiter 区切り文字列
	 * @param values 対象配列
	 * @return 文字列
	 */
	public static String join(String delimiter, int[] values) {
		if (values.length == 0) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		// Same layout as the String overload; (",", {1,2,3}) gives "1,2,3".
		buf.append(values[0]);
		for (int i = 1; i < values.length; i++) { 
			buf.append(delimiter);
			buf.append(values[i]);
		}
		return buf.toString();
	}

	/**
	 * 指定された文字列配列の区切り文字連結を返します.
	 * 
	 * @param delimiter 区切り文字列
	 * @param values 対象のコレクション
	 * @return 文字列
	 */
	public static String join(String delimiter, SKMArray<?> values) {
		if (values.size() == 0) {
			return "";
		}
		StringBuilder buf = new StringBuilder();
		// Elements go through StringBuilder.append(Object), so each contributes its toString()
		// form and a null element appears as "null".
		buf.append(values.get(0));
		for (int i = 1; i < values.size(); i++) { 
			buf.append(delimiter);
			buf.append(values.get(i));
		}
		return buf.toString();
	}


	  /**
	   * 指定された幅に文字列をカットする
	   * @param string String 文字列
	   * @param len int 指定された幅
	   * @param font SKMFont 幅の計算に使うフォント
	   * @return SKMArray カットされた文字列
	   */
	  public static SKMArray<String> getCutString(String string, int len,
	      SKMFont font) {

	    SKMArray<String> ret = new SKMArray<String>();
	    // Strings of two characters or fewer are returned as one line without measuring, even if
	    // wider than len or containing a newline.
	    if (string.length() <= 2) {
	      ret.add(string);
	      return ret;
	    }
	    // Sets font on the shared graphics object, and this method does not restore it afterwards;
	    // every width below is measured with it.
	    SKMGraphics g = SKM.getGraphics();
	    g.setFont(font);
	    if (g.stringWidth(string) <= len) {
	      // Text that fits in full is only split at newlines; String.split drops trailing empty
	      // strings, so a final newline adds no empty line.
	      String[] tokens = string.split("\n");
	      for (int i = 0; i < tokens.length; i++) {
	        ret.add(tokens[i]);
	      }
	      return ret;
	    }

		boolean isSeparatedSpace = !SKM.getManager().isZennkaku();
		
		if(isSeparatedSpace) {
			// 空白区切りの言語では単語単位で折り返す
			while(true) {

				boolean isNewLineFound = false;
				boolean isSpaceFound = false;

				int checkedLen = 0;
				int lastSpaceIndex = -1;
				// Each leading newline becomes an empty line of its own before scanning.
				while(string.length() != 0 && string.charAt(0) == '\n') {
					ret.add("");
					string = string.substring(1);
				}
				// Width is accumulated per character starting at index 1, so the first character
				// is never a break point and is not counted in checkedLen.
				for(int i=1; i < string.length(); i++) {
					char c = string.charAt(i);
					String cString = c + "";
					int w = g.stringWidth(cString);
					checkedLen += w;
					// A newline emits the text before it and drops the newline itself;
					// isNewLineFound is set only when the remainder is empty or still wider than
					// len.
					if(c=='\n') {
						if(string.length() <= i+1) {
							ret.add(string.substring(0,i));
							string = "";
							isNewLineFound = true;
						}else {
							ret.add(string.substring(0,i));
							string = string.substring(i+1);
							if(g.stringWidth(string) > len) {
								isNewLineFound = true;								
							}
						}
						break;
					}else if(c==' ') {
						lastSpaceIndex = i;
						continue;
					}
					// Example with every character 1 wide and len=10: for "aaaa bbbb cccc" spaces
					// are recorded at 4 and 9, checkedLen reaches 11 at index 11, so "aaaa bbbb"
					// is emitted, the space at 9 is dropped and "cccc" remains.
					if(len < checkedLen && lastSpaceIndex != -1) {
						if(string.length() <= lastSpaceIndex+1) {
							ret.add(string.substring(0,lastSpaceIndex));
							string = "";
							isSpaceFound = true;
						}else {
							ret.add(string.substring(0,lastSpaceIndex));
							string = string.substring(lastSpaceIndex+1);
							if(g.stringWidth(string) > len) {
								isSpaceFound = true;								
							}
						}
						break;
					}
				}

				// Another pass is needed while a newline is pending, because the scan above stops
				// at the first newline it meets.
				if(isNewLineFound || string.indexOf('\n') != -1){
					continue;
				}
				if(g.stringWidth(string) <= len) {
					ret.add(string);
					return ret;
				}
				// After a space cut, an empty remainder ends the result and a remainder still too
				// wide is cut again; without a space before the overflow point the remainder is
				// added whole as the final line, even if wider than len.
				if(isSpaceFound){
					if(string.length()==0){
						return ret;
					}
					continue;
				}else{
					ret.add(string);
					return ret;
				}
			}
			
		}
		
	    // Reached only when isSeparatedSpace is false, because every path of the word loop above
	    // either returns or continues.
	    while (true) {
	      int linefeedIndex = string.indexOf('\n');
	      // A newline is honoured only when the text before it fits; otherwise the text is cut by
	      // width first and the newline is handled on a later pass.
	      if (linefeedIndex != -1
	          && g.stringWidth(string.substring(0, linefeedIndex)) <= len) {
	        ret.add(string.substring(0, linefeedIndex));
	        string = string.substring(linefeedIndex + 1);
	        continue;
	      }
	      // A single letter wider than len still takes a line of its own.
	      if (g.stringWidth(string) <= len || string.length() == 1) {
	        ret.add(string);
	        break;
	      }

	      // Finds the longest prefix that fits, at least one letter; if none exceeds len, the cut
	      // is just before the last character.
	      int cutIndex = string.length() - 1;
	      // Example with every character 10 wide and len=25: the prefix of length 3 measures 30,
	      // so cutIndex becomes 2 and two characters go to this line.
	      for (int i = 1; i < string.length(); i++) {
	        if (len < g.stringWidth(string.substring(0, i))) {
	          cutIndex = Math.max(1, i - 1);
	          break;
	        }
	      }

	      String cutString = string.substring(0, cutIndex);
	      string = string.substring(cutIndex);

	      String checkString = string;
	      // When the remainder holds two or more newlines, checkString keeps only the text up to
	      // and including the first one before the patterns below test its start.
	      int newlineIndex = checkString.indexOf("\n");
	      if (newlineIndex != -1) {
	        String s = checkString.substring(newlineIndex + 1);
	        if (s.indexOf("\n") != -1) {
	          checkString = checkString.substring(0, newlineIndex + 1);
	        }
	      }

	      // Ellipses and closing punctuation or brackets at the start of the remainder are moved
	      // onto the end of the current line so no line begins with them, which can make that line
	      // wider than len. In the variants ending in a newline that newline is also consumed,
	      // e.g. "……」" plus newline appends three characters and skips four. Longer patterns are
	      // tested before the shorter ones they overlap, since only the first match applies.
	      if (checkString.matches("(?s)^^……\n.*")) {
	        cutString = cutString + string.substring(0, 2);
	        string = string.substring(3);
	      } else if (checkString.matches("(?s)^……」\n.*")) {
	        cutString = cutString + string.substring(0, 3);
	        string = string.substring(4);
	      } else if (checkString.matches("(?s)^……。\n.*")) {
	        cutString = cutString + string.substring(0, 3);
	        string = string.substring(4);
	      } else if (checkString.matches("(?s)^……。」\n.*")) {
	        cutString = cutString + string.substring(0, 4);
	        string = string.substring(5);
	      } else if (checkString.matches("(?s)^……」.*")) {
	        cutString = cutString + string.substring(0, 3);
	        string = string.substring(3);
	      } else if (checkString.matches("(?s)^……。.*")) {
	        cutString = cutString + string.substring(0, 3);
	        string = string.substring(3);
	      } else if (checkString.matches("(?s)^…….*")) {
	        cutString = cutString + string.substring(0, 2);
	        string = string.substring(2);
	      } else if (checkString.matches("(?s)^\\.\\.\\.\n.*")) {
	        cutString = cutString + string.substring(0, 3);
	        string = string.substring(4);
	      } else if (checkString.matches("(?s)^\\.\\.\\.[\"」”]\n.*")) {
	        cutString = cutString + string.substring(0, 4);
	        string = string.substring(5);
	      } else if (checkString.matches("(?s)^\\.\\.\\.[\"」”].*")) {
	        cutString = cutString + string.substring(0, 4);
	        string = string.substring(4);
	      } else if (checkString.matches("(?s)^\\.\\.\\..*")) {
	        cutString = cutString + string.substring(0, 3);
	        string = string.substring(3);
	      } else if (checkString.matches("(?s)^[。、．，\\., !！?？\"][」”]\n.*")) {
	        cutString = cutString + string.substring(0, 2);
	        string = string.substring(3);
	      } else if (checkString.matches("(?s)^[。、．，\\., !！?？\"][」”].*")) {
	        cutString = cutString + string.substring(0, 2);
	        string = string.substring(2);
	      } else if (checkString.matches("(?s)^[。、．，\\., !！?？\"」”]\n.*")) {
	        cutString = cutString + string.charAt(0);
	        string = string.substring(2);
	      } else if (checkString.matches("(?s)^[。、．，\\., !！?？\"」”].*")) {
	        cutString = cutString + string.charAt(0);
	        string = string.substring(1);
	      }
	      // Added after any punctuation has been joined on; the loop then repeats with the
	      // shortened remainder.
	      ret.add(cutString);
	    }
	    return ret;
	  }

	  /**
	   * kakkoType 0 to 3 selects a bracket pair, full-width when isZennkaku() is true; type 2
	   * falls back to the same ASCII square brackets as type 1, and any other value returns string
	   * unchanged.
	   */
	  public static String getKakkoString(String string, int kakkoType) {
	    String retString = string;
	    boolean isZennkaku = SKM.getManager().isZennkaku();
	    if (kakkoType == 0) {
	      if (isZennkaku) {
	        retString = "（" + string + "）";
	      } else {
	        retString = "(" + string + ")";
	      }
	    } else if (kakkoType == 1) {
	      if (isZennkaku) {
	        retString = "［" + string + "］";
	      } else {
	        retString = "[" + string + "]";
	      }
	    } else if (kakkoType == 2) {
	      if (isZennkaku) {
	        retString = "【" + string + "】";
	      } else {
	        retString = "[" + string + "]";
	      }
	    } else if (kakkoType == 3) {
	      if (isZennkaku) {
	        retString = "＜" + string + "＞";
	      } else {
	        retString = "<" + string + ">";
	      }
	    }
	    return retString;
	  }

	  public static String getComma(boolean isSpaceAdded) {
	    // ja gets the ideographic comma and zh or zh_TW the full-width comma, both ignoring
	    // isSpaceAdded; every other language gets an ASCII comma, with a trailing space when
	    // isSpaceAdded is true.
	    String lang = SKM.getI18NCommon().getString("lang");
	    if (lang.equals("ja")) {
	      return "、";
	    } else if(lang.equals("zh")|| lang.equals("zh_TW")){
	    	 return "，";
	    }

	    if (isSpaceAdded) {
	      return ", ";
	    } else {
	      return ",";
	    }
	  }

	  public static String getPeriod(boolean isSpaceAdded) {
	    // ja, zh and zh_TW all get the ideographic full stop regardless of isSpaceAdded; others
	    // get an ASCII period, optionally followed by a space.
	    String lang = SKM.getI18NCommon().getString("lang");
	    if (lang.equals("ja")) {
	      return "。";
	    } else if (lang.equals("zh") || lang.equals("zh_TW")) {
	      return "。";
	    }

	    if (isSpaceAdded) {
	      return ". ";
	    } else {
	      return ".";
	    }
	  }

	  public static String getColon(boolean isSpaceAdded) {
	    // Unlike getComma and getPeriod this follows isZennkaku() rather than the lang string; the
	    // spaced ASCII form pads both sides, " : ".
	    if (SKM.getManager().isZennkaku()) {
	      return "：";
	    } else {
	      if (isSpaceAdded) {
	        return " : ";
	      } else {
	        return ":";
	      }
	    }
	  }
	  
	  public static int compareTo(String a, String b) {
		  // Plain String.compareTo: lexicographic by UTF-16 code units and case-sensitive.
		  return a.compareTo(b);
	  }

	  private SKMStringFuncs() {
	  }

}
