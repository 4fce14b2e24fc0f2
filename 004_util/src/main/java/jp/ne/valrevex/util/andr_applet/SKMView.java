/*
 * Applet base that wraps AWT drawing in an SKMGraphics made at init; each paint retargets it to
 * the given Graphics2D, draws subclass content, then the buttons.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Graphics2D;

import jp.ne.valrevex.util.ui.BaseApplet;

/**
 * 表示の基本クラス
 *
 */
public class SKMView extends BaseApplet {
	private SKMGraphics mG;
	
	public void init(){
		mG = new SKMGraphics(this, (Graphics2D)getGraphics());
		super.init();
	}
	
	/**
	 * SKMGraphicsを取得
	 * @return	SKMGraphics
	 */
	public SKMGraphics getSKMGraphics(){
		return mG;
	}
	
	protected void myPaint(Graphics2D g){
		mG.setGraphics(g);
		myPaint(mG);
		paintButtons(mG);
	}
	/**
	 * SKMGraphicsを利用して描画を行う
	 * @param g
	 */
	protected void myPaint(SKMGraphics g){}
	
	protected void paintButtons(Graphics2D g){}
	/**
	 * ボタンの描画を行う
	 *
	 */
	protected void paintButtons(SKMGraphics g){
		// Reverse order paints the first-added button last, so it sits on top.
		for(int i=mButtons.size()-1;i>=0;i--){
			((SKMButton)mButtons.get(i)).paint(mG);
		}
	}
}
