/*
 * Loads a text file and skips empty lines and lines whose first character is '#'. The file is
 * looked up on the classpath first, through this class's class loader, and then as a file-system
 * path. loadFileText joins the kept lines into one string and loadFile returns them as an array.
 * Both methods return null if the file cannot be opened or read. A stack trace is printed only
 * when setShowException(true) has been called.
 */
package jp.ne.valrevex.util;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public final class ResourceUtil {
  /**
   * Static and false by default, so failures return null silently. One call changes the behaviour
   * of every later load.
   */
  private static boolean showException__;

  private ResourceUtil() {
  }

  // 例外等文字列表示有無を設定する
  public static void setShowException(boolean f) {
    showException__ = f;
  }

  /**
   * リソース（無ければファイル）からテキストを1つの文字列に連結してロードする
   * 空行と#で始まる行は読み飛ばす
   */
  public static String loadFileText(String filename) {

    BufferedReader reader = null;
    try {
      // A resource name is tried first. FileReader is used only when no resource matches, so a
      // classpath entry hides a file with the same relative path.
      InputStream in =  ResourceUtil.class.getClassLoader().getResourceAsStream(filename);
      if(in == null) {
        try {
          reader = new BufferedReader(new FileReader(filename));
        }catch(IOException ioe) {
          if(showException__) {ioe.printStackTrace();}
          return null;
        }
      }else {
        // Both readers use the platform default charset.
        reader = new BufferedReader(new InputStreamReader(in));
      }
      StringBuilder buf = new StringBuilder();
      while( true ){
        String line = reader.readLine();
        if( line == null ){
          break;
        }
        // Only column zero is checked, so "  # x" is kept. A line with only spaces is also kept,
        // because its length is not zero.
        if( line.length() == 0 || line.charAt(0) == '#' ){
          continue;
        }
        // Lines are joined without a separator, so "ab" and "cd" give "abcd".
        buf.append(line);
      }
      return buf.toString();
    }catch(IOException ioe) {
      if(showException__) {ioe.printStackTrace();}
      return null;
    }finally {
      // This runs on every return path, including the null returns. A failure while closing is
      // ignored so that it cannot replace the result.
      if(reader != null){ try{reader.close();}catch(IOException e){} }
    }
  }
  
  // リソース（無ければファイル）から行の配列をロードする。空行と#で始まる行は読み飛ばす
  public static String[] loadFile(String filename) {

    BufferedReader reader = null;
    try {
      InputStream in =  ResourceUtil.class.getClassLoader().getResourceAsStream(filename);
      if(in == null) {
        try {
          reader = new BufferedReader(new FileReader(filename));
        }catch(IOException ioe) {
          if(showException__) {ioe.printStackTrace();}
          return null;
        }
      }else {
        reader = new BufferedReader(new InputStreamReader(in));
      }
      ArrayList<String> list = new ArrayList<String>();
      while( true ){
        String line = reader.readLine();
        if( line == null ){
          break;
        }
        if( line.length() == 0 || line.charAt(0) == '#' ){
          continue;
        }
        list.add(line);
      }
      // When every line is skipped, the result is an empty array, not null.
      return list.toArray(new String[list.size()]);
    }catch(IOException ioe) {
      if(showException__) {ioe.printStackTrace();}
      return null;
    }finally {
      if(reader != null){ try{reader.close();}catch(IOException e){} }
    }
  }
}
