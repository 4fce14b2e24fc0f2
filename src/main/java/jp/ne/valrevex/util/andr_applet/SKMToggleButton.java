/*
 * Button whose selected state flips on each real press that hits it, with its text drawn in one of
 * two colors chosen by that state.
 */
package jp.ne.valrevex.util.andr_applet;

/**
 * トグル可能なボタン
 *
 */
public class SKMToggleButton extends SKMButton{
	
	private SKMColor mSelectedColor;
	private SKMColor mNotSelectedColor;
	private boolean mIsSelected;
	
	public SKMToggleButton(String text, int x, int y, SKMGraphics g, SKMFont font, boolean isCenter){
		// Font and graphics go to the parent in swapped order.
		super(text, x, y, isCenter, font, g);
	}
	
	/**
	 * 色設定
	 * @param selected	選択時の色
	 * @param notSelected	非選択時の色
	 */
	public void setColors(SKMColor selected, SKMColor notSelected){
		mSelectedColor = selected;
		mNotSelectedColor = notSelected;
	}
	
	public void setSelected(boolean f){
		mIsSelected = f;
	}
	public boolean isSelected(){
		return mIsSelected;
	}
	
	/**
	 * 当たり判定を行い、ボタンを押した場合は選択状態をトグルさせる
	 *
	 */
	public boolean isHit(double x, double y, boolean isPress, boolean isJudgeOnly){
		boolean ret = super.isHit(x, y, isPress, isJudgeOnly);
		// Judge-only checks and releases report hits without flipping the state.
		if(isPress && ret && !isJudgeOnly){
			setSelected(!isSelected());
		}
		return ret;
	}

	protected void myPaint(SKMGraphics g){
		// Both colors stay null until setColors is called.
		setTextColor(mIsSelected?mSelectedColor:mNotSelectedColor);
		super.myPaint(g);
	}
}
