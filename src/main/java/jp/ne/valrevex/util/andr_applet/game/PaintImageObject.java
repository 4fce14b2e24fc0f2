/*
 * A drawable object that holds an image, takes its size from that image's dimensions, and draws it
 * centred on its position.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;

public class PaintImageObject extends PaintObject{

	protected SKMImage mImage;

	public PaintImageObject(SKMImage image,int x,int y){
		setXY(x,y);
		mImage=image;
		// The image is read here, so it must be non-null.
		mSizeW=image.getWidth();
		mSizeH=image.getHeight();
	}

	/*****************************************************************
	 * 表示描画メソッド
	 *****************************************************************/
	@Override
	public void paint(SKMGraphics g){
		g.drawCenteringImage(mImage, mX, mY);
	}
}
