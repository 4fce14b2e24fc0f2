package jp.ne.valrevex.util.andr_applet;

import java.awt.Color;

public class SKMColor {
    // AWTのColorに対応するもの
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
    public static SKMColor PINK = new SKMColor(255, 175, 175);
    public static SKMColor CYAN = new SKMColor(0, 255, 255);
    private final Color mColor;

    /**
     * Adds the deltas to each channel and clamps each to 0..255, so an out-of-range delta
     * saturates instead of failing; alpha is not carried over.
     */
    public static SKMColor getAddedColor(SKMColor color, int dRed, int dGreen, int dBlue) {
        int red = color.getRed() + dRed;
        int green = color.getGreen() + dGreen;
        int blue = color.getBlue() + dBlue;
        if (red < 0) {
            red = 0;
        } else if (255 < red) {
            red = 255;
        }
        if (green < 0) {
            green = 0;
        } else if (255 < green) {
            green = 255;
        }
        if (blue < 0) {
            blue = 0;
        } else if (255 < blue) {
            blue = 255;
        }
        return new SKMColor(red, green, blue);
    }


    /*
     * Replaces an RGBA value of SKMColor based on the argument.
     * @param color SKMColor Color base
     * @param red RGB red value. Set -1 if you don't want to replace.
     * @param green RGB green value. Set -1 if you don't want to replace.
     * @param blue RGB blue value. Set -1 if you don't want to replace.
     * @param alpha Alpha value. Set -1 if you don't want to replace.
     * @return Replaced SKMColor
     */
    public static SKMColor getReplacedColor(SKMColor color, int red, int green, int blue, int alpha) {
        // -1 keeps the base color's channel; any other value goes straight to the Color
        // constructor without range checks.
        if (red == -1) red = color.getRed();
        if (green == -1) green = color.getGreen();
        if (blue == -1) blue = color.getBlue();
        if (alpha == -1) alpha = color.getAlpha();
        return new SKMColor(red, green, blue, alpha);
    }

    public SKMColor(int red, int green, int blue) {
        mColor = new Color(red, green, blue);
    }

    public SKMColor(int red, int green, int blue, int alpha) {
        mColor = new Color(red, green, blue, alpha);
    }

    public SKMColor(Color color) {
        mColor = color;
    }

    public SKMColor(int color) {
        // Reads a packed ARGB int: bits 24-31 alpha, 16-23 red, 8-15 green, 0-7 blue. The unsigned
        // shift keeps alpha in 0..255 even when the top bit is set.
        final int red = (color & 0x00ff0000) >>> 16;
        final int green = (color & 0x0000ff00) >>> 8;
        final int blue = (color & 0x000000ff);
        final int alpha = (color & 0xff000000) >>> 24;
        mColor = new Color(red, green, blue, alpha);
    }

    public Color getColor() {
        return mColor;
    }

    public int getRed() {
        return mColor.getRed();
    }

    public int getGreen() {
        return mColor.getGreen();
    }

    public int getBlue() {
        return mColor.getBlue();
    }

    public int getAlpha() {
        return mColor.getAlpha();
    }

    public int getRGB() {
        return mColor.getRGB();
    }

    /**
     * Creates a new SKMColor that is a brighter version of this SKMColor.
     */
    public SKMColor brighter() {
        int red = getRed();
        int green = getGreen();
        int blue = getBlue();

        /* 0を調べる */
        int min = 3;

        if (red == 0 && green == 0 && blue == 0) {
            return new SKMColor(min, min, min, getAlpha());
        }
        if (red > 0 && red < min) {
            red = min;
        }
        if (green > 0 && green < min) {
            green = min;
        }
        if (blue > 0 && blue < min) {
            blue = min;
        }

        // Dividing by 0.7 brightens each channel by about 43%, capped at 255; alpha is kept
        // unchanged.
        return new SKMColor(Math.min((int) (red / 0.7), 255),
                Math.min((int) (green / 0.7), 255),
                Math.min((int) (blue / 0.7), 255),
                getAlpha()); //これってそのままで大丈夫？
    }

    /**
     * Creates a new SKMColor that is a darker version of this
     */
    public SKMColor darker() {
        // Multiplying by 0.7 truncates toward zero, so every channel eventually reaches 0 after
        // repeated calls; alpha is kept unchanged.
        return new SKMColor(Math.max((int) (getRed() * 0.7), 0),
                Math.max((int) (getGreen() * 0.7), 0),
                Math.max((int) (getBlue() * 0.7), 0),
                getAlpha()); //これってそのままで大丈夫？
    }

    /**
     * Overrides <code>equals</code> in class Object.
     *
     * @param obj The reference object with which to compare.
     * @return <code>true</code> if this object is the same as the
     *             <code>obj</code> argument; <code>false</code> otherwise.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof SKMColor)) {
            return false;
        }
        SKMColor col = (SKMColor) obj;
        // Compares all four channels, alpha included, as hashCode does.
        return mColor.getRed() == col.mColor.getRed()
                && mColor.getGreen() == col.mColor.getGreen()
                && mColor.getBlue() == col.mColor.getBlue()
                && mColor.getAlpha() == col.mColor.getAlpha();
    }

    @Override
    public int hashCode() {
        return mColor.getRGB();
    }
}
