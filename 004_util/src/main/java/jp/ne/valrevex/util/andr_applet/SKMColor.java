/*
 * Wraps a java.awt.Color so callers can pass colors without touching AWT types. The static
 * constants are shared instances that any caller may read. brighter and darker return new wrappers
 * and never change this one. Each of them keeps the alpha.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Color;

/**
 * Color用のClass
 * Android用 スーパークラスがないためコンストラクタ以外は同じでも全部定義
 *
 */
public class SKMColor
{
	public static SKMColor WHITE = new SKMColor(255, 255, 255);
	public static SKMColor BLACK = new SKMColor(0, 0, 0);
	public static SKMColor GRAY = new SKMColor(128, 128, 128);
	public static SKMColor LIGHT_GRAY = new SKMColor(192, 192, 192);
	public static SKMColor DARK_GRAY = new SKMColor(64, 64, 64);
	public static SKMColor RED = new SKMColor(255, 0, 0);
	public static SKMColor YELLOW = new SKMColor(255, 255, 0);
	public static SKMColor GREEN = new SKMColor(0, 255, 0);
	public static SKMColor BLUE = new SKMColor(0, 0, 255);
	public static SKMColor ORANGE = new SKMColor(255, 200, 0);
	
	
	private Color mColor;
	
    public SKMColor(int r, int g, int b)
    {
    	// java.awt.Color rejects components outside 0–255 with IllegalArgumentException.
    	mColor = new Color(r, g, b);
    }

    public SKMColor(int r, int g, int b, int alpha)
    {
    	mColor = new Color(r, g, b, alpha);
    }

    public SKMColor(Color color)
    {
    	mColor = color;
    }

    public Color getColor()
    {
    	return mColor;
    }

	public int getRed()
	{
		return mColor.getRed();
	}

	public int getGreen()
	{
		return mColor.getGreen();
	}

	public int getBlue()
	{
		return mColor.getBlue();
	}
	
	public int getAlpha()
	{
		return mColor.getAlpha();
	}
	
	public SKMColor brighter() 
	{
	    int r = this.getRed();
	    int g = this.getGreen();
	    int b = this.getBlue();

	    /* From 2D group:
	     * 1. black.brighter() should return grey
	     * 2. applying brighter to blue will always return blue, brighter
	     * 3. non pure color (non zero rgb) will eventually return white
	     */
	    int min = 3;
	    // Pure black would stay black under division, so it jumps to (3, 3, 3) instead; the alpha
	    // is kept.
	    if (r == 0 && g == 0 && b == 0)
	    {
	       return new SKMColor(min, min, min, this.getAlpha());
	    }
	    // Nonzero components below 3 are raised to 3 so that dividing by 0.7 actually increases
	    // them, e.g. 1 becomes 3 and then 4; zero components stay zero, so pure blue stays blue.
	    if (r > 0 && r < min)
	    {
	    	r = min;
	    }
	    if (g > 0 && g < min)
	    {
	    	g = min;
	    }
	    if (b > 0 && b < min)
	    {
	    	b = min;
	    }

	    // Each component is divided by 0.7, truncated, and capped at 255: 100 becomes 142, and 200
	    // becomes 285, which is capped to 255.
	    return new SKMColor(Math.min((int)(r/0.7), 255),
                                 Math.min((int)(g/0.7), 255),
                                 Math.min((int)(b/0.7), 255),
                                 this.getAlpha());
	}

	
	public SKMColor darker()
	{
	    // Each component is multiplied by 0.7 and truncated toward zero, e.g. 255 becomes 178 and
	    // 1 becomes 0; alpha is unchanged.
	    return new SKMColor(Math.max((int)(  getRed()*0.7), 0),
                                 Math.max((int)(getGreen()*0.7), 0),
                                 Math.max((int)( getBlue()*0.7), 0),
                                 this.getAlpha());
	}
	
}
