package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * 背景画像を表示するためのクラスです
 */
public class ImageObject extends GameCharacter {
	/** 地面の高さを基準に位置を決めるかどうか */
	private boolean mIsGroundY;
	/** 地面から上にあるかどうか */
	private boolean mIsGroundUp;
	/** 上下逆に表示するかどうか */
	private boolean mIsVerticallyReversed;
	/** 左右逆に表示するかどうか */
	private boolean mIsHorizontallyReversed;
	/** 遠方なものかどうか */
	private boolean mIsFar;

	
	/** 地面のY位置 */
	private double mGroundY;
	
	/** 遠方背景とするための座標補正係数 */
	private double mFarCoef;
	

	/** 表示する画像 */
	protected SKMImage mImage;
	
	
	/**
	 * コンストラクタ
	 * @param x Ｘ座標
	 * @param y Ｙ座標
	 * @param isGroundY Ｙ座標を地面基準にするかどうか
	 * @param image 画像
	 */
	public ImageObject(double x, double y, boolean isGroundY, SKMImage image) {
		super(x, y, 0);
		mIsGroundY = isGroundY;
		mImage = image;
		// mIsNotDieOut is set to true, so the background object always has it on.
		mIsNotDieOut = true;
		// mImage must be non-null; its size becomes the object's hit size.
		mSizeW = mImage.getWidth();
		mSizeH = mImage.getHeight();
		if(isGroundY) {
			mGroundY = y;
			// In ground mode, the bottom edge rests on mGroundY, e.g. y=300 with height 40 puts
			// the center at 280.
			setY(mGroundY - SKMUtil.toInt( mSizeH/2 ));
		}
	}

	/**
	 * 左右逆に表示するかどうかを設定します
	 * @param f
	 */
	public void setHorizontallyReversed(boolean f) {
		mIsHorizontallyReversed = f;
	}
	
	/**
	 * 上下逆に表示するかどうかを設定します
	 * @param f
	 */
	public void setVerticallyReversed(boolean f) {
		mIsVerticallyReversed = f;
	}
	
	/**
	 * 天井を基準に表示するかどうかを設定します
	 * @param f
	 */
	public void setGroundUp(boolean f) {
		// Only changes the position when the flag actually changes; the half-height is taken from
		// the current mSizeH.
		if(f != mIsGroundUp) {
			if(mIsGroundUp) {
				setY(mGroundY - SKMUtil.toInt( mSizeH/2 ));
			}
			else {
				// Hanging mode puts the top edge on mGroundY, so the center is below it.
				setY(mGroundY + SKMUtil.toInt( mSizeH/2 ));
			}
		}
		mIsGroundUp = f;
	}
	
	/**
	 * イメージサイズを拡大・縮小します<br>
	 * 大きくしすぎるとイメージを拡大するので重くなります
	 * @param scale 拡大・縮小率
	 */
	public void setScale(double scale) {
		// The image itself is resized, so repeated scaling compounds from the already-resized
		// size, not the original.
		mSizeW = SKMUtil.toInt(scale * mImage.getWidth());
		mSizeH = SKMUtil.toInt(scale * mImage.getHeight());
		mImage.resize(mSizeW, mSizeH);
		// The position is re-anchored after resizing so the edge touching the ground or ceiling
		// stays fixed.
		if(mIsGroundY) {
			if(mIsGroundUp) {
				setY(mGroundY + SKMUtil.toInt( mSizeH/2 ));
			}
			else {
				setY(mGroundY - SKMUtil.toInt( mSizeH/2 ));
			}			
		}
	}
	
	/**
	 * アルファ値を設定します
	 * @param alpha アルファ値(0-255)
	 */
	public void setAlpha(int alpha) {
		mImage.setAlpha(alpha);
	}

	/**
	 * アルファ値を返します
	 * @return alpha アルファ値(0-255)
	 */
	public int getAlpha() {
		return mImage.getAlpha();
	}

	/**
	 * 遠方背景とするかどうかを設定します。 コンストラクタで指定する位置は、通常表示するときの位置となります。
	 * 
	 * @param f
	 *            遠方背景とするなら true
	 * @param farCoef
	 *            カメラ位置に応じた座標補正係数
	 */
	public void setFar(boolean f, double farCoef) {
		mIsFar = f;
		mFarCoef = farCoef;
	}

	/**
	 * 自分が画面外にいるかどうかを返します
	 * @return 自分が画面外ならtrue
	 */
	@Override
	public boolean isOut() {
		int tmpX = mX;
		double tmpRealX = mRealX;
		if (mIsFar) {
			ViewCamera camera = SKM.getManager().getViewCamera();
			if (camera != null) {
				// The position is shifted temporarily to match where the far image is drawn, so
				// the off-screen test uses the visible spot.
				setX(mX + mFarCoef * (camera.getX() - mDrawX));
			}
		}
		boolean ret = super.isOut();
		if (mIsFar) {
			// mX and mRealX are restored because the shift is only for this test and must not
			// accumulate between frames.
			setX(tmpRealX);
			mX = tmpX;
		}
		return ret;
	}
	
	@Override
	protected void myPaint(SKMGraphics g) {
		if(mIsFar) {
			/* このタイミングで g は transformを変更してもよい */
			g.saveTransform();
			ViewCamera camera = SKM.getManager().getViewCamera();
			// Unlike isOut, there is no null check here, so a far image needs a camera when it is
			// painted.
			g.translate(mFarCoef * (camera.getX() - mDrawX), 0);
		}			
		g.drawCenteringImage(mImage, mDrawX, mDrawY, 
				mIsHorizontallyReversed, mIsVerticallyReversed);
		if(mIsFar) {
			// Restores the transform saved above; the save and restore must stay paired.
			g.restoreTransform();
		}
	}
}
