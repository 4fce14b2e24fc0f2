/*
 * A tile-sheet character that takes its facing from its movement and draws the matching animation
 * frame. Each move runs the superclass move, then derives the direction from the displacement
 * mRealX - mTmpX and mRealY - mTmpY. Painting uses that direction to pick a row of mImages and the
 * animation count to pick a column. The collision size is three quarters of the image size, and
 * each frame is drawn raised by half the difference between its height and mSizeH.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMImageLoader;
import jp.ne.valrevex.util.andr_applet.SKMMath;
import jp.ne.valrevex.util.andr_applet.SKMMineUtil;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class CChipCharacter extends ShotCharacter {
  protected boolean mIsDiagonalEnabled; // 斜め表示するかどうか
  //アニメ画像の切り替わり間隔
  protected int mAnimKizami;
  protected int mDir;
  protected int mImageWidth; // imageSizeW
  protected int mImageHeight; // imageSizeH

  /**
   * コンストラクタ.
   */
  public CChipCharacter(double x, double y, int type, int w, int h, int animKizami, String imageName){
    super(x, y, type);

    mImageWidth = w;
    mImageHeight = h;
    mAnimKizami = animKizami;
    mDir = SKMMineUtil.DIR_DOWN;
    // With a null name no images are loaded here, and myPaint draws nothing while mImages is null.
    if(imageName != null){
      setImage(imageName);
    }

    mIsNotDieOut = true;
    setMaxAndSize(w, h);
  }

  public void setImage(String imageName){
    mImages = SKMImageLoader.getInstance().loadImages(imageName, 0, 0, mImageWidth, mImageHeight);
    // Eight loaded rows turn diagonal facing on, and any other row count turns it off.
    mIsDiagonalEnabled = (mImages.length == 8);
  }

  public void setDiagonalEnabled(boolean f){ mIsDiagonalEnabled = f; }

  protected void setMaxAndSize(int w, int h){
    mSizeW = 3 * w / 4;
    mSizeH = 3 * h / 4;
    mMaxW = mSizeW / 2;
    mMaxH = mSizeH / 2;
  }

  public void setDir(int dir){ mDir = dir; }
  public int getDir(){ return mDir; }

  /**
   * 移動し, 移動量から向きを更新する.
   */
  @Override
  public void move(SKMArray<Block> blocks) {
    super.move(blocks);
    updateDir();
  }

  public void updateDir(){
    updateDir(mRealX - mTmpX, mRealY - mTmpY);
  }

  public void updateDir(double dx, double dy){
    if( dx == 0.0 && dy == 0.0 ){
      //止まっているときは前の向きのまま
      return;
    }
    if( mIsDiagonalEnabled ){
      double rad = getRad(0.0, 0.0, dx, dy);

      // PI/8 区切りで8方向に振り分ける
      double dRad = Math.PI / 8;
      // The up, down and right sectors include their boundary angles, so a move exactly on an edge
      // such as 3*PI/8 counts as down rather than down-right. Anything left over, including angles
      // near plus or minus PI, falls to left.
      if( -5 * Math.PI / 8 <= rad && rad <= -3 * Math.PI / 8 ){
        mDir = SKMMineUtil.DIR_UP; //up
      } else if( -7 * Math.PI / 8 < rad && rad < -5 * Math.PI / 8 ){
        mDir = SKMMineUtil.DIR_UP_LEFT; //upLeft
      } else if( -3 * Math.PI / 8 < rad && rad < -dRad ){
        mDir = SKMMineUtil.DIR_UP_RIGHT; //upRight
      } else if( -dRad <= rad && rad <= dRad ){
        mDir = SKMMineUtil.DIR_RIGHT; //right
      } else if( dRad < rad && rad < 3 * Math.PI / 8 ){
        mDir = SKMMineUtil.DIR_DOWN_RIGHT; //downRight
      } else if( 3 * Math.PI / 8 <= rad && rad <= 5 * Math.PI / 8 ){
        mDir = SKMMineUtil.DIR_DOWN; //down
      } else if( 5 * Math.PI / 8 < rad && rad < 7 * Math.PI / 8 ){
        mDir = SKMMineUtil.DIR_DOWN_LEFT; //downLeft
      } else {
        mDir = SKMMineUtil.DIR_LEFT; //left
      }
    } else {
      // Ties go to the horizontal axis: dx=3 with dy=-3 gives right.
      if (SKMMath.abs(dx) < SKMMath.abs(dy)) {
        if ( dy < 0 /*上向き*/) {
            mDir = SKMMineUtil.DIR_UP; // up;
        } else {
            mDir = SKMMineUtil.DIR_DOWN; // down;
        }
      } else {
        if (dx < 0/*左向き*/) {
            mDir = SKMMineUtil.DIR_LEFT; // left
        } else {
            mDir = SKMMineUtil.DIR_RIGHT; // right
        }
      }
    }
  }

  public void setAlpha(int alpha){
    if( mImages != null ){
      for(int i = mImages.length - 1; 0<=i; i--){
        for(int j = mImages[i].length-1; 0<=j; j--){
          mImages[i][j].setAlpha(alpha);
        }
      }
    }
  }

  /**
   * DIRからimageIndexを取得する.
   */
  public int getImageDirIndex(int dir) {
    int dirIndex = 0;

    // Left and right are tested before up and down, so a direction for which both isLeftOn and
    // isUpOn hold resolves to row 3 unless the diagonal rows below apply.
    if (SKMMineUtil.isLeftOn(dir)) {
        dirIndex = 3; // left
    } else if (SKMMineUtil.isRightOn(dir)) {
        dirIndex = 1; // right
    } else if (SKMMineUtil.isUpOn(dir)) {
        dirIndex = 0; // up
    } else if (SKMMineUtil.isDownOn(dir)) {
        dirIndex = 2; // down
    }
    // Diagonal rows need both the flag and at least eight rows, so setDiagonalEnabled(true) on a
    // four-row sheet still shows the straight rows.
    if( mIsDiagonalEnabled && mImages != null && 8 <= mImages.length ){
      //画像は斜めを採用, 斜めに移動してるときはindexを変える
      if (dir == SKMMineUtil.DIR_UP_RIGHT) {
          dirIndex = 4; // upRight
      } else if (dir == SKMMineUtil.DIR_DOWN_RIGHT) {
          dirIndex = 5; // downRight
      } else if (dir == SKMMineUtil.DIR_DOWN_LEFT) {
          dirIndex = 6; // downLeft
      } else if (dir == SKMMineUtil.DIR_UP_LEFT) {
          dirIndex = 7; // upLeft
      }
    }    
    return dirIndex;
  }

  public int getImageIndex(){
    return getImageIndex(mCount, mAnimKizami);
  }

  public int getImageIndex(int count, int animKizami){
  /*
   * 静止時：アニメなし, 　静止時に"足のちゃんと着いた画像"にする。0,nに依存(配列幅の真ん中を利用するのが良さそう).
   * アニメあり(2枚):　0,1を利用
   *  アニメあり(3枚):　0,1,2と、0,nを繰り返すように利用する
   *
   */
    int xi = 0;
    // The frame cycles through 0 to 3 every animKizami counts; with animKizami 5, a count of 12
    // gives 2. An animKizami of zero throws ArithmeticException.
    xi = SKMUtil.toInt(count / animKizami) % 4;
    if( mImages == null ){
      return xi;
    }
    
    // While moving, a two-frame sheet plays 0,1,0,1 and a three-frame sheet plays 0,1,2,1.
    // Standing still shows frame 1.
    if( (mSpeedX != 0) || (mSpeedY != 0) ) {
      if (mImages[0].length == 2){
        xi %= 2;
      } else if (mImages[0].length == 3) {
        if (xi == 3) {
          xi = 1;
        }
      }
    } else {
      //静止時は元の足付いてるヤツ
      xi = 1;
    }
    return xi;
  }

  @Override
  protected void myPaint(SKMGraphics g){
    if( mImages == null ){
      return;
    }
    SKMImage image = mImages[getImageDirIndex(mDir)][getImageIndex()];
    g.drawCenteringImage(image, mDrawX, mDrawY - (image.getHeight()-mSizeH)/2);
  }
}
