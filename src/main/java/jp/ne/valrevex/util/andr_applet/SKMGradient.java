/*
 * Adapter interface exposing an AWT MultipleGradientPaint, as SKMRadialGradient does.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.MultipleGradientPaint;

/**
 * SKMGraphics.setGradient で塗りに使うグラデーション
 */
public interface SKMGradient
{
	public MultipleGradientPaint getGradient();
}
