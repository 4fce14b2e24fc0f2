/*
 * Holds a two-stop LinearGradientPaint for SKMGraphics.setGradient, which reads it through
 * getGradient.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Color;
import java.awt.LinearGradientPaint;
import java.awt.MultipleGradientPaint;

/**
 * LinearGradient
 *
 */
public class SKMLinearGradient implements SKMGradient
{
	private LinearGradientPaint mGp;
	
	/**
	 * コンストラクタ
	 */
	public SKMLinearGradient(float startX, float startY, SKMColor startColor, float endX, float endY, SKMColor endColor)
	{
		// The fractions 0 and 1 place startColor at the start point and endColor at the end point.
		mGp = new LinearGradientPaint(startX, startY, endX, endY, new float[]{0, 1}, new Color[]{startColor.getColor(), endColor.getColor()});
	}


	@Override
	public MultipleGradientPaint getGradient()
	{
		return mGp;
	}
}
