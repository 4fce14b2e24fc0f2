/*
 * Image button that starts hidden with press cover on; painting draws the image through a hook,
 * lays a translucent black plate over it when disabled, when pressed with press cover on, or when
 * covered, and then draws the frame.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;

public class ItemButton extends SKMButton {
  private boolean mIsCovered;
  private boolean mIsUsePressCover;

	/**
	 * コンストラクタ（イメージを与えること）
	 * @param image アイテム画像
	 */
	public ItemButton(SKMImage image){
		super(image, 0, 0, true);
    setPadSize(0, 0);

    setUsePressCover(true);

    setVisible(false);
	}

  /**
   * カバーするかどうかのセッター（情報バーを出すときなどに透過でカバーする）
   * @param f isCovered
   */
  public void setCovered(boolean f){
    mIsCovered = f;
  }

  /**
   * 押下時にカバーを掛けるかどうかのセッター
   * @param f 押下時にカバーを掛けるならtrue
   */
  public void setUsePressCover(boolean f){
    mIsUsePressCover = f;
  }

	@Override
  protected void myPaint(SKMGraphics g){
    paintImagePart(g);
    //グレーアウトの透過板を
    if( (!mIsEnabled) || ((mIsPressed)&&(mIsUsePressCover)) || mIsCovered ){
      g.setColor(new SKMColor(0, 0, 0, 160));
      // The plate is inset 4 px on each side, so a 64x64 button gets a 56x56 plate starting at
      // (mX+4, mY+4).
      g.fillRect(mX+4, mY+4, mWidth-8, mHeight-8);
    }
    g.drawFrame(mX, mY, mWidth-1, mHeight-1, 4, 1);
  }

  protected void paintImagePart(SKMGraphics g){
    super.myPaint(g);
  }
}
