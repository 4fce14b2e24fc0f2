/*
 * A character drawn from a sprite sheet with one row per facing and up to four walking frames per
 * row. After each move its facing is taken from how far it actually moved. It uses eight facings
 * when the sheet has eight rows and four otherwise. Its hit size is three quarters of a sprite
 * cell.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMImageLoader;
import jp.ne.valrevex.util.andr_applet.SKMMath;
import jp.ne.valrevex.util.andr_applet.SKMMineUtil;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/*
 * 上下左右ごとのキャラのクラスなのだけど、1画像４パターンで移動アニメをするもの
 */

public class CChipCharacter extends ShotCharacter {

	protected boolean mIsDiagonalEnabled;
	protected int mAnimKizami;
	protected int mDir;

	public CChipCharacter(double x, double y, int type, int w, int h, int animKizami, String imageName) {
		super(x, y, type);
		mAnimKizami = animKizami;
		mDir = SKMMineUtil.DIR_DOWN;
		mImages = SKMImageLoader.getInstance().loadImages(imageName, 0, 0, w, h);
		// setDiagonalEnabled can change this later, but getImageDirIndex still needs eight rows
		// before it uses diagonal images.
		mIsDiagonalEnabled = (mImages.length == 8);
		mIsNotDieOut = true;
		setMaxAndSize(w, h);
	}

	public void setDiagonalEnabled(boolean f) {
		mIsDiagonalEnabled = f;
	}

	/**
	 * Example: 32 by 48 cells give a 24 by 36 size and half-extents of 12 by 18.
	 */
	protected void setMaxAndSize(int w, int h) {
		mSizeW = 3 * w / 4;
		mSizeH = 3 * h / 4;
		mMaxW = mSizeW / 2;
		mMaxH = mSizeH / 2;
	}

	public void setDir(int dir) {
		mDir = dir;
	}

	public int getDir() {
		return mDir;
	}

	public void move(SKMArray<Block> blocks) {
		super.move(blocks);
		updateDir();
	}

	public void updateDir() {
		// The displacement from mTmpX/mTmpY to mRealX/mRealY. If it is zero, the previous facing
		// is kept.
		double dx = mRealX - mTmpX;
		double dy = mRealY - mTmpY;
		if (dx == 0 && dy == 0) {
			return;
		} else if (mIsDiagonalEnabled) {
			double rad = getRad(0, 0, dx, dy);
			double dRad = Math.PI / 8.0;
			// Each facing owns a quarter-pi-wide sector: around -pi/2 is up, around 0 is right,
			// around pi/2 is down. The straight facings include their edges and the diagonals
			// exclude them. Anything left over, near plus or minus pi, falls to left.
			if (-Math.PI * 2.5 / 4.0 <= rad && rad <= -Math.PI * 1.5 / 4.0) {
				mDir = SKMMineUtil.DIR_UP;
			} else if (-Math.PI * 3.5 / 4.0 < rad && rad < -Math.PI * 2.5 / 4.0) {
				mDir = SKMMineUtil.DIR_UP_LEFT;
			} else if (-Math.PI * 1.5 / 4.0 < rad && rad < -Math.PI * 0.5 / 4.0) {
				mDir = SKMMineUtil.DIR_UP_RIGHT;
			} else if (-Math.PI * 0.5 / 4.0 <= rad && rad <= Math.PI * 0.5 / 4.0) {
				mDir = SKMMineUtil.DIR_RIGHT;
			} else if (Math.PI * 0.5 / 4.0 < rad && rad < Math.PI * 1.5 / 4.0) {
				mDir = SKMMineUtil.DIR_DOWN_RIGHT;
			} else if (Math.PI * 1.5 / 4.0 <= rad && rad <= Math.PI * 2.5 / 4.0) {
				mDir = SKMMineUtil.DIR_DOWN;
			} else if (Math.PI * 2.5 / 4.0 < rad && rad < Math.PI * 3.5 / 4.0) {
				mDir = SKMMineUtil.DIR_DOWN_LEFT;
			} else {
				mDir = SKMMineUtil.DIR_LEFT;
			}
		} else {
			// A tie between |dx| and |dy| counts as horizontal movement.
			if (SKMMath.abs(dx) < SKMMath.abs(dy)) {
				if (dy < 0) {
					mDir = SKMMineUtil.DIR_UP;
				} else {
					mDir = SKMMineUtil.DIR_DOWN;
				}
			} else {
				if (dx < 0) {
					mDir = SKMMineUtil.DIR_LEFT;
				} else {
					mDir = SKMMineUtil.DIR_RIGHT;
				}
			}
		}
	}

	/**
	 * Rows are up 0, right 1, down 2, left 3, then up-right 4, down-right 5, down-left 6, up-left
	 * 7. The left and right checks run before up and down.
	 */
	public int getImageDirIndex(int dir) {
		int dirIndex = 0;
		if (SKMMineUtil.isLeftOn(dir)) {
			dirIndex = 3;
		} else if (SKMMineUtil.isRightOn(dir)) {
			dirIndex = 1;
		} else if (SKMMineUtil.isUpOn(dir)) {
			dirIndex = 0;
		} else if (SKMMineUtil.isDownOn(dir)) {
			dirIndex = 2;
		}
		if (!mIsDiagonalEnabled || mImages.length < 8) {
			return dirIndex;
		} else {
			if (dir == SKMMineUtil.DIR_UP_RIGHT) {
				dirIndex = 4;
			} else if (dir == SKMMineUtil.DIR_DOWN_RIGHT) {
				dirIndex = 5;
			} else if (dir == SKMMineUtil.DIR_DOWN_LEFT) {
				dirIndex = 6;
			} else if (dir == SKMMineUtil.DIR_UP_LEFT) {
				dirIndex = 7;
			}
		}
		return dirIndex;
	}

	public int getImageIndex() {
		return getImageIndex(mCount, mAnimKizami);
	}

	public int getImageIndex(int count, int animKizami) {
		// Example: count 25 with animKizami 4 gives frame 6 % 4 = 2. animKizami must not be zero.
		int xi = SKMUtil.toInt(count / animKizami) % 4;
		// Standing still shows frame 1. Three-frame rows cycle 0, 1, 2, 1; two-frame rows cycle 0,
		// 1.
		if (mSpeedX == 0.0 && mSpeedY == 0.0) {
			xi = 1;
		} else if (mImages[0].length == 2) {
			xi %= 2;
		} else if (mImages[0].length == 3 && xi == 3) {
			xi = 1;
		}
		return xi;
	}

	@Override
	protected void myPaint(SKMGraphics g) {
		SKMImage image = mImages[getImageDirIndex(mDir)][getImageIndex()];
		// Raises a sprite taller than the hit box by half the difference. Example: image height 48
		// with mSizeH 36 draws 6 pixels higher.
		g.drawCenteringImage(image, mDrawX, mDrawY - (image.getHeight() - mSizeH) / 2);
	}

}
