/*
 * Base game object for the player's ship, enemies, items, blocks and bullets, holding position,
 * speed, energy, damage timers and behaviour flags. Each frame the caller runs move(), which
 * either plays out the death sequence or calls the myMove hook, decays the extra speed, resolves
 * block collisions, moves, applies the screen-edge rules and advances the counters. attackEach
 * lets two characters damage each other. damaged starts a damage timer that damageCount winds down
 * and that isDamaging and the state colours read. paint draws through myPaint, or through burst
 * once dying. mCount and mDoubleCount are shared by the life counter, the phase setters and the
 * death animation.
 */
package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMArray;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMImageFuncs;
import jp.ne.valrevex.util.andr_applet.SKMMath;
import jp.ne.valrevex.util.andr_applet.SKMRandomTool;
import jp.ne.valrevex.util.andr_applet.SKMUtil;
import jp.ne.valrevex.util.andr_applet.SKMYellowFilter;

/**
 * ゲームキャラクターの基底クラス
 * 自機・敵・アイテム・ブロック・弾などのゲームオブジェクトで使用
 */
public class GameCharacter
{
	/**
	 * Type flags are OR'd with a subtype number, and the getXxxType methods clear the flag bit;
	 * for example MASK_TYPE_BULLET|3 = 0x8003 gives isBullet() true and getBulletType() 3.
	 */
	public static final int MASK_TYPE_MINE = 0x1000;
	public static final int MASK_TYPE_ITEM = 0x2000;
	public static final int MASK_TYPE_BLOCK = 0x4000;
	public static final int MASK_TYPE_BULLET = 0x8000;

	/**
	 * Sizes mGuardRate; setGuardRate and getGuardRate ignore indices at or above this count.
	 */
	public static final int GUARD_NUM = 1;

	protected int mEnergy;	// エネルギー
	protected int mMaxEnergy;	// 初期hp(エネルギー)
	/**
	 * Integer copies of mRealX/mRealY; move() rounds into them, while setX/setY/setXY and
	 * moveSimple truncate with a cast.
	 */
	protected int mX;	// 位置（中心）
	protected int mY;
	protected double mRealX;	// 位置（実数値）
	protected double mRealY;
	/**
	 * Snapshot taken at the start of each live move(), before myMove runs.
	 */
	protected double mTmpX;	// 移動前の位置（実数値）
	protected double mTmpY;
	protected int mSizeW; // 画像幅
	protected int mSizeH; // 画像高さ
	/**
	 * Hit box used by isIntersect and by isHit unless mIsHitSizeBase is set; if this character's
	 * width or height is zero, isAttacked always returns false.
	 */
	protected int mMaxW;	// 当たり判定ありの幅
	protected int mMaxH; // 同高さ

	protected int mType;	// タイプ = MASK_TYPE_x

	protected double mSpeed;	// 最大移動時のスピード

	protected double mSpeedX;	// 移動時のスピード
	protected double mSpeedY;

	/**
	 * Decays toward zero by mBrake*mBrakeRate on each live move, clamping at zero instead of
	 * overshooting; 3.0 with the defaults goes 2.5, 2.0, and so on down to 0.
	 */
	protected double mAddSpeedX; // 加速したものを加える
	protected double mAddSpeedY;

	protected double mBrake; // ブレーキの力
	protected double mBrakeRate; // ブレーキ力の倍率

	/**
	 * Frame counter that setPhase, setSubPhase, die and alive reset to zero; when
	 * mIsUseDoubleCount is set it is taken from mDoubleCount, which grows by mDDoubleCount per
	 * frame.
	 */
	protected int mCount;	// カウンタ
	protected double mDoubleCount;	// カウンタ
	protected double mDDoubleCount;	// ダブルカウンタの加算分
	protected boolean mIsUseDoubleCount;	// ダブルカウンタを使うかどうか

	/**
	 * isDeadOnlyMe becomes true once dying and mCount reaches this value, and whiteBurst divides
	 * by it, so it must be nonzero.
	 */
	protected int mDeadCount;	// 死亡完了までのカウント数

	/**
	 * Zero means not damaged; damaged() sets it to 1 and damageCount() raises it each frame until
	 * it reaches mMaxDamageCount, then resets it to 0 (with 20, it returns to 0 on the 19th call).
	 */
	protected int mDamageCount; // くらったときのカウンター(リカバーするまでのカウント)
	protected int mMaxDamageCount;
	protected int mDamage;	// 攻撃力
	protected int mScore;	// やっつけたときのscore
	/**
	 * In attackEach a target that is still damaging is hit again when its mDamageCount %
	 * mContDamagePitch is 0, so the pitch must be nonzero; with pitch 10 that is counter value 10.
	 */
	protected boolean mIsContDamage;// 連続でdamageを与えるかどうか
	protected int mContDamagePitch;// 連続でdamage を与える間隔
	/**
	 * Lets this character's hits land even while the target's damage timer is running.
	 */
	protected boolean mIsAvoidDamageCount;// カウンタ使用時の衝突判定を無視する。（ず～っと当たる）
	protected double mPowerRate;	// 攻撃力倍率

	/**
	 * Per-guard-type multipliers, all 1.0 after construction; getGuardRate returns 1.0 for an
	 * index beyond the array.
	 */
	protected double mGuardRate[];	// 防御倍率

	/**
	 * Set on the first move() with no energy or by die(), and cleared only by alive().
	 */
	protected boolean mIsDeading;	// 死んだかどうか
	protected int mBurstType;	// 爆発時の種類

	protected boolean mIsNoDamage;	// ダメージを受けないかどうか
	protected boolean mIsThroughAttack;	// 衝突判定を回避するかどうか（スルー）
	protected boolean mIsThroughDamage;	// 攻撃を受けないかどうか
	protected boolean mIsThroughHoming;	// ホーミングされないかどうか
	protected boolean mIsThroughBlock;	// ブロックをすり抜けるかどうか
	protected boolean mIsNoRemain;	// 残らない弾かどうか
	protected boolean mIsNotDieOut;	// 画面外に出ても消えないかどうか
	protected boolean mIsNotGoOut;	// 画面外に出ないかどうか
	protected boolean mIsOutStop;	// 画面端でスピードを0にする
	protected boolean mIsOutReflect;	// 画面端でスピードを反転する
	protected boolean mIsReflectOutWall;// 画面外に当たってたら反対の向きをつける
	protected boolean mIsNotBlockDie;	// 死んだブロックにもぶつかるかどうか
	protected boolean mIsHitSizeBase;	// 当たり判定をサイズベースにする

	protected SKMImage[][] mImages; // 表示画像
	/**
	 * Read by updateDamagePaint and paintDamage; paintDamage indexes it directly, so it must be
	 * set before that call.
	 */
	protected SKMImage[] mDamageImages;	// damageパーティクル

	// damage paint用
	protected int mDamageR; // damageパーティクル描画半径
	/**
	 * Chosen particle index and jitter offsets, re-rolled every third damage frame by
	 * updateDamagePaint and read by paintDamage.
	 */
	protected int mDamageIdx;
	protected int mDamageDx;
	protected int mDamageDy;

	protected int[][] mBurstPoints;

	protected String mBurstSound ="burst";	// 爆発音
	protected String mDamageSound ="hit";	// このキャラクタがdamageを受けた音

	// draw用
	protected int mDrawX;
	protected int mDrawY;

	/**
	 * Set by burst(), and cleared by reset() and alive().
	 */
	protected boolean mIsBurstDrawStarted;	// 爆発描画が始まったかどうか
	protected boolean mIsPaintEnergyMeter;	// エネルギーメーターを表示するかどうか
	protected boolean mIsDamageAndAddedSpeed;	// damage＆加速した
	protected boolean mIsPaintEvenIfOut;	// 画面外でも描画するかどうか
	protected boolean mIsVisible;	// 見えるかどうか

	protected int mPhase;	// フェーズ
	protected int mSubPhase;

	public GameCharacter(double x,double y,int type)
	{
		// The previous position starts equal to the spawn point, so the first frame sees no
		// movement; the defaults give one energy point, one damage point, brake 0.5, a 20-frame
		// damage timer and a 100-frame death.
		mType = type;
		mTmpX = x;
		mRealX = x;
		mTmpY = y;
		mRealY = y;
		mDrawX = mX = SKMUtil.toInt(x);
		mDrawY = mY = SKMUtil.toInt(y);
		mIsVisible = true;

		mMaxEnergy = mEnergy = 1;
		mDamage = 1;
		mSpeed = 1.0;
		mBrake = 0.5;
		mBrakeRate = 1.0;
		mDDoubleCount = 1;
		mContDamagePitch = 10;
		mMaxDamageCount = 20;
		mDeadCount = 100;
		setPowerRate(1.0);

		mGuardRate = new double[GUARD_NUM];
		for(int i=GUARD_NUM-1;0<=i;i--) {
			mGuardRate[i] = 1.0;
		}
	}

	/**
	 * 再利用可能にする
	 */
	public void reset()
	{
		// Clears only the burst flag; energy and counters are restored by alive().
		mIsBurstDrawStarted = false;
	}

	/**
	 * オブジェクトを動かす
	 */
	public void move(SKMArray<Block> blocks)
	{
		// Cleared every frame so that damaged() adds knockback at most once per move, however many
		// hits land.
		mIsDamageAndAddedSpeed = false;
		GameView manager = SKM.getManager();

		// On the first frame without energy the character drifts one step at its base speed,
		// deadAction runs and the dying flag is set. Later frames run deadMove and advance the
		// counter toward mDeadCount. The burst sound plays when mDoubleCount is exactly 0.0, that
		// is, on the first dying frame after a reset.
		if(mEnergy<=0) {
			if(mIsDeading) {// 死亡処理中
				deadMove();
				if(mDoubleCount==0.0) {
					manager.playSound(mBurstSound);
				}
				mDoubleCount += mDDoubleCount;
				if(mIsUseDoubleCount) {
					mCount = SKMUtil.toInt(mDoubleCount);
				} else {
					mCount++;
				}
			}else{
				// Resetting here makes the burst-sound check fire on the next frame; kill()
				// instead sets mDoubleCount to mDeadCount, so no sound plays.
				mCount = 0;
				mDoubleCount = 0.0;

				mRealX += mSpeedX;	// 直線運動
				mRealY += mSpeedY;

				mX = (int)mRealX;
				mY = (int)mRealY;

				deadAction();

				mIsDeading = true;
			}
			return;
		}
		// Saved before myMove so that subclasses can compare against the previous position.
		mTmpX = mRealX;
		mTmpY = mRealY;

		// Subclass hook; it may change the speeds that the rest of this method uses.
		myMove();

		// 　加速分
		ViewCamera viewCamera = manager.getViewCamera();
		final int dw = manager.getDrawWidth();
		final int dh = manager.getDrawHeight();

		// The brake pulls mAddSpeedX toward zero; a sign flip is clamped to 0, so the brake never
		// reverses the direction.
		if(mAddSpeedX!=0.0) {
			if(0.0<mAddSpeedX) {
				setAddSpeedX(mAddSpeedX - (mBrake * mBrakeRate));
				if(mAddSpeedX<0.0) {
					setAddSpeedX(0.0);
				}
			} else {
				setAddSpeedX(mAddSpeedX + (mBrake * mBrakeRate));
				if(0.0<mAddSpeedX) {
					setAddSpeedX(0.0);
				}
			}
			// 加速で画面外に出ないようにする
			if(mIsNotGoOut) {
				int minX;
				int maxX;
				if(viewCamera == null) {
					minX = Block.getMinSize();
					maxX = dw - Block.getMinSize();
				} else {
					final int cx = (int)viewCamera.getX();
					minX = cx - dw / 2 + Block.getMinSize();
					maxX = cx + dw / 2 - Block.getMinSize();
				}
				if(mX+mAddSpeedX<minX || maxX<mX+mAddSpeedX) {
					setAddSpeedX(0.0);
				}
			}
		}
		// Same decay and edge check as for X, applied to the vertical extra speed.
		if(mAddSpeedY!=0.0) {
			if(0.0<mAddSpeedY) {
				setAddSpeedY(mAddSpeedY - (mBrake * mBrakeRate));
				if(mAddSpeedY<0.0) {
					setAddSpeedY(0.0);
				}
			} else if(mAddSpeedY < 0.0) {
				setAddSpeedY(mAddSpeedY + (mBrake * mBrakeRate));
				if(0.0<mAddSpeedY) {
					setAddSpeedY(0.0);
				}
			}
			// 加速で画面外に出ないようにする
			if(mIsNotGoOut) {
				int minY;
				int maxY;
				if(viewCamera == null) {
					minY = Block.getMinSize();
					maxY = dh - Block.getMinSize();
				} else {
					final int cy = (int)viewCamera.getY();
					minY = cy - dh / 2 + Block.getMinSize();
					maxY = cy + dh / 2 - Block.getMinSize();
				}
				if(mY+mAddSpeedY<minY || maxY<mY+mAddSpeedY) {
					setAddSpeedY(0.0);
				}
			}
		}

		// Tests the predicted next position against the blocks; it may snap the position and zero
		// speeds, so the integration below adds only what survives. The returned index is not used
		// here.
		isAttackBlocks(blocks);

		// Position advances by the base speed plus the decaying extra speed.
		mRealX += mSpeedX + mAddSpeedX;	// 直線+加速運動
		mRealY += mSpeedY + mAddSpeedY;

		// Keeps the whole image inside the view by clamping the centre half a size from each edge;
		// the extra speed is zeroed, and mIsOutStop takes precedence over mIsOutReflect.
		if(mIsNotGoOut) {
			final int hw = (mSizeW >> 1);
			final int hh = (mSizeH >> 1);
			int minX;
			int maxX;
			int minY;
			int maxY;
			if(viewCamera == null) {
				minX = hw;
				maxX = dw - hw;
				minY = hh;
				maxY = dh - hh;
			} else {
				final int cx = (int)viewCamera.getX();
				final int cy = (int)viewCamera.getY();
				minX = cx - dw / 2 + hw;
				maxX = cx + dw / 2 - hw;
				minY = cy - dh / 2 + hh;
				maxY = cy + dh / 2 - hh;
			}
			if(mRealX<minX) {
				mRealX = minX;
				setAddSpeedX(0.0);
				if(mIsOutStop) {
					setSpeedX(0.0);
				} else if(mIsOutReflect) {
					setSpeedX(mSpeedX * -1.0);
				}
			} else if(maxX<mRealX) {
				mRealX = maxX;
				setAddSpeedX(0.0);
				if(mIsOutStop) {
					setSpeedX(0.0);
				} else if(mIsOutReflect) {
					setSpeedX(mSpeedX * -1.0);
				}
			}
			if(mRealY<minY) {
				mRealY = minY;
				setAddSpeedY(0.0);
				if(mIsOutStop) {
					setSpeedY(0.0);
				} else if(mIsOutReflect) {
					setSpeedY(mSpeedY * -1.0);
				}
			} else if(maxY<mRealY) {
				mRealY = maxY;
				setAddSpeedY(0.0);
				if(mIsOutStop) {
					setSpeedY(0.0);
				} else if(mIsOutReflect) {
					setSpeedY(mSpeedY * -1.0);
				}
			}
		} // if(mIsNotGoOut)
		// Bounces using 11/20 of the size plus Block.getMinSize as the margin; with mSizeW 40 and
		// a minimum size of 16 and no camera, minX is 22+16=38. It tests mX/mY, which are not yet
		// updated for this frame's movement, and writes mRealX/mRealY.
		if(mIsReflectOutWall) {
			final int sizeW = 11*mSizeW/20;
			final int sizeH = 11*mSizeH/20;
			final int blockMinSize = Block.getMinSize();

			int minX;
			int maxX;
			int minY;
			int maxY;
			if(viewCamera == null) {
				minX = sizeW + blockMinSize;
				maxX = dw - sizeW - blockMinSize;
				minY = sizeH + blockMinSize;
				maxY = dh - sizeH - blockMinSize;
			} else {
				final int cx = (int)viewCamera.getX();
				final int cy = (int)viewCamera.getY();
				minX = cx - dw / 2 + sizeW + blockMinSize;
				maxX = cx + dw / 2 - sizeW - blockMinSize;
				minY = cy - dh / 2 + sizeH + blockMinSize;
				maxY = cy + dh / 2 - sizeH - blockMinSize;
			}
			if(mX<minX) {
				mRealX = minX;
				setSpeedX(mSpeedX * -1.0);
			} else if(maxX<mX) {
				mRealX = maxX;
				setSpeedX(mSpeedX * -1.0);
			}
			if(mY<minY) {
				mRealY = minY;
				setSpeedY(mSpeedY * -1.0);
			} else if(maxY<mY) {
				mRealY = maxY;
				setSpeedY(mSpeedY * -1.0);
			}
		}

		// Integer positions are rounded here, unlike the truncating setters.
		mX = SKMUtil.toInt(SKMMath.round(mRealX));
		mY = SKMUtil.toInt(SKMMath.round(mRealY));
		// Leaving the view kills the character at once, and the counter and damage-timer updates
		// below are skipped.
		if(!mIsNotDieOut) {//画面外に消えるかどうか
			if(isOut()) {
				kill();
				return;
			}
		}
		// カウント
		if(0<mEnergy) {
			mDoubleCount += mDDoubleCount;
			if(mIsUseDoubleCount) {
				mCount = SKMUtil.toInt(mDoubleCount);
			} else {
				mCount++;
			}
			if(mCount<0) {
				mCount = 0;
				mDoubleCount = 0.0;
			}
		}

		// Advances the damage timer after the movement is complete.
		damageCount();
	}

	/**
	 * Bare integration with no hooks, braking, blocks or edge rules; it truncates instead of
	 * rounding.
	 */
	public void moveSimple()
	{
		mTmpX = mRealX;
		mTmpY = mRealY;
		mRealX += mSpeedX + mAddSpeedX;
		mRealY += mSpeedY + mAddSpeedY;
		mX = (int)mRealX;
		mY = (int)mRealY;
	}

	/**
	 * フェーズ設定
	 * @param t
	 */
	public void setPhase(int t)
	{
		// The hook runs before mPhase changes, so it can still read the old phase; the counters
		// then restart for the new phase.
		mySetPhase(t);
		mPhase = t;
		mSubPhase = 0;
		mCount = 0;
		mDoubleCount = 0.0;
	}

	/**
	 * Empty hook for subclasses, called before the new phase is stored.
	 */
	protected void mySetPhase(int t)
	{
	}

	/**
	 * サブフェーズ設定
	 * @param t
	 */
	public void setSubPhase(int t)
	{
		// Same order as setPhase: the hook sees the old sub-phase, then the sub-phase and the
		// counters are reset.
		mySetSubPhase(t);
		mSubPhase = t;
		mCount = 0;
		mDoubleCount = 0.0;
	}

	/**
	 * Empty hook for subclasses, called before the new sub-phase is stored.
	 */
	protected void mySetSubPhase(int t)
	{
	}

	/**
	 * 死んだときの処理
	 */
	protected void deadAction()
	{
	}

	/**
	 * 死んだあとのmove
	 */
	protected void deadMove()
	{
	}

	/**
	 * オブジェクトを動かす（サブクラスで実装）
	 */
	protected void myMove()
	{
	}

	/**
	 * ダメージカウント（mDamageCount++）
	 */
	protected void damageCount()
	{
		// Runs only while damaging; the particle is updated before the increment, so
		// updateDamagePaint sees the pre-increment value.
		if(0<mDamageCount) {
			// paint用damage paint更新
			updateDamagePaint();
			// 経過時間
			if(mMaxDamageCount<=++mDamageCount) {
				mDamageCount = 0;	// 放っておくとどんどん＋されるので
			}
		}
	}

	/*
	 * damage paint更新
	 */
	protected void updateDamagePaint()
	{
		// A new particle index and jitter are picked at counts 1, 4, 7 and so on, so each choice
		// lasts three frames.
		if(mDamageImages != null) {
			if((mDamageCount-1)%3==0) {
				final SKMRandomTool random = SKM.getRandom();
				mDamageIdx = random.nextInt(mDamageImages.length);
				mDamageDx = random.nextSignInt(mDamageR/2);
				mDamageDy = random.nextSignInt(mDamageR/2);
			}
		}
		// With no energy the counter cycles: with damageCount's increment, 1 becomes 2 then 3, 3
		// becomes 1 then 2, and 2 becomes 0 then 1. It never reaches mMaxDamageCount, so
		// isDamaging stays true.
		if(mEnergy==0) {
			// エネルギー切れの時
			mDamageCount = ++mDamageCount%3;
		}
	}

	public void setDamageCount(int t)
	{
		// Clears the damage timer, so isDamaging returns false until the next hit.
		mDamageCount = 0;
	}

	/**
	 * ボスかどうか
	 */
	public boolean isBoss()
	{
		// Base characters are never bosses; subclasses override this.
		return false;
	}
	/**
	 * エネルギーメーター（HPを表示しているゲージ）を表示するかどうか
	 */
	public boolean isPaintEnergyMeter()
	{
		return mIsPaintEnergyMeter;
	}

	/**
	 * 指定したblocksとの衝突判定と位置調整
	 * 衝突した場合、衝突したブロック番号を返す
	 * @param blocks
	 */
	public int isAttackBlocks(SKMArray<Block> blocks)
	{
		// Returns -1 straight away when block collisions are disabled or there is no list.
		if(mIsThroughBlock||(blocks==null)) {
			return -1;
		}
		// Collisions are judged at the predicted next position; xx/yy are not recomputed after a
		// snap, so later blocks are tested against the same prediction.
		double xx = (mRealX + mSpeedX + mAddSpeedX);
		double yy = (mRealY + mSpeedY + mAddSpeedY);
		int hitIdx = -1;
		final double tmpX = mRealX;
		final double tmpY = mRealY;
		final double tmpSpeedX = mSpeedX;
		final double tmpSpeedY = mSpeedY;
		// Half sizes use integer division, so an odd width of 17 gives 8.
		final double hw = SKMUtil.toInt(mSizeW / 2);
		final double hh = SKMUtil.toInt(mSizeH / 2);
		final double e = 0.00001;
		// Walks from the end, so when several blocks overlap, each is resolved and hitIdx ends as
		// the lowest index hit.
		for(int i=blocks.size()-1;0<=i;i--) {
			Block block = blocks.get(i);
			// With mIsNotBlockDie every list entry is tested, dead blocks included; otherwise only
			// live, non-null blocks are tested.
			if((mIsNotBlockDie)||//死んだブロックもチェックする場合
						block!=null&&!block.isDead()) {//生きているブロックのみチェック
				final double bx = block.mRealX;
				final double by = block.mRealY;
				final double hbw = SKMUtil.toInt(block.mSizeW / 2);
				final double hbh = SKMUtil.toInt(block.mSizeH / 2);
				final double rw = hw + hbw;
				final double rh = hh + hbh;
				// Box overlap of the centres against the summed half sizes; with hw 8 and hbw 16,
				// rw is 24, so a horizontal gap of 20 counts as a hit.
				if((SKMMath.abs(xx - bx) < rw) &&
					(SKMMath.abs(yy - by) < rh)) {
						// Both sides are notified before the position is resolved.
						hitBlock(block);
						block.hit(this);
					hitIdx = i;
					int hitX = 0;
					int hitY = 0;

					// X方向の調査
					if(SKMMath.abs(mRealX - bx) < rw) {
						// X方向が同じ位置なのでY方向でぶつかるかもしれない
						if(by < mRealY) {
							hitY = 1;
						} else {
							hitY = -1;
						}
					} else if(SKMMath.abs(mRealY - by) < rh) {
						// Y方向が同じ位置なのでＸ方向でぶつかるかもしれない
						if(bx < mRealX) {
							hitX = 1;
						} else {
							hitX = -1;
						}
					} else {
						// XY方向両方で考える
						// X方向で接する時のY座標を計算して、どちらの方向でぶつかるか判定する
						double xt,ty,tdy;
						// Neither axis overlaps yet. xt is how far along the motion the X gap
						// closes; the divisor is nonzero, because only X motion could have closed
						// that gap. ty is the projected Y at that point.
						xt = (SKMMath.abs(mRealX - bx) - rw) / SKMMath.abs(mSpeedX + mAddSpeedX);
						ty = mRealY + xt * (mSpeedY + mAddSpeedY);
						tdy = SKMMath.abs(ty - by);
						// With no vertical motion the projection is not used, and the hit resolves
						// on Y.
						if((mSpeedY==0.0)&&(mAddSpeedY==0.0)) {	// Y方向の速度が無い場合
							if(by < mRealY) {
							hitY = 1;
							} else {
								hitY = -1;
							}
						} else if(SKMMath.abs(tdy - rh)<e) {
						// 角にぶつかった場合
						if(by < mRealY) {
								hitY = 1;
							} else {
								hitY = -1;
							}
							if(bx < mRealX) {
								hitX = 1;
							} else {
								hitX = -1;
							}
						}else if(tdy<rh) {
							// Y方向で衝突
							if(by < mRealY) {
								hitY = 1;
							} else {
								hitY = -1;
							}
						} else {
							// X方向で衝突
							if(bx < mRealX) {
								hitX = 1;
							} else {
								hitX = -1;
							}
						}
					}

					// 位置の調整
					if(hitX==1) {
						setX(bx + hbw +hw);
					} else if(hitX==-1) {
						setX(bx - hbw - hw);
					}
					if(hitX != 0) {
						setSpeedX(0.0);
						setAddSpeedX(0.0);
					}

					if(hitY==1) {
						setY(by + hbh + hh);
					} else if(hitY==-1) {
						setY(by - hbh - hh);
					}
					if(hitY != 0) {
						setSpeedY(0.0);
						setAddSpeedY(0.0);
					}
				}
			}
		} // for(int i=blocks.size()-1;0<=i;i--)
		// Only the last recorded block gets the adjustment and the veto. If the veto holds, the
		// pre-collision position and base speeds come back, but the zeroed extra speeds stay at
		// zero.
		if(hitIdx!=-1) {
			adjustAttackBlock(blocks.get(hitIdx),tmpX,tmpY,tmpSpeedX,tmpSpeedY);
			if(isNotAttackBlock(blocks.get(hitIdx),tmpX,tmpY,tmpSpeedX,tmpSpeedY)) {
				setXY(tmpX,tmpY);
				mSpeedX = tmpSpeedX;
				mSpeedY = tmpSpeedY;
				hitIdx = -1;
			}
		}
		return hitIdx;
	}

	/**
	 * 攻撃後ブロックに合わす微調整
	 * @param tmpX
	 * @param tmpY
	 */
	protected void adjustAttackBlock(Block block,double tmpX,double tmpY,double tmpSpeedX,double tmpSpeedY)
	{
		// Undoes a snap on any axis that moved more than 100 px from the pre-collision position,
		// unless the original speed exceeded 100 px per frame.
		if((SKMMath.abs(tmpSpeedX)>100.0)||(SKMMath.abs(tmpSpeedY)>100.0))
		{// スピードが大きいので調整しない
			return;
		}
		if(100.0<SKMMath.abs(tmpX-mRealX)) {
			setX(tmpX);
		}
		if(100.0<SKMMath.abs(tmpY-mRealY)) {
			setY(tmpY);
		}
	}

	/**
	 * blockにぶつかったときの処理
	 * @param block
	 */
	public void hitBlock(Block block)
	{
	}

	/**
	 * このblockを衝突判定から消すべきかどうか
	 * @param block
	 * @param beforeX block衝突直前のX
	 * @param beforeY block衝突直前のY
	 * @return 消すべきであればtrue
	 */
	public boolean isNotAttackBlock(
								Block block
								,double beforeX
								,double beforeY,double beforeSpeedX,double beforeSpeedY)
	{
		// Default: never ignore a block hit; subclasses override this.
		return false;
	}

	/**
	 * 自機かどうか
	 * @return 自機ならtrue
	 */
	public boolean isMine()
	{
		// Bit test, so one character can carry several type flags at once.
		return (mType & MASK_TYPE_MINE) != 0;
	}

	/**
	 * アイテムかどうか
	 * @return アイテムならtrue
	 */
	public boolean isItem()
	{
		return (mType & MASK_TYPE_ITEM) != 0;
	}

	/**
	 * ブロックかどうか
	 * @return ブロックならtrue
	 */
	public boolean isBlock()
	{
		return (mType & MASK_TYPE_BLOCK) != 0;
	}

	/**
	 * バレットかどうか
	 * @return 弾ならtrue
	 */
	public boolean isBullet()
	{
		return (mType & MASK_TYPE_BULLET) != 0;
	}

	/**
	 * @return type
	 */
	public int getMineType()
	{
		// Clears only the mine bit; any other flag bits stay in the result.
		return (mType & ~MASK_TYPE_MINE);
	}

	/**
	 * @return type
	 */
	public int getItemType()
	{
		return (mType & ~MASK_TYPE_ITEM);
	}

	/**
	 * @return type
	 */
	public int getBlockType()
	{
		return (mType & ~MASK_TYPE_BLOCK);
	}

	/**
	 * @return type
	 */
	public int getBulletType()
	{
		return (mType & ~MASK_TYPE_BULLET);
	}

	/**
	 * 互いにdamageを与え合う
	 * @param gc
	 */
	public void attackEach(GameCharacter gc)
	{	// アイテムは自機にしか効かない
		// Items only hurt the player. The first half applies gc's damage to this and the second
		// applies this character's damage to gc. A hit lands when the target's timer is idle, when
		// the attacker ignores the timer, or on a continuous-damage pitch boundary. The
		// damageEnemy callbacks run only after both halves.
		if(isItem() && !gc.isMine()) {
			return;
		}

		boolean isDamaged = false;
		boolean isDamageToEnemy = false;
		if(0<gc.mDamage&&!mIsThroughDamage) {
			if(mIsNoDamage) {
				playNoDamageSound(gc);
			} else {
				if(!isDamaging()||gc.mIsAvoidDamageCount||
						(gc.mIsContDamage&&mDamageCount%gc.mContDamagePitch==0)){
					playDamageSound(gc);
					damaged(gc.mDamage,gc);
					isDamaged = true;
				}
			}
		} else if(gc.mDamage==0) {
			// An attacker with zero damage gets its noDamageHit callback instead of dealing
			// damage.
			gc.noDamageHit(this);
		}
		if(0<mDamage&&!gc.mIsThroughDamage) {
			if(!gc.mIsNoDamage) {
				if(!gc.isDamaging()||mIsAvoidDamageCount ||
						(mIsContDamage&&gc.mDamageCount%mContDamagePitch==0)) {
					playEnemyDamageSound(gc);
					gc.damaged(mDamage,this);
					isDamageToEnemy = true;
				}
			}
		} else if(mDamage==0) {
			noDamageHit(gc);
		}
		if(isDamaged) {
			gc.damageEnemy(this);
		}
		if(isDamageToEnemy) {
			damageEnemy(gc);
		}
		return;
	}

	protected void playDamageSound(GameCharacter gc)
	{
		// Items and blocks take damage silently.
		if(!isItem()&&!isBlock()) {
			SKM.getManager().playSound(mDamageSound);
		}
	}

	protected void playNoDamageSound(GameCharacter gc)
	{
		// An invulnerable target makes a sound only when the player hits it.
		if(gc.isMine()) {
			playDamageSound(gc);
		}
	}

	protected void playEnemyDamageSound(GameCharacter gc)
	{
		// When a non-item hurts the player, the player's own damage sound plays.
		if(!isItem()) {
			if(gc.isMine()) {
				SKM.getManager().playSound(gc.mDamageSound);
			}
		}
	}

	/**
	 * damage を受ける
	 * @param damage
	 * @param gc damageを与えてきたGameCharacterインスタンス
	 */
	public void damaged(int damage,GameCharacter gc)
	{
		// Energy is clamped at 0; the damage timer restarts even if a hit is already running, and
		// the knockback comes from the attacker's getDamageSpeedX/Y.
		final int realDamage = getRealDamage(damage,gc);

		mEnergy -= realDamage;
		if(mEnergy<0) {
			mEnergy = 0;
		}
		mDamageCount = 1;
		if(!mIsDamageAndAddedSpeed) {
			addAddSpeed(gc.getDamageSpeedX(this),gc.getDamageSpeedY(this));
			mIsDamageAndAddedSpeed = true;
		}
	}

	/**
	 * 実際にダメージを受ける量を取得する
	 * ダメージを受ける側で量を変動させたいときに使う
	 * @param damage
	 * @param gc
	 * @return
	 */
	protected int getRealDamage(int damage,GameCharacter gc)
	{
		// Hook for subclasses to scale the incoming damage; the default passes it through
		// unchanged.
		return damage;
	}

	/**
	 * 敵にdamageを与えたときの処理を記述する
	 * @param gc damageを与えた相手のGameCharacterインスタンス
	 */
	public void damageEnemy(GameCharacter gc)
	{
	}

	/**
	 * 攻撃が効かなかったときの処理を記述する
	 * @param gc 相手のGameCharacterインスタンス
	 */
	public void noDamageHit(GameCharacter gc)
	{
	}

	/**
	 * 画面外に出ているかどうか
	 * @return 画面外ならtrue
	 */
	public boolean isOut()
	{
		// Out means more than one full size beyond the view; with dw 480, mSizeW 40 and no camera,
		// that is mX < -40 or mX > 520.
		GameView manager = SKM.getManager();
		ViewCamera viewCamera = manager.getViewCamera();
		final int dw = manager.getDrawWidth();
		final int dh = manager.getDrawHeight();
		int minX;
		int maxX;
		int minY;
		int maxY;
		if(viewCamera == null) {
			minX = -mSizeW;
			maxX = dw + mSizeW;
			minY = -mSizeH;
			maxY = dh + mSizeH;
		} else {
			final int cx = (int)viewCamera.getX();
			final int cy = (int)viewCamera.getY();
			minX = cx - dw  / 2 - mSizeW;
			maxX = cx + dw  / 2 + mSizeW;
			minY = cy - dh  / 2 - mSizeH;
			maxY = cy + dh  / 2 + mSizeH;
		}
		if(mX<minX||maxX<mX||mY<minY||maxY<mY) {
			return true;
		}
		return false;
	}

	/**
	 * このキャラクターが攻撃されたかどうか
	 * @param gc 判定するGameCharacterインスタンス
	 * @return 攻撃ならtrue
	 */
	public boolean isAttacked(GameCharacter gc)
	{
		// Requires both sides to be alive and this character to have a nonzero hit box; gc's hit
		// box may be zero.
		if((0<mEnergy)&&(0<gc.mEnergy)&&((mMaxW!=0)&&(mMaxH!=0))&&
			!mIsThroughAttack&&!gc.mIsThroughAttack) {
			return isIntersect(gc);
		}
		return false;
	}

	/**
	 * 当たり判定
	 * @param gc
	 * @return 当たってたらtrue
	 */
	public boolean isIntersect(GameCharacter gc)
	{
		// Strict inequalities, so touching edges do not collide; mMaxW values of 20 and 30 give rw
		// 25.
		final int dx = mX - gc.mX;
		final int dy = mY - gc.mY;
		final int rw = (mMaxW + gc.mMaxW)>>1;// 正の数なら問題ない
		final int rh = (mMaxH + gc.mMaxH)>>1;
		return(((-rw < dx) && (dx < rw)) &&
				(( -rh < dy) && (dy < rh)));
	}

	/**
	 * キャラクタを考慮せずに外部指定の座標が衝突しているかチェックする
	 * @param x
	 * @param y
	 * @return
	 */
	public boolean isHit(double x,double y)
	{
		// Inclusive bounds on the real coordinates; an invisible character never reports a hit.
		if(!mIsVisible) {
			return false;
		}
		int hitHw = 0;
		int hitHh = 0;
		if(mIsHitSizeBase) {
			hitHw = mSizeW/2;
			hitHh = mSizeH/2;
		} else {
			hitHw = mMaxW/2;
			hitHh = mMaxH/2;
		}
		return((mRealX-hitHw<=x&&x<=mRealX+hitHw)&&
				(mRealY-hitHh<=y&&y<=mRealY+hitHh));
	}

	/**
	 * 死亡処理。
	 * 実際に消えるのはmDeadCountだけ経った場合。
	 */
	public void die()
	{
		// deadAction runs only on the first call; the counters restart so that the death animation
		// begins at frame 0.
		mEnergy = 0;
		if(!mIsDeading) {
			deadAction();
		}
		mIsDeading = true;
		mCount = 0;
		mDoubleCount = 0.0;
	}

	/**
	 * 完全な消去処理
	 */
	public void kill()
	{
		// Jumping the counters to mDeadCount makes isDead true at once, so the burst is not drawn.
		die();
		mCount = mDeadCount;
		mDoubleCount = mDeadCount;
		finalize();
	}

	/**
	 * Energyの初期化
	 */
	public void alive()
	{
		// Restores full energy and clears the dying and damage state so the object can be reused.
		mEnergy = mMaxEnergy;
		mIsDeading = false;
		mCount = 0;
		mDoubleCount = 0.0;
		mDamageCount = 0;
		mIsBurstDrawStarted = false;
	}

	/**
	 * 中心座標に絵を描く
	 */
	public void paint(SKMGraphics g)
	{
		// Finished or invisible characters draw nothing; the transform is saved and restored so
		// that translations made by burst or myPaint do not leak.
		if((!mIsVisible)||(isDead())) {
			return;
		}
		if(!mIsPaintEvenIfOut&&isOut()) {
			return;
		}
		updateDrawPosition();
		g.saveTransform();

		if(mIsDeading) {
			burst(g);
		} else {
			myPaint(g);
		}
		g.restoreTransform();
	}

	/**
	 * 描画するための位置座標を更新する
	 */
	protected void updateDrawPosition()
	{
		// Hook point: subclasses can offset the draw position from the logical one.
		mDrawX = mX;
		mDrawY = mY;
		return;
	}

	/**
	 * オブジェクトを描画（サブクラスで実装）
	 */
	protected void myPaint(SKMGraphics g)
	{
	}

	/**
	 * オブジェクト表示サイズ（仮想サイズ）を四角く表示
	 */
	public void paintSize(SKMGraphics g)
	{
		g.setColor(SKMColor.BLUE);
		g.drawRect(mDrawX - mSizeW / 2 + 1, mDrawY - mSizeH / 2 + 1,
			mSizeW - 2,mSizeH - 2);
	}

	/**
	 * オブジェクト当たり判定（最大）サイズを四角く表示
	 */
	public void paintMax(SKMGraphics g)
	{
		g.setColor(SKMColor.RED);
		g.drawRect(mDrawX - mMaxW / 2,mDrawY - mMaxH / 2,mMaxW,mMaxH);
	}

	/**
	 * 爆発させる
	 * BurstTypeで変えたりもできる
	 */
	protected void burst(SKMGraphics g,int count)
	{
		mIsBurstDrawStarted = true;
		// Types 6 and 7 draw the shrinking circle and type 8 draws two bouncing stars; any other
		// type draws nothing here.
		if(mBurstType == 6||mBurstType == 7) { // 白・黒
			whiteBurst(g,count);
		} else if(mBurstType == 8) { // 左右に飛ぶ星
			int base[][] = new int[2][10];
			// The star radius is a fifth of the width but at least 20; the points alternate
			// between the outer radius and half of it, 36° apart, starting straight up.
			final int r = (mSizeW/5<20)?20:mSizeW / 5;
			for(int i=0;i<5;i++) {
				double rad = i*2*Math.PI/5.0-Math.PI/2;
				base[0][i*2]   = (int)(r*Math.cos(rad));
				base[1][i*2]   = (int)(r*Math.sin(rad));
				base[0][i*2+1] = (int)(r/2*Math.cos(rad+Math.PI/5));
				base[1][i*2+1] = (int)(r/2*Math.sin(rad+Math.PI/5));
			}
			// The stars move apart horizontally by count and follow a parabola in y: count 0 gives
			// dy 0, and count 15 gives (int)-22.5 = -22, the top of the arc.
			int c = count-15;
			int dx = count;
			int dy = (int)(0.1*(c*c)-22.5);
			g.translate(mX + dx, mY + dy);
			// The two stars swap yellow and pale green every 8 frames, in opposite phase.
			g.setColor((mCount%16<8)?SKMColor.YELLOW:new SKMColor(200,255,200));
			g.fillPolygon(base[0],base[1]);
			g.translate(-(mX + dx), -(mY + dy));
			g.translate(mX - dx, mY + dy);
			g.setColor((8<=mCount%16)?SKMColor.YELLOW:new SKMColor(200,255,200));
			g.fillPolygon(base[0],base[1]);
			g.translate(-(mX - dx), -(mY + dy));
		}
	}

	protected void burst(SKMGraphics g)
	{
		// Uses the death counter as the animation frame.
		burst(g,mCount);
	}

	/**
	 * 白く膨れる爆発破壊
	 */
	protected void whiteBurst(SKMGraphics g,int count)
	{
		// The radius shrinks linearly from mSizeW to 0 over the death; with mSizeW 40 and
		// mDeadCount 100 it is 20 at count 50.
		int r = (mSizeW*(mDeadCount-count)/mDeadCount);
		if(mBurstType == 6) {
			g.setColor(SKMColor.WHITE);
		} else if(mBurstType == 7) {
			g.setColor(SKMColor.BLACK);
		}
		g.fillOval(mDrawX-r,mDrawY-r,2*r,2*r);
	}

	/**
	 * エネルギーを表示する
	 */
	public void paintEnergy(SKMGraphics g)
	{
	}

	/**
	 * damage paint
	 * @param g
	 * @param x
	 * @param y
	 */
	public void paintDamage(SKMGraphics g,int x,int y)
	{
		// Draws the chosen particle at the given point plus the jitter, shifted back by mDamageR.
		g.drawImage(mDamageImages[mDamageIdx]
						,x+mDamageDx-mDamageR
						,y+mDamageDy-mDamageR);
	}

	// ダメージを受けたら色を変えて表示する。
	protected void setStateColor(SKMGraphics gg,int r,int g,int b)
	{
		// While damaged, colours are replaced by the yellow damage tint; otherwise the requested
		// colour is used.
		if(isDamaging()) {
			gg.setColor(getDamagingColor(r,g,b,0XFF));
		} else {
			gg.setColor(new SKMColor(r,g,b));
		}
	}
	protected void setStateColor(SKMGraphics gg,int r,int g,int b,int a)
	{
		if(isDamaging()) {
			gg.setColor(getDamagingColor(r,g,b,a));
		} else {
			gg.setColor(new SKMColor(r,g,b,a));
		}
	}
	protected void setStateColor(SKMGraphics gg,SKMColor color)
	{
		if(isDamaging()) {
			gg.setColor(getDamagingColor(color));
		} else {
			gg.setColor(color);
		}
	}
	protected SKMColor getStateColor(SKMColor color)
	{
		return isDamaging()?getDamagingColor(color):color;
	}
	protected SKMColor getStateColor(int r,int g,int b)
	{
		return (isDamaging())?getDamagingColor(r,g,b,0XFF):new SKMColor(r,g,b);
	}
	protected SKMColor getStateColor(int r,int g,int b,int a)
	{
		return (isDamaging())?getDamagingColor(r,g,b,a):new SKMColor(r,g,b,a);
	}
	protected SKMColor getDamagingColor(SKMColor color)
	{
		return getDamagingColor(
				color.getRed(),
				color.getGreen(),
				color.getBlue(),
				color.getAlpha());
	}
	protected SKMColor getDamagingColor(int r,int g,int b,int a)
	{
		// Raises red and green by 50, sets both to the larger, caps at 255 and drops blue;
		// (100,180,220) becomes (230,230,0).
		r+=50;
		g+=50;
		if(g<r) {
			g = r;
		} else {
			r = g;
		}
		if(0xff<r) {
			r=0xff;
		}
		if(0xff<g) {
			g=0xff;
		}
		b=0;
		return new SKMColor(r, g, b, a);
	}

	/**
	 * このオブジェクトの中心座標をセットする
	 * @param x
	 * @param y
	 */
	public void setXY(double x,double y)
	{
		// The cast truncates toward zero, so -0.5 becomes 0, whereas move() would round it.
		mX = (int)x;
		mRealX = x;
		mY = (int)y;
		mRealY = y;
	}

	public int getEnergy()
	{
		return mEnergy;
	}

	public void setEnergy(int i)
	{
		mEnergy = i;
	}

	public int getMaxEnergy()
	{
		return mMaxEnergy;
	}

	public void setMaxEnergy(int i)
	{
		mMaxEnergy = i;
	}

	public int getType()
	{
		return mType;
	}

	/**
	 * 移動（直線運動）スピードセット（ラジアン角度）
	 * @param rad
	 * @param speed
	 */
	public void setSpeedByRadian(double rad,double speed)
	{
		// Positive angles turn toward +y; π/2 at speed 2 gives about (0,2).
		mSpeedX = speed * Math.cos(rad);
		mSpeedY = speed * Math.sin(rad);
	}

	/**
	 * 移動（直線運動）スピードセット（角度）
	 * @param deg
	 * @param speed
	 */
	public void setSpeedByDegree(int deg,double speed)
	{
		setSpeedByRadian(deg*Math.PI/180.0,speed);
	}

	/**
	 * 移動（直線運動）スピードセット(個別)
	 * @param speedX
	 * @param speedY
	 */
	public void setSpeedXY(double speedX,double speedY)
	{
		mSpeedX = speedX;
		mSpeedY = speedY;
	}


	/**
	 * 移動（直線運動）スピードセットX
	 * @param speedX
	 */
	public void setSpeedX(double speedX)
	{
		mSpeedX = speedX;
	}

	/**
	 * 移動（直線運動）スピードセットY
	 * @param speedY
	 */
	public void setSpeedY(double speedY)
	{
		mSpeedY = speedY;
	}


	/**
	 * 攻撃力倍率セット
	 * @param rate
	 */
	public void setPowerRate(double rate)
	{
		mPowerRate = rate;
	}

	public double getPowerRate()
	{
		return mPowerRate;
	}

	public void setGuardRate(int guardType,double rate)
	{
		// Indices at or above GUARD_NUM are ignored.
		if(guardType < mGuardRate.length) {
			mGuardRate[guardType] = rate;
		}
	}

	public double getGuardRate(int guardType)
	{
		if(guardType < mGuardRate.length) {
			return mGuardRate[guardType];
		}
		return 1.0;
	}

	public void setBrakeRate(double rate)
	{
		mBrakeRate = rate;
	}

	public double getBrakeRate()
	{
		return mBrakeRate;
	}

	/**
	 * ブレーキ
	 * @return 結局静止状態にしたらtrue
	 */
	public boolean brakeX(double brakeSpeed)
	{
		// Moves the speed toward zero and reports true only when this call reaches zero; 0.3
		// braked by 0.5 becomes 0 and returns true, and an already-zero speed returns false.
		if(0.0<mSpeedX) {
			mSpeedX -= brakeSpeed;
			if(mSpeedX<=0.0) {
				mSpeedX = 0.0;
				return true;
			}
		} else if(mSpeedX<0.0) {
			mSpeedX += brakeSpeed;
			if(0.0<=mSpeedX) {
				mSpeedX = 0.0;
				return true;
			}
		}
		return false;
	}

	public boolean brakeY(double brakeSpeed)
	{
		if(0.0<mSpeedY) {
			mSpeedY -= brakeSpeed;
			if(mSpeedY<=0.0) {
				mSpeedY = 0.0;
				return true;
			}
		} else if(mSpeedY<0.0) {
			mSpeedY += brakeSpeed;
			if(0.0<=mSpeedY) {
				mSpeedY = 0.0;
				return true;
			}
		}
		return false;
	}

	/**
	 * ダメージ度を設定する（攻撃力セット）
	 * @param d
	 */
	public void setDamage(int d)
	{
		mDamage = d;
	}

	public int getDamage()
	{
		return mDamage;
	}

	/**
	 * ダメージ中かどうか
	 */
	public boolean isDamaging()
	{
		// True from a hit until damageCount wraps the timer back to zero.
		return(mDamageCount!=0);
	}

	/**
	 * ダメージを受けたあと回復するまでのカウント数
	 * @param count
	 */
	public void setMaxDamageCount(int count)
	{
		mMaxDamageCount = count;
	}

	public int getMaxDamageCount()
	{
		return mMaxDamageCount;
	}

	/**
	 * 爆発タイプをセットする（爆発時の画像に影響）
	 * @param burstType
	 */
	public void setBurstType(int burstType)
	{
		mBurstType = burstType;
	}

	/**
	 * damageを受けないかどうかをセットする
	 * @param isNoDamage
	 */
	public void setNoDamage(boolean isNoDamage)
	{
		mIsNoDamage = isNoDamage;
	}

	public boolean isNoDamage()
	{
		return mIsNoDamage;
	}

	/**
	 * 攻撃による衝突判定を回避するかどうかをセットする
	 * @param isThroughAttack
	 */
	public void setThroughAttack(boolean isThroughAttack)
	{
		mIsThroughAttack = isThroughAttack;
	}

	public boolean isThroughAttack()
	{
		return mIsThroughAttack;
	}

	/**
	 * 現在のカウントを取得する
	 * @return
	 */
	public int getCount()
	{
		return mCount;
	}
	/**
	 * 現在のダブルカウントを取得する
	 * @return
	 */
	public double getDoubleCount()
	{
		return mDoubleCount;
	}
	/**
	 * ダブルカウントの加算分セット
	 * @param dc
	 */
	public void setDDoubleCount(double dc)
	{
		mDDoubleCount = dc;
	}
	public double getDDoubleCount()
	{
		return mDDoubleCount;
	}
	public double doubleModulo(double d,double m)
	{
		// Takes the integer part modulo m and keeps the fraction; 7.25 mod 3 gives 1.25 and -7.25
		// gives -1.25.
		int id = (int)d;
		return id%m + (d-id);
	}
	/**
	 * double型のカウントを使うかどうかセット
	 * @param isUseDouble
	 */
	public void setUseDoubleCount(boolean isUseDouble)
	{
		mIsUseDoubleCount = isUseDouble;
	}

	public void setX(double x)
	{
		mX = (int)x;
		mRealX = x;
	}

	public int getX()
	{
		return (mX);
	}

	public double getRealX()
	{
		return (mRealX);
	}

	public void setY(double y)
	{
		mY = (int)y;
		mRealY = y;
	}

	public int getY()
	{
		return (mY);
	}

	public double getRealY()
	{
		return (mRealY);
	}

	public int getMaxW()
	{
		return mMaxW;
	}

	public void setMaxW(int w)
	{
		mMaxW = w;
	}

	public int getMaxH()
	{
		return mMaxH;
	}

	public void setMaxH(int h)
	{
		mMaxH = h;
	}

	public void setSizeW(int w)
	{
		mSizeW = w;
	}

	public int getSizeW()
	{
		return mSizeW;
	}

	public void setSizeH(int h)
	{
		mSizeH = h;
	}

	public int getSizeH()
	{
		return mSizeH;
	}

	public double getSpeedX()
	{
		return mSpeedX;
	}

	public double getSpeedY()
	{
		return mSpeedY;
	}

	/**
	 * 最大移動時のスピードを取得する
	 * @return
	 */
	public double getSpeed()
	{
		return mSpeed;
	}
	/**
	 * 相手にdamageを与えるときにX方向に加える加速度
	 * 動いている敵などにぶつかった時、吹っ飛ばされるようにする
	 * this＝damageを与える方,gc＝damageを受ける方
	 * @param gc
	 * @return
	 */
	public double getDamageSpeedX(GameCharacter gc)
	{
		// Default: no knockback; attackers override this to push their targets.
		return 0;
	}

	/**
	 * 相手にdamageを与えるときにY方向に加える加速度
	 * 動いている敵などにぶつかった時、吹っ飛ばされるようにする
	 * this＝damageを与える方,gc＝damageを受ける方
	 * @param gc
	 * @return
	 */
	public double getDamageSpeedY(GameCharacter gc)
	{
		return 0;
	}

	public void setThroughDamage(boolean isThrough)
	{
		mIsThroughDamage = isThrough;
	}

	public boolean isThroughDamage()
	{
		return mIsThroughDamage;
	}

	public void setThroughHoming(boolean isThrough)
	{
		mIsThroughHoming = isThrough;
	}

	public boolean isThroughHoming()
	{
		return mIsThroughHoming;
	}

	public void setThroughBlock(boolean isThrough)
	{
		mIsThroughBlock = isThrough;
	}

	public boolean isThroughBlock()
	{
		return mIsThroughBlock;
	}

	public void setNotDieOut(boolean isNotDieOut)
	{
		mIsNotDieOut = isNotDieOut;
	}

	public boolean isNotDieOut()
	{
		return mIsNotDieOut;
	}

	public void setHitSizeBase(boolean isSizeBase)
	{
		mIsHitSizeBase = isSizeBase;
	}

	public void setAvoidDamageCount(boolean isAvoidDamage)
	{
		mIsAvoidDamageCount = isAvoidDamage;
	}

	public boolean isAvoidDamageCount()
	{
		return mIsAvoidDamageCount;
	}

	/**
	 * damage sound名をセットする
	 * @param se
	 */
	public void setDamageSound(String se)
	{
		mDamageSound = se;
	}

	public String getDamageSound()
	{
		return mDamageSound;
	}

	/**
	 * 爆発時の破壊音をセットする
	 * @param se
	 */
	public void setBurstSound(String se)
	{
		mBurstSound = se;
	}

	public String getBurstSound()
	{
		return mBurstSound;
	}

	public boolean isNoRemain()
	{
		return mIsNoRemain;
	}

	/**
	 * 加速スピードX
	 * @param speedX px単位
	 */
	public void setAddSpeedX(double speedX)
	{
		mAddSpeedX = speedX;
	}

	public double getAddSpeedX()
	{
		return mAddSpeedX;
	}

	/**
	 * 加速スピードY
	 * @param speedY px
	 */
	public void setAddSpeedY(double speedY)
	{
		mAddSpeedY = speedY;
	}

	public double getAddSpeedY()
	{
		return mAddSpeedY;
	}

	/**
	 * 加速スピードXY
	 * @param speed px単位
	 */
	public void setAddSpeedXY(double speedX,double speedY)
	{
		mAddSpeedX = speedX;
		mAddSpeedY = speedY;
	}

	/**
	 * ラジアン角度指定で加速
	 * @param rad
	 * @param speed px単位
	 */
	public void setAddSpeedByRadian(double rad,double speed)
	{
		mAddSpeedX = speed * Math.cos(rad);
		mAddSpeedY = speed * Math.sin(rad);
	}

	/**
	 * 現在の加速スピードに上乗せ加速する。
	 * @param addX px単位
	 * @param addY px単位
	 */
	public void addAddSpeed(double addX,double addY)
	{
		mAddSpeedX += addX;
		mAddSpeedY += addY;
	}

	/**
	 * 死に切ってるかどうか
	 * @return 死アニメーション完了ならtrue
	 */
	public boolean isDead()
	{
		return isDeadOnlyMe();
	}

	/**
	 * 自分自身の死アニメーションが完了したかどうか
	 */
	public boolean isDeadOnlyMe()
	{
		// Read by paint, and by the death-frame checks through isDead.
		return(mIsDeading && mDeadCount<=mCount);
	}

	public void setScore(int s)
	{
		mScore = s;
	}

	public int getScore()
	{
		return(mScore);
	}

	/**
	 * 画面外でも描画するかどうか
	 * @param b
	 */
	public void setPaintEvenIfOut(boolean b)
	{
		mIsPaintEvenIfOut = b;
	}

	public boolean isPaintEvenIfOut()
	{
		return mIsPaintEvenIfOut;
	}

	/**
	 * 見えるかどうか設定
	 * @param t
	 */
	public void setVisible(boolean t)
	{
		mIsVisible = t;
	}

	public boolean isVisible()
	{
		return mIsVisible;
	}

	/**
	 * 自機方向へのラジアン角度
	 * @return
	 */
	public double getRadToMine()
	{
		// Needs the manager to return a player object; the angle is measured with y growing
		// downward.
		final GameCharacter mine = SKM.getManager().getMine();
		return getRad(mRealX,mRealY,mine.mRealX,mine.mRealY);
	}

	/**
	 * 指定した座標から見た自機方向へのラジアン角度
	 * @param x
	 * @param y
	 * @return
	 */
	public double getRadToMine(double x,double y)
	{
		final GameCharacter mine = SKM.getManager().getMine();
		return getRad(x,y,mine.mRealX,mine.mRealY);
	}

	/**
	 * 指定した座標から見た指定した座標へのラジアン角度
	 * @param x
	 * @param y
	 * @param toX
	 * @param toY
	 * @return
	 */
	public double getRad(double x,double y,double toX,double toY)
	{
		// atan2 gives -π..π; from (0,0) to (0,10) gives π/2.
		return Math.atan2(toY-y,toX-x);
	}

	/**
	 * from this to (toX,toY)　への角度（ラジアン単位）
	 * @return ラジアン単位の角度 -PI～PI
	 */
	public double getRad(double toX,double toY)
	{
		return Math.atan2(toY - mRealY,toX - mRealX);
	}

	/**
	 * from this to 指定GameCharacterへの角度（ラジアン単位）
	 * @param to
	 * @return ラジアン単位の角度 -PI～PI
	 */
	public double getRad(GameCharacter to)
	{
		return Math.atan2(to.mRealY - mRealY,to.mRealX - mRealX);
	}

	/**
	 * 指定したキャラクタと自分との距離の２乗を求める
	 * sqrtを使っても良いかどうか考えて使う
	 * @param to
	 * @return
	 */
	public double getDistance2(GameCharacter to)
	{
		final double dx = to.mRealX - mRealX;
		final double dy = to.mRealY - mRealY;
		// Squared distance avoids the square root; an offset of (3,4) gives 25.
		return(dx*dx)+(dy*dy);
	}

	public double getDistance2(double tx,double ty)
	{
		final double dx = tx - mRealX;
		final double dy = ty - mRealY;
		return(dx*dx)+(dy*dy);
	}

	public double getDistance2(double mx,double my,double tx,double ty)
	{
		final double dx = tx - mx;
		final double dy = ty - my;
		return(dx*dx)+(dy*dy);
	}

	/**
	 * ダメージ状態の画像に直す（黄色をかける）
	 * @param inImages
	 * @return
	 */
	public SKMImage[] getDamagedImage(SKMImage[] inImages)
	{
		// Applies the yellow filter to each image to make the damaged variants.
		return SKMImageFuncs.getFilteredImage(inImages,new SKMYellowFilter());
	}

	/**
	 * 不要になったときの処理
	 */
	@Override
	public void finalize()
	{
	}
}
