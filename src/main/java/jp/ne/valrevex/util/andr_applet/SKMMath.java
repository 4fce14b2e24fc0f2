package jp.ne.valrevex.util.andr_applet;

import java.util.ArrayList;

/**
 * Math helper functions.
 */
public class SKMMath {
    /**
     * Replaceable through setRandom so the shuffle results can be controlled.
     */
    private static SKMRandomTool sRandom = new SKMRandomTool();

    public static void setRandom(SKMRandomTool random) {
    	sRandom = random;
    }

    /* random shuffle */
    public static int[] shuffle(int [] n) {
    	// Returns a new array and leaves n unchanged; an empty array gives an empty result.
    	int [] ret = new int[n.length];
    	ArrayList<Integer> list = new ArrayList<Integer>();
    	for (int i = n.length-1; 0 <= i; i--) {
    		list.add(n[i]);
    	}
    	for (int i = list.size()-1; 0 <= i; i--) {
    		// Each slot gets a random remaining element, so every element appears exactly once.
    		ret[i] = list.remove(sRandom.nextInt(list.size()));
    	}
    	return ret;
    }

    /**
     * Returns a new SKMArray and leaves the given one unchanged.
     */
    public static SKMArray shuffle(SKMArray array) {
    	SKMArray ret = new SKMArray();
    	SKMArray list = new SKMArray();
    	for (int i = array.size()-1; 0 <= i; i--) {
    		list.add(array.get(i));
    	}
    	for (int i = list.size()-1; 0 <= i; i--) {
    		ret.add(list.removeAt(sRandom.nextInt(list.size())));
    	}
    	return ret;
    }

    public static final double PI = 3.14159265358979323846;
    public static final double TO_RADIAN = PI / 180.0;
    public static final double TO_DEGREE = 180.0 / PI;

    public static double abs(final double d) {
        return 0.0 <= d ? d : -d;
    }
    public static int abs(final int d) {
        return 0 <= d ? d : -d;
    }

    public static double sin(final double d) {
        return Math.sin(d);
    }

    public static double cos(final double d) {
        return Math.cos(d);
    }

    public static double tan(final double d) {
        return Math.tan(d);
    }

    public static double atan2(final double y, final double x) {
        return Math.atan2(y, x);
    }

    public static double pow(final double a, final double b) {
        return Math.pow(a, b);
    }

    public static double sqrt(final double d) {
        return Math.sqrt(d);
    }

    public static double round(final double d) {
        // rounds half up using the floored doubled value: the halved part plus the carried half
        final long l = (long)Math.floor(2 * d);
        return (l >> 1) + (l & 1L);
    }

    public static double floor(final double d) {
        return Math.floor(d);
    }

    public static double ceil(final double d) {
        return Math.ceil(d);
    }

    public static int max(final int a, final int b) {
        return a < b ? b : a;
    }

    public static double max(final double a, final double b) {
        return a < b ? b : a;
    }

    public static int min(final int a, final int b) {
    	return a < b ? a : b;
    }

    public static double min(final double a, final double b) {
    	return a < b ? a : b;
    }

    /**
     * Checks whether target lies within base +/- 0.000001.
     */
    public static boolean nearEquals
    (final double base, final double target) {
    	final double e = 1.0E-6;

    	return base - e <= target && target <= base + e;
    }

    /**
     * Checks whether target lies within base +/- e.
     */
    public static boolean nearEquals
    (final double base, final double target, final double e) {

        return base - e <= target && target <= base + e;
    }

    /**
     * @return distance between the two points
     */
    public static double distance(
            final double x0, final double y0, final double x1, final double y1) {
        return sqrt(distance2(x0, y0, x1, y1));
    }

    /**
     * @return squared distance between the two points
     */
    public static double distance2(
            final double x0, final double y0, final double x1, final double y1) {
        final double dx = x0 - x1;
        final double dy = y0 - y1;
        return dx * dx + dy * dy;
    }

    /**
     * Only the integer part is reduced by m and the fraction is added back; for example d = 7.5, m
     * = 3 gives 1 + 0.5 = 1.5.
     */
    public static double doubleModulo(double d, double m) {
        int id = (int)d;
        return (id % m) + (d - id);
    }

    public static double getRad(double x, double y, double toX, double toY) {
        return atan2(toY - y, toX - x);
    }
    /**
     * Sign of the cross product of the two directions.
     * @return 0 if the directions are the same, otherwise -1 or 1
     */
    public static int getSignToRad(double fromRad, double toRad) {
	    double ax = cos(fromRad);
	    double ay = sin(fromRad);
	    double bx = cos(toRad);
	    double by = sin(toRad);
	    double cross = ax*by - ay*bx;
	    // This tolerance absorbs floating point error, so nearly parallel or opposite directions
	    // also return 0.
	    double e = 0.00000001;
	    if (-e < cross && cross < e) {
	        return 0;
	    }
	    else {
	        if (cross < 0) {
	            return -1;
	        } else {
	            return 1;
	        }
	    }
	}
    public static boolean isSameRad(double radA, double radB) {
    	double e = 0.000001;
    	// Both angles are brought into 0 to 2*PI first; values near 0 and near 2*PI still compare
    	// as different.
    	while (radA < 0) {
    		radA += 2 * PI;
    	}
    	while (2 * PI < radA) {
    		radA -= 2 * PI;
    	}
    	while (radB < 0) {
    		radB += 2 * PI;
    	}
    	while (2 * PI < radB) {
    		radB -= 2 * PI;
    	}
    	return radA - e <=  radB && radB <=  radA + e;
    }

    public static boolean isSameRad(double radA, double radB, double e) {
    	while (radA < 0) {
    		radA += 2 * PI;
    	}
    	while (2 * PI < radA) {
    		radA -= 2 * PI;
    	}
    	while (radB < 0) {
    		radB += 2 * PI;
    	}
    	while (2 * PI < radB) {
    		radB -= 2 * PI;
    	}
    	return radA - e <=  radB && radB <=  radA + e;
    }

    public static int factorial(int n) {
    	// Zero and negative inputs return 1; int overflow starts above 12.
    	if (n <= 0) {
    		return 1;
    	}
    	int ret = n;
    	while (1 < --n) {
    		ret *= n;
    	}
    	return ret;
    }

    /**
     * Catmull-Rom interpolation between p1 and p2.
     * @param p0 point before p1
     * @param p1 start point
     * @param p2 end point
     * @param p3 point after p2
     * @param t 0 <= t <= 1
     */
    public static double calcCatmullRom(double p0, double p1, double p2, double p3, double t) {
    	return
    	(-0.5 * p0 + 1.5 * p1 - 1.5 * p2 + 0.5 * p3) * t * t * t +
    	(p0 - 2.5 * p1 + 2.0 * p2 - 0.5 * p3) * t * t +
    	(-0.5 * p0 + 0.5 * p2) * t + p1;

    }

    /**
     * Catmull-Rom interpolation over an array, clamping the neighbours at the ends.
     * @param p control points
     * @param index index of the start point
     * @param t 0 <= t <= 1
     * @return interpolated value, or 0 if index is out of range
     */
    public static double calcCatmullRom(double [] p, int index, double t) {
    	if (index < 0 || p.length <= index) {
    		return 0d;
    	}
    	int c0, c1, c2, c3;
    	c1 = index;
    	// At the ends the missing neighbours repeat the nearest existing point; for example with
    	// length 4 and index 3, c0 = 2 and c1 = c2 = c3 = 3.
    	c0 = (c1 == 0) ? 0 : c1 - 1;
    	c2 = (p.length - 1 <= c1) ? c1 : c1 + 1;
    	c3 = (p.length - 2 <= c1) ? c2 : c1 + 2;
		return calcCatmullRom(p[c0], p[c1], p[c2], p[c3], t);
    }

    private SKMMath() {}
}
