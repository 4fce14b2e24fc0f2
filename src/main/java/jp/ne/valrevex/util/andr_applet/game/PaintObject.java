/*
 * Keeps a drawable object's position, size and dead flag, and tests whether the object has left
 * the visible area. isOut asks the manager from SKM for the drawing size and camera and builds a
 * box that reaches one object width and height past the screen on every side. move and paint do
 * nothing here, so subclasses that override them supply the per-frame motion and drawing.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;

//描画可能且つ死んだかどうかの情報を有するクラス
public class PaintObject
{
  protected boolean mIsDead;
  protected int mX, mY; //内部での座標値X Y
  protected int mSizeW, mSizeH; //幅・高さ
  
  public boolean isDead(){ return mIsDead; }
  
  public void kill(){ mIsDead = true; }

  public void setX( int x ){ mX = x; }
  public void setY( int y ){ mY = y; }
  public void setXY( int x, int y ){ mX = x; mY = y; }
  
  public int getX(){ return mX; }
  public int getY(){ return mY; }

  public void setSizeW( int w ){ mSizeW = w; }
  public int getSizeW(){ return mSizeW; }
  public void setSizeH( int h ){ mSizeH = h; }
  public int getSizeH(){ return mSizeH; }


  //各フレーム毎ごとの内部移動
  public void move(){}


  //描画画面を超えて移動したか(画面+キャラクターのw・h分)
  public boolean isOut()
  {
    // With mapScale fixed at 1, the divisions below leave the drawing and object sizes unchanged.
    double mapScale = 1; //実数
    
    GameView manager = SKM.getManager();
    // Without a manager there is no screen to measure against, so the object is never reported as
    // out.
    if( manager == null ) return false;
    ViewCamera viewCamera = manager.getViewCamera();

    double dw = manager.getDrawWidth() / mapScale;
    double dh = manager.getDrawHeight() / mapScale;
    double sizeW = mSizeW / mapScale;
    double sizeH = mSizeH / mapScale;
    double minX, maxX, minY, maxY;
    if( viewCamera == null )
    {
      minX = -sizeW;
      maxX = dw + sizeW;
      minY = -sizeH;
      maxY = dh + sizeH;
    }
    else
    {
      int cx = (int)viewCamera.getX();
      int cy = (int)viewCamera.getY();
      // The camera point is the centre of the view: with the camera at (100, 50), a 320x240
      // drawing area and mSizeW 16, the x range is -76 to 276.
      minX = cx - (dw / 2) - sizeW;
      maxX = cx + (dw / 2) + sizeW;
      minY = cy - (dh / 2) - sizeH;
      maxY = cy + (dh / 2) + sizeH;
    }
    // The comparisons are strict, so a position exactly on the widened edge still counts as
    // inside.
    return ( ( mX < minX ) ||
             ( maxX < mX ) ||
             ( mY < minY ) || 
             ( maxY < mY ) );
  }


  public void paint( SKMGraphics g ){}

}
