/*
 * Static helpers for checking and cleaning user-entered text against a fixed set of forbidden
 * characters, shifting string characters reversibly, and working with eight-way directions stored
 * as bit flags. A diagonal is the OR of two cardinal bits, so the isXOn tests report both parts of
 * a diagonal. The angle, opposite and rotation helpers match only the eight exact values and
 * return 0 or DIR_NONE for anything else.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * Input validation and direction helpers.
 */
@SuppressWarnings({ "nls"})
public final class SKMMineUtil {

    public final static int NAME_MAX = 16;
    public final static int PASSWORD_MAX = 16;

    // Each cardinal direction is a single bit: DIR_UP_RIGHT is 1|2 = 3 and DIR_DOWN_LEFT is 4|8 =
    // 12. A combination such as UP|DOWN (5) matches none of the lookups below.
    public final static int DIR_NONE = 0;
    public final static int DIR_UP = 1;
    public final static int DIR_RIGHT = 2;
    public final static int DIR_DOWN = 4;
    public final static int DIR_LEFT = 8;
    public final static int DIR_UP_RIGHT = DIR_UP | DIR_RIGHT;
    public final static int DIR_DOWN_RIGHT = DIR_DOWN | DIR_RIGHT;
    public final static int DIR_DOWN_LEFT = DIR_DOWN | DIR_LEFT;
    public final static int DIR_UP_LEFT = DIR_UP | DIR_LEFT;

    // getInvalidLetters shows the tab entry as "(tab)" because a tab cannot be seen when printed.
    public final static char[] INVALID_LETTERS = {',', '.', '+', '*', '"', '\'', '`', '\\', '<', '\t'};

    public static boolean includesInvalidLetter(String string) {
        for (int i = INVALID_LETTERS.length - 1; i >= 0; --i) {
            if (string.indexOf(INVALID_LETTERS[i]) != -1) {
                return true;
            }
        }
        return false;
    }

    // Returns false for any forbidden character. Otherwise it needs at least one character that is
    // not a space or tab, so an empty string and a string of only spaces are both rejected.
    public static boolean isValidInputString(String name) {
        if (includesInvalidLetter(name)) {
            return false;
        }

    	for (int i = 0; i < name.length(); i++) {
    		if (name.charAt(i) != ' ' && name.charAt(i) != '\t') {
    			return true;
    		}
    	}
    	return false;
    }

    public static String getValidString(String string) {
        // A replacement of char 0 tells the two-argument overload to drop forbidden characters
        // instead of replacing them.
        return getValidString(string, (char)0);
    }

    public static String getValidString(String string, char replaceLetter) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < string.length(); i++) {
            char c = string.charAt(i);
            int j = 0;
            for (; j < INVALID_LETTERS.length; ++j) {
                if (c == INVALID_LETTERS[j]) {
                    break;
                }
            }
            // j reaches the array length only when the inner loop found no match, so the character
            // is allowed.
            if (j == INVALID_LETTERS.length) {
                buf.append(c);
            } else if (replaceLetter != 0) {
                buf.append(replaceLetter);
            }
        }

        return buf.toString();
    }

    public static String getInvalidLetters() {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < INVALID_LETTERS.length; ++i) {
            if (INVALID_LETTERS[i] == '\t') {
                buf.append("(tab)");
            } else {
                buf.append(INVALID_LETTERS[i]);
            }
        }

        return buf.toString();
    }

    // Adds 3 to each character code, so "abc" becomes "def". The char cast wraps modulo 65536 and
    // decryptSimple subtracts 3 with the same wrap, so every string is restored exactly.
    public static String encryptSimple(String str) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < str.length(); ++i) {
            buf.append((char)((str.charAt(i)) + 3));
        }
        return buf.toString();
    }

    public static String decryptSimple(String encryptedStr) {
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < encryptedStr.length(); ++i) {
            buf.append((char)(encryptedStr.charAt(i) - 3));
        }
        return buf.toString();
    }

    public static boolean isUpOn(int dir) {
        return (dir & DIR_UP) != 0;
    }
    public static boolean isDownOn(int dir) {
        return (dir & DIR_DOWN) != 0;
    }
    public static boolean isLeftOn(int dir) {
        return (dir & DIR_LEFT) != 0;
    }
    public static boolean isRightOn(int dir) {
        return (dir & DIR_RIGHT) != 0;
    }

    // Angles grow clockwise from right, as in screen coordinates where y points down, so DOWN is
    // PI/2 and UP is 3*PI/2. An unknown value returns 0, the same as DIR_RIGHT.
    public static double getRadFromDir(int dir) {
        if (dir == DIR_RIGHT) {
            return 0;
        } else if (dir == DIR_DOWN_RIGHT) {
            return SKMMath.PI / 4;
        } else if (dir == DIR_DOWN) {
            return SKMMath.PI / 2;
        } else if (dir == DIR_DOWN_LEFT) {
            return 3 * SKMMath.PI / 4;
        } else if (dir == DIR_LEFT) {
            return SKMMath.PI;
        } else if (dir == DIR_UP_LEFT) {
            return 5 * SKMMath.PI / 4;
        } else if (dir == DIR_UP) {
            return 3 * SKMMath.PI / 2;
        } else if (dir == DIR_UP_RIGHT) {
            return 7 * SKMMath.PI / 4;
        } else {
            return 0;
        }
    }

    public static int getOppositeDir(int dir) {
        if (dir == DIR_UP) {
            return DIR_DOWN;
        } else if (dir == DIR_UP_RIGHT) {
            return DIR_DOWN_LEFT;
        } else if (dir == DIR_RIGHT) {
            return DIR_LEFT;
        } else if (dir == DIR_DOWN_RIGHT) {
            return DIR_UP_LEFT;
        } else if (dir == DIR_DOWN) {
            return DIR_UP;
        } else if (dir == DIR_DOWN_LEFT) {
            return DIR_UP_RIGHT;
        } else if (dir == DIR_LEFT) {
            return DIR_RIGHT;
        } else if (dir == DIR_UP_LEFT) {
            return DIR_DOWN_RIGHT;
        }

        return DIR_NONE;
    }

    // Rotates by n steps of 45 degrees, clockwise when n is positive and counterclockwise when it
    // is negative. For example, (DIR_UP, 3) passes through UP_RIGHT and RIGHT and returns
    // DOWN_RIGHT, and n = 8 returns the starting direction. A nonzero value that is not one of the
    // eight directions becomes DIR_NONE.
    public static int getRotatedDir(int dir, int n) {
        if (dir == DIR_NONE || n == 0) {
            return dir;
        }
        if (0 < n) {
            for (int i = n - 1; 0 <= i; --i) {
                dir = getClockwiseDir(dir);
            }
        } else {
            for (int i = -n - 1; 0 <= i; --i) {
                dir = getCounterClockwiseDir(dir);
            }
        }
        return dir;
    }

    // Steps one place through the ring UP, UP_RIGHT, RIGHT, DOWN_RIGHT, DOWN, DOWN_LEFT, LEFT,
    // UP_LEFT and wraps back to UP. getCounterClockwiseDir walks the same ring in reverse.
    public static int getClockwiseDir(int dir) {
        if (dir == DIR_UP) {
            return DIR_UP_RIGHT;
        } else if (dir == DIR_UP_RIGHT) {
            return DIR_RIGHT;
        } else if (dir == DIR_RIGHT) {
            return DIR_DOWN_RIGHT;
        } else if (dir == DIR_DOWN_RIGHT) {
            return DIR_DOWN;
        } else if (dir == DIR_DOWN) {
            return DIR_DOWN_LEFT;
        } else if (dir == DIR_DOWN_LEFT) {
            return DIR_LEFT;
        } else if (dir == DIR_LEFT) {
            return DIR_UP_LEFT;
        } else if (dir == DIR_UP_LEFT) {
            return DIR_UP;
        }

        return DIR_NONE;
    }

    public static int getCounterClockwiseDir(int dir) {
        if (dir == DIR_UP) {
            return DIR_UP_LEFT;
        } else if (dir == DIR_UP_LEFT) {
            return DIR_LEFT;
        } else if (dir == DIR_LEFT) {
            return DIR_DOWN_LEFT;
        } else if (dir == DIR_DOWN_LEFT) {
            return DIR_DOWN;
        } else if (dir == DIR_DOWN) {
            return DIR_DOWN_RIGHT;
        } else if (dir == DIR_DOWN_RIGHT) {
            return DIR_RIGHT;
        } else if (dir == DIR_RIGHT) {
            return DIR_UP_RIGHT;
        } else if (dir == DIR_UP_RIGHT) {
            return DIR_UP;
        }

        return DIR_NONE;
    }

    private SKMMineUtil() {}
}
