/*
 * A circular on-screen direction pad that turns a touch point into either a direction bit mask or
 * an angle. isHit first asks the SKMButton base whether the touch lands on it, and only then works
 * out the direction for the current type. getDir and getRad read the stored result, and myPaint
 * draws four arrows, filling those whose bit is in mDir while the pad is pressed.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

public class DirectionButton extends SKMButton {
	public static final int TYPE_8DIR=0;
	public static final int TYPE_4DIR=1;
	public static final int TYPE_ANALOG=2;

	private int mType;//上下左右の十字キーか、アナログか
	/**
	 * Diagonals combine two bits: 3 is up-right, 6 is right-down, 12 is down-left and 9 is
	 * left-up.
	 */
	private int mDir;//十字の時は方向を表す（上1,右2,下4,左8のビット和）
//TYPE_ANALOGのときは使わない。
	private double mRad;//アナログの場合の方向
//TYPE_8DIRの時は使わない。

	private SKMColor mOnColor;
	private SKMColor mOffColor;

	public DirectionButton(int x,int y){
		this(x, y, 100, TYPE_8DIR);
	}
	public DirectionButton(int x,int y,int size){
		this(x, y, size, TYPE_8DIR);
	}
	public DirectionButton(int x,int y,int size,int type){
		super("", x, y, false, null);

		mWidth = size;
		mHeight = size;

		// The pad is square (width = height = size), so the centre used by calcDir and calcRad is
		// (mX+size/2, mY+size/2).
		mType=type;

		mOnColor=new SKMColor(150,150,150,100);
		mOffColor=new SKMColor(255,255,255,100);
	}

	public void setType(int type){
		mType=type;
		// Both results are cleared so that no stale value from the previous mode is kept.
		mDir=0;
		mRad=0;
	}

	public void setColor(SKMColor onColor,SKMColor offColor){
		mOnColor=onColor;
		mOffColor=offColor;
	}

	/*****************************************************************
	 * 移動メソッド
	 *****************************************************************/
	@Override
	public boolean isHit(double x,double y,boolean isPress,boolean isJudgeOnly){
		boolean ret=super.isHit(x,y,isPress,isJudgeOnly);
		// Direction and angle are only updated on a hit, so a miss keeps the last value.
		if(ret){
			if(mType==TYPE_8DIR||mType==TYPE_4DIR){
				mDir=calcDir(x,y);
			}else if(mType==TYPE_ANALOG){
				mRad=calcRad(x,y);
			}
		}
		return ret;
	}

	public void setDirPressed(int dir){
		// Only a visible pad can be pressed this way.
		if(mIsVisible){
			mIsPressed = true;
			mDir=dir;
		}
	}

	//タッチされた位置からdirを計算する。
	public int calcDir(double x,double y){//異常は一応考えなくてOK
		// atan2 takes y first, and screen y grows downward, so positive angles point down. For
		// example, a touch 10 px right of and 10 px below the centre gives PI/4.
		double rad=Math.atan2(y-(mY+mHeight/2),
				x-(mX+mWidth/2));
				//																-PI〜PI
		int ret=0;
		if(mType==TYPE_8DIR){
			double dRad=Math.PI/4;//1ブロックが45°
			double offsetRad=dRad/2;//-22.5°〜22.5°の角度をとる
			// Each 45° sector is centred on its axis. PI/4 falls in (22.5°, 67.5°], which gives 6
			// (right-down).
			if(-offsetRad<rad&&rad<=offsetRad){
				ret=2;//右
			}else if(offsetRad<rad&&rad<=offsetRad+dRad){
				ret=6;//右下
			}else if(offsetRad+dRad<rad&&rad<=offsetRad+dRad*2){
				ret=4;//下
			}else if(offsetRad+dRad*2<rad&&rad<=offsetRad+dRad*3){
				ret=12;//左下
			}else if(-(offsetRad+dRad*3)<rad&&rad<=-(offsetRad+dRad*2)){
				ret=9;//左上
			}else if(-(offsetRad+dRad*2)<rad&&rad<=-(offsetRad+dRad)){
				ret=1;//上
			}else if(-(offsetRad+dRad)<rad&&rad<=-offsetRad){
				ret=3;//右上
			}else{
				// The left sector wraps around ±PI, so everything outside the other seven ranges
				// lands here.
				ret=8;//左
			}
		}else if(mType==TYPE_4DIR){
			double dRad=Math.PI/2;//1ブロックが90°
			double offsetRad=dRad/2;//-45°〜45°の角度をとる
			if(offsetRad<rad&&rad<=offsetRad+dRad){
				ret=4;//下
			}else if(-offsetRad<rad&&rad<=offsetRad){
				ret=2;//右
			}else if(-(offsetRad+dRad)<rad&&rad<=-offsetRad){
				ret=1;//上
			}else{
				// This branch covers angles beyond ±135°.
				ret=8;//左
			}
		}

		// Any other type leaves ret at 0, so mDir is cleared.
		mDir=ret;
		return ret;
	}

	//タッチされた位置からボタン中心に対する角度を計算する。
	public double calcRad(double x,double y){
		mRad= Math.atan2(y-(mY+mHeight/2), x-(mX+mWidth/2));
		return mRad;
	}

	/*****************************************************************
	 * getterメソッド
	 *****************************************************************/
	public int getDir(){
		return mDir;
	}

	public double getRad(){
		return mRad;
	}

	/*****************************************************************
	 * 表示描画メソッド
	 *****************************************************************/
	@Override
	protected void myPaint(SKMGraphics g){
		g.setColor(mOffColor);
		g.drawOval(mX,mY,mWidth,mHeight);

		// With size 100, each arrow's tip sits 47 px right of centre and its base 22 px right, 18
		// px above and below centre.
		int baseX=mWidth/2-3;
		int sizeW=SKMUtil.toInt(mWidth*0.25);
		int sizeH=SKMUtil.toInt(mHeight*0.18);
		int[][] triangleXys={
				{baseX,baseX-sizeW,baseX-sizeW},
				{0,sizeH,-sizeH}
		};

		int centerX=mX+mWidth/2;
		int centerY=mY+mHeight/2;
		for(int i=0;i<triangleXys[0].length;i++){
			triangleXys[0][i]+=centerX;
			triangleXys[1][i]+=centerY;
		}

		//右、下、左、上の順
		int dirs[]={
			2,4,
			8,1
		};
		boolean isPressed=(mIsPressed&&mType!=TYPE_ANALOG);
		for(int i=0;i<dirs.length;i++){
			g.saveTransform();
			// Each arrow is the right-pointing triangle turned by i quarter-turns about the
			// centre. Because y points down, i=1 turns it to face down, which matches the order in
			// dirs.
			g.rotate(Math.PI*i/2,centerX,centerY);
			// An arrow is filled with mOnColor only when the pad is pressed, it is not analog, and
			// its bit is set in mDir, so a diagonal lights two arrows.
			g.setColor(isPressed&&(dirs[i]&mDir)!=0?mOnColor:mOffColor);
			g.fillPolygon(triangleXys[0],triangleXys[1]);
			g.setColor(mOffColor);
			g.drawPolygon(triangleXys[0],triangleXys[1]);
			g.restoreTransform();
		}
	}
}
