/*
 * Builds an AWT RadialGradientPaint from engine colours, converting each SKMColor in turn so that
 * colors[i] sits at positions[i] along the radius from the centre.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Color;
import java.awt.MultipleGradientPaint;
import java.awt.RadialGradientPaint;

/**
 * RadialGradient
 *
 */
public class SKMRadialGradient implements SKMGradient
{
	private RadialGradientPaint mGp;

	/**
	 * コンストラクタ
	 * @param positions 0から1までの色の位置 (colorsと同じ数)
	 */
	public SKMRadialGradient(float centerX, float centerY, float radius, float[] positions, SKMColor[] colors)
	{
		Color[] awtColors = new Color[colors.length];
		// RadialGradientPaint rejects arrays of different lengths and positions that do not rise
		// strictly from 0 to 1.
		for (int i = 0; i < colors.length; i++)
		{
			awtColors[i] = colors[i].getColor();
		}
		mGp = new RadialGradientPaint(centerX, centerY, radius, positions, awtColors);
	}

	@Override
	public MultipleGradientPaint getGradient()
	{
		return mGp;
	}
}
