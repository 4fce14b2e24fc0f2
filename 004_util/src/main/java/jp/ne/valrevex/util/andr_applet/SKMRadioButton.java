/*
 * Makes a button that stays selected once pressed and takes its text color from its selection
 * state. A press that hits an unselected button selects it and passes the button to its group's
 * adjustState. Releases and misses change nothing.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * ラジオボタンっぽいbutton 
 *
 */
public class SKMRadioButton extends SKMButton
{
	private boolean mIsSelected;
	private SKMColor mSelectedColor;
	private SKMColor mNotSelectedColor;
	private SKMRadioButtonGroup mGroup;
	
	public SKMRadioButton(String label, int x, int y, SKMGraphics g,
			SKMFont mf, boolean isCenter)
	{
		super(label, x, y, g, mf, isCenter);
	}

	
	public void setColors(SKMColor selected, SKMColor notSelected)
	{
		mSelectedColor = selected;
		mNotSelectedColor = notSelected;
	}

	public void setSelected(boolean f)
	{
		mIsSelected = f;
	}
	
	public boolean isSelected()
	{
		return mIsSelected;
	}
	
	public void setGroup(SKMRadioButtonGroup group)
	{
		mGroup = group;
	}
	
	@Override
	public boolean isHit(int x, int y, boolean isPress)
	{
		boolean ret = super.isHit(x, y, isPress);
		// Only the press event changes selection; a release just reports the hit.
		if (!isPress)
		{
			return ret;
		}
		// Pressing a button that is already selected keeps it selected, so it cannot be toggled
		// off by pressing it.
		if (ret && !isSelected())
		{
			setSelected(!isSelected());
			if (mGroup != null)
			{
				mGroup.adjustState(this);
			}
		}
		return ret;
	}
	
	@Override
	protected void myPaint(SKMGraphics g)
	{
		// setColors must run before the first paint, because a null color here reaches
		// color.getColor() in SKMButton.setTextColor.
		setTextColor(mIsSelected ? mSelectedColor : mNotSelectedColor);
		super.myPaint(g);
	}
}
