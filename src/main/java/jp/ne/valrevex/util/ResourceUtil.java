/*
 * Loads a text resource by name, looking on the classpath first and falling back to a file path,
 * and drops blank lines and lines that begin with '#'. loadFileText joins the kept lines with no
 * separator, while loadFile returns them as an array. Both methods return null when the source
 * cannot be opened or read. The stack trace is printed only when the static flag set through
 * setShowException is on, and that flag covers both loaders.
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
	 * Shared by both loaders and false by default, so failures return null silently unless this is
	 * turned on.
	 */
	private static boolean showException__;

	private ResourceUtil() {
	}

	public static void setShowException(boolean f) {
		showException__ = f;
	}

	public static String loadFileText(String filename) {
		BufferedReader reader = null;
		try {
			// A null stream means the name is not on the classpath, so the same string is then
			// opened as a filesystem path.
			InputStream in = ResourceUtil.class.getClassLoader().getResourceAsStream(filename);
			if (in == null) {
				try {
					reader = new BufferedReader(new FileReader(filename));
				} catch (IOException ioe) {
					if (showException__) {
						ioe.printStackTrace();
					}
					return null;
				}
			}
			else {
				reader = new BufferedReader(new InputStreamReader(in));
			}
			StringBuilder buf = new StringBuilder();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				else {
					// Only the first character is checked, so a line such as " #x" is kept.
					if (line.length() != 0 && line.charAt(0) != '#') {
						// readLine strips line terminators and none are added back, so the lines
						// "a" and "b" become "ab".
						buf.append(line);
					}
				}
			}
			return buf.toString();
		}
		catch (IOException ioe) {
			if (showException__) {
				ioe.printStackTrace();
			}
			return null;
		}
		finally {
			// If opening the file failed, reader is still null here and there is nothing to close;
			// errors from close are ignored.
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	public static String[] loadFile(String filename) {
		BufferedReader reader = null;
		try {
			InputStream in = ResourceUtil.class.getClassLoader().getResourceAsStream(filename);
			if (in == null) {
				try {
					reader = new BufferedReader(new FileReader(filename));
				} catch (IOException ioe) {
					if (showException__) {
						ioe.printStackTrace();
					}
					return null;
				}
			}
			else {
				reader = new BufferedReader(new InputStreamReader(in));
			}
			ArrayList<String> list = new ArrayList<>();
			while (true) {
				String line = reader.readLine();
				if (line == null) {
					break;
				}
				else {
					if (line.length() != 0 && line.charAt(0) != '#') {
						list.add(line);
					}
				}
			}
			// A source holding only blank or '#' lines yields an empty array, not null.
			return list.toArray(new String[list.size()]);
		}
		catch (IOException ioe) {
			if (showException__) {
				ioe.printStackTrace();
			}
			return null;
		}
		finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}
}
