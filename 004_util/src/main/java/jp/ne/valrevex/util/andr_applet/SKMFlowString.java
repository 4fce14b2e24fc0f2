/*
 * Adapts FlowString to the SKM wrapper types. Each method unwraps its SKMGraphics, SKMFont or
 * SKMColor into the AWT object and calls the FlowString method of the same name with it, so all
 * position, movement and drawing logic stays in the base class.
 */
package jp.ne.valrevex.util.andr_applet;

import jp.ne.valrevex.util.FlowString;

/**
 * Android用FlowString
 *
 */
public class SKMFlowString extends FlowString
{
	public SKMFlowString()
	{
		super();
	}
	
	public SKMFlowString(SKMFont font, String str,  SKMGraphics g, int x, int y)
	{
		super(font.getFont(), str, g.getGraphics(), x, y);
	}
	public SKMFlowString(SKMFont font, String str, SKMGraphics g, int x, int y, double speed_x, double speed_y, int move_max)
	{
		super(font.getFont(), str, g.getGraphics(), x, y, speed_x, speed_y, move_max);
	}

	public void setXYCenter(SKMGraphics g, int centerX, int centerY)
	{
		setXYCenter(g.getGraphics(), centerX, centerY);
	}
	
	public int getXLength(SKMGraphics g)
	{
		return getXLength(g.getGraphics());
	}
	
	public int getCenterX(SKMGraphics g)
	{
		return getCenterX(g.getGraphics());
	}

	public void setShadeColor(SKMColor shadeColor)
	{
		setShadeColor(shadeColor.getColor());
	}
	
	public void setColor(SKMColor color)
	{
		setColor(color.getColor());
	}
	
	

	public void setColorLim(SKMColor color)
	{
		setColorLim(color.getColor());
	}

	public void setFont(SKMFont font)
	{
		setFont(font.getFont());
	}
	
	public SKMColor getSKMColor()
	{
		// Wraps the base color in a new SKMColor on every call.
		return new SKMColor(getColor());
	}
	
	public void paint(SKMGraphics g) 
	{
		paint(g.getGraphics());
	}
}
