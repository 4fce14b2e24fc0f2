package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMUtil;

/**
 * Ｔシャツマンのようなキャラクタです<br>
 * 基準の画像サイズは、縦40（p.y -20 から p.y+20）、横24（p.x - 12 から p.x+12）
 */
public class Man extends ShotCharacter {

	/** スケールをこの値にすると、基準サイズになります */
	public static final double sBaseScale = 1.5;

	/** 右に向いているなら true */
	protected boolean mIsDirRight;
	/** 手足や顔の位置を実数座標ではなく、整数座標mX,mYから計算します。デフォルトは false */
	protected boolean mIsBodyPointFromIntPosition;
	/** 手足や顔の位置を各々の座標に対してscaleするか否か。デフォルトは false */
	protected boolean mIsScaleBody;
	/**
	 * 体の位置表現を保持しておく変数です 0が右足、1が右ひざ、2が右手、3が右肘、4が腰、5が首、
	 * 6が顔、7が左肘、8が左手、9が左ひざ、10が左足です。<br>
	 * 以上は、サイズ24*40(顔5)の場合を考えています。
	 */
	protected int[][] mBody;
	/** 描画時に使う無駄にnewしないための一時変数 */
	protected int[][] mBodyTmp;
	/** 体の傾き */
	protected double mTilt;
	/** サイズ */
	protected double mScale;
	/** 顔の半径 */
	protected double mFaceR;
	/** 通常の色 */
	protected SKMColor mBodyColor;
	/** 死んだときの色 */
	protected SKMColor mDeadColor;
	/** 標準の体の位置（立っている） */
	protected int[][] mStandBody = { { -12, -6, -12, -6, 0, 0, 0, 6, 12, 6, 12 },
			{ 20, 12, 4, -2, 4, -8, -15, -2, 4, 12, 20 } };

	/**
	 * コンストラクタ
	 * 
	 * @param x
	 *            Ｘ座標
	 * @param y
	 *            Ｙ座標
	 * @param type
	 *            GameCharacter に定義されている、効果種別を表す定数群から選択します
	 */
	public Man(double x, double y,  int type) {
		super(x, y,  type);
		// A single point of energy: one hit makes mEnergy 0, which switches the body to
		// mDeadColor.
		mEnergy = 1;
		mMaxEnergy = 1;
		mFaceR = 5;
		mBody = new int[2][11];
		// The temporary buffer is sized from mStandBody, so animation frames must not have more
		// than 11 points.
		mBodyTmp = new int[2][mStandBody[0].length];
		mBodyColor = SKMColor.BLACK;
		mDeadColor = SKMColor.BLACK;
		// setScale must run before copyBody because copyBody reads mScale when mIsScaleBody is
		// set.
		setScale(1);
		copyBody(mStandBody);
	}

	/**
	 * キャラクタのスケールを設定します 基準のキャラクタスケールは sBaseScale です
	 * 
	 * @param scale
	 *            スケール
	 */
	public void setScale(double scale) {
		mScale = scale * sBaseScale;
		// With setScale(1), mScale is 1.5, which gives a 36x60 box with half sizes 18 and 30.
		mSizeW = (int) (24 * mScale);
		mSizeH = (int) (40 * mScale);
		mMaxW = mSizeW >> 1;
		mMaxH = mSizeH >> 1;
	}

	/**
	 * キャラクタのスケール（sBaseScale を掛けた値）を返します
	 * @return キャラクタのスケール
	 */
	public double getScale() {
		return mScale;
	}

	/**
	 * 足元の高さ（Y座標を反転したもの）を返します
	 * @return 高さ
	 */
	public int getHeight() {
		// The Y axis points down, so this is the height of the feet above y=0, as a positive
		// number.
		return -mY - (mSizeH >> 1);
	}

	/**
	 * 右向きかどうかを設定します
	 * 
	 * @param f
	 *            ならば、キャラクタは右向き
	 */
	public void setDirRight(boolean f) {
		mIsDirRight = f;
	}

	/**
	 * 右向きかどうかを返します
	 * 
	 * @return isRightDir ならば、キャラクタは右向き
	 */
	public boolean isDirRight() {
		return mIsDirRight;
	}

	/**
	 * 移動速度から向いている方向を更新します 移動速度が0なら方向を変更しないため、注意してください。
	 */
	public void updateDirBySpeed() {
		// A speed of exactly 0 keeps the last facing, so a stopped character does not snap to one
		// side.
		if (mSpeedX != 0) {
			mIsDirRight = (0 < mSpeedX);
		}
	}

	/**
	 * 顔の半径を設定します
	 * 
	 * @param r
	 */
	public void setFaceRadius(double r) {
		mFaceR = r;
	}

	@Override
	protected void myMove() {
		updateDirBySpeed();
	}

	/**
	 * 体の指定部位番目のｘ座標を返します。
	 * 
	 * @param index
	 * @return index番目のｘ座標
	 */
	public double getBodyPointX(int index) {
		return getBodyPointX(mBody[0], index);
	}

	/**
	 * 体の指定部位番目のｘ座標を返します。
	 * 
	 * @param index
	 * @return index番目のｘ座標
	 */
	public double getBodyPointX(int[] bodyX, int index) {
		if(bodyX == null) {
			return 0;
		}
		// When mIsScaleBody is set, mBody already holds scaled values, so the multiplier is 1 to
		// avoid scaling twice.
		double scale = (mIsScaleBody ? 1 : mScale);
		// The base pose faces left; facing right mirrors x, e.g. point -12 at scale 1.5 becomes
		// +18.
		return (mIsDirRight ? -1 : 1) * bodyX[index] * scale
				+ (mIsBodyPointFromIntPosition ? mX : mRealX);
	}

	/**
	 * 指定のx座標を、scaleや方向を考慮しない場合の体の各部位の一番ベースのx座標値に変換して返します
	 * 
	 * @param x x座標
	 * @return ベースのｘ座標
	 */
	public int getBaseBodyPointX(int x) {
		double scale = (mIsScaleBody ? 1 : mScale);
		// This is the inverse of getBodyPointX, rounded to an int, so a round trip can lose a
		// fraction.
		return SKMUtil.toInt((x - (mIsBodyPointFromIntPosition ? mX : mRealX))
				/ ((mIsDirRight ? -1 : 1) * scale));
	}

	/**
	 * 体の指定部位番目のｙ座標を返します。
	 * 
	 * @param index
	 * @return index番目のｙ座標
	 */
	public double getBodyPointY(int index) {
		return getBodyPointY(mBody[1], index);
	}

	public double getBodyPointY(int[] bodyY, int index) {
		if(bodyY == null) {
			return 0;
		}
		double scale = (mIsScaleBody ? 1 : mScale);
		return bodyY[index] * scale
				+ (mIsBodyPointFromIntPosition ? mY : mRealY);
	}

	/**
	 * 指定のy座標を、scaleや方向を考慮しない場合の体の各部位の一番ベースのy座標値に変換して返します
	 * 
	 * @param y y座標
	 * @return ベースのｙ座標
	 */
	public int getBaseBodyPointY(int y) {
		double scale = (mIsScaleBody ? 1 : mScale);
		return SKMUtil.toInt((y - (mIsBodyPointFromIntPosition ? mY : mRealY))
				/ scale);
	}

	/**
	 * 顔のx座標を返します
	 * 
	 * @return 顔のx座標
	 */
	public double getFaceX() {
		return getBodyPointX(6);
	}

	/**
	 * 顔のy座標を返します
	 * 
	 * @return 顔のy座標
	 */
	public double getFaceY() {
		return getBodyPointY(6);
	}

	/**
	 * 左手x座標を返します
	 * 
	 * @return 左手のｘ座標
	 */
	public double getLeftHandX() {
		return getBodyPointX(8);
	}

	/**
	 * 左手y座標を返します
	 * 
	 * @return 左手のｙ座標
	 */
	public double getLeftHandY() {
		return getBodyPointY(8);
	}

	/**
	 * 右手x座標を返します
	 * 
	 * @return 右手のｘ座標
	 */
	public double getRightHandX() {
		return getBodyPointX(2);
	}

	/**
	 * 右手y座標を返します
	 * 
	 * @return 右手のｙ座標
	 */
	public double getRightHandY() {
		return getBodyPointY(2);
	}

	/**
	 * 左肘x座標を返します
	 * 
	 * @return 左肘のｘ座標
	 */
	public double getLeftElbowX() {
		return getBodyPointX(7);
	}

	/**
	 * 左肘y座標を返します
	 * 
	 * @return 左肘のｙ座標
	 */
	public double getLeftElbowY() {
		return getBodyPointY(7);
	}

	/**
	 * 右肘x座標を返します
	 * 
	 * @return 右肘のｘ座標
	 */
	public double getRightElbowX() {
		return getBodyPointX(3);
	}

	/**
	 * 右肘y座標を返します
	 * 
	 * @return 右肘のｙ座標
	 */
	public double getRightElbowY() {
		return getBodyPointY(3);
	}

	/**
	 * 腰x座標を返します
	 * 
	 * @return 腰のｘ座標
	 */
	public double getWaistX() {
		return getBodyPointX(4);
	}

	/**
	 * 腰y座標を返します
	 * 
	 * @return 腰のｙ座標
	 */
	public double getWaistY() {
		return getBodyPointY(4);
	}

	/**
	 * 左右にひっくり返してあるかどうかを返します
	 * 
	 * @return ひっくり返っているなら true
	 */
	public boolean isReverse() {
		return mIsDirRight;
	}

	/**
	 * 変数baseの体の位置を、bodyに当てはめてコピーします。
	 * 
	 * @param base
	 *            コピー元の体の位置
	 */
	public void copyBody(int[][] base) {
		// mBody is only reallocated when it is null; an existing mBody keeps its length, and the
		// copy uses that length.
		if(mBody == null) {
			mBody = new int[2][];
			mBody[0] = new int[base[0].length];
			mBody[1] = new int[base[1].length];			
		}
		if (mIsScaleBody) {
			for (int i = base[0].length - 1; 0 <= i; i--) {
				mBody[0][i] = (int) (mScale * base[0][i]);
				mBody[1][i] = (int) (mScale * base[1][i]);
			}
		} else {
			System.arraycopy(base[0], 0, mBody[0], 0, mBody[0].length);
			System.arraycopy(base[1], 0, mBody[1], 0, mBody[1].length);
		}
	}

	/**
	 * src のx,yを作成します
	 * 
	 * @param src 作成の元となるデータ
	 * @param dst 作成した結果も保持するワークデータ
	 */
	public void copyBody(int[][] src, int[][] dst) {
		if (mIsScaleBody) {
			for (int i = src[0].length - 1; 0 <= i; i--) {
				dst[0][i] = (int) (mScale * src[0][i]);
				dst[1][i] = (int) (mScale * src[1][i]);
			}
		} else {
			System.arraycopy(src[0], 0, dst[0], 0, src[0].length);
			System.arraycopy(src[1], 0, dst[1], 0, src[1].length);
		}
	}

	/**
	 * Man の動きを補間して、指定カウントでの体の位置を求めます。 向きの変更はありません
	 * 
	 * @param body
	 *            bodyをanimateするための位置が格納されています 0:カウントごと、1:x,yごと、
	 *            2:bodyの部位ごと を示します
	 * @param outX
	 *            結果の x の全身の座標
	 * @param outY
	 *            結果の y の全身の座標
	 * @param count
	 *            カウント
	 * @param kizami
	 *            animateの刻む間隔
	 * @return 最後のコマに達したなら true
	 */
	public boolean getAnimatedBody(int[][][] body, int[] outX, int[] outY,
			int count, int kizami) {
		// count/kizami picks the key frame, e.g. count 7 and kizami 5 blend frames 1 and 2 with
		// weight 2/5.
		int prevIdx = SKMUtil.toInt(count / kizami);
		int postIdx = prevIdx + 1;
		int c = count % kizami;
		boolean ret = false;
		for (int i = 0; i < outX.length; i++) {
			// A negative count holds the first frame.
			if (prevIdx < 0) {
				outX[i] = body[0][0][i];
				outY[i] = body[0][1][i];
			} else if (body.length > prevIdx
					&& body.length > postIdx) {
				// Integer arithmetic: the multiply happens before the divide, so the result
				// truncates toward zero.
				outX[i] = body[prevIdx][0][i] + c
						* (body[postIdx][0][i] - body[prevIdx][0][i]) / kizami;
				outY[i] = body[prevIdx][1][i] + c
						* (body[postIdx][1][i] - body[prevIdx][1][i]) / kizami;
			} else {
				// Past the last key frame, the last pose is held and true is returned so callers
				// know the animation ended.
				outX[i] = body[body.length - 1][0][i];
				outY[i] = body[body.length - 1][1][i];
				ret = true;
			}
			// Frames are stored unscaled, so scaling is applied here only when mBody holds scaled
			// coordinates.
			if(mIsScaleBody) {
				outX[i] = (int)(mScale * outX[i]);
				outY[i] = (int)(mScale * outY[i]);
			}
		}
		return ret;
	}

	/**
	 * Man の人体の動きを animate します。これが呼ばれると体の位置もそれにあわせて修正されます。
	 * 向きの変更はありません
	 * 
	 * @param body
	 *            bodyをanimateするための位置が格納されています 0:カウントごと、1:x,yごと、
	 *            2:bodyの部位ごと を示します
	 * @param count
	 *            カウント
	 * @param kizami
	 *            animateの刻む間隔
	 * @return 最後のコマに達したなら true
	 */
	public boolean animateBody(int[][][] body, int count, int kizami) {
		return animateBody(body, count, kizami, false);
	}

	/**
	 * Man の人体の動きを animate します。これが呼ばれると体の位置もそれにあわせて修正されます。 向きの変更はありません
	 * 
	 * @param body
	 *            bodyをanimateするための位置が格納されています
	 * @param count
	 *            カウント
	 * @param kizami
	 *            animateの刻む間隔
	 * @param isLoop
	 *            繰り返すかどうか
	 * @return 最後のコマに達したなら true
	 */
	public boolean animateBody(int[][][] body, int count, int kizami,
			 boolean isLoop) {
		if (isLoop) {
			// Looping wraps over the body.length-1 intervals, so the last frame is shown for only
			// one count before wrapping back to frame 0.
			count %= kizami * (body.length - 1);
		}
		return getAnimatedBody(body, mBody[0], mBody[1], count, kizami);
	}

	@Override
	protected void myPaint(SKMGraphics g) {
		/* 傾きの中心位置 */
		double centerX = mDrawX;
		// The rotation pivot is at the feet, the bottom of the size box, so the body tilts around
		// where it stands.
		double centerY = mDrawY + (mSizeH / 2);
		/* 体の傾き。起点は足元 */
		double tilt = mTilt;
		
		setProperBodyColor(g);
		/* ここから先は g は回転しておく */
		g.saveTransform();
		// The tilt is negated so a positive tilt turns the other way in screen coordinates.
		g.rotate(-tilt, centerX, centerY);
		// Drawn at mX, mY rather than mDrawX, mDrawY, while the pivot uses the draw coordinates.
		paintBody(g, mX, mY, mScale, mIsDirRight);
		g.restoreTransform();
	}


	
	/**
	 * 通常の体の色を指定します
	 * 
	 * @param color
	 */
	public void setBodyColor(SKMColor color) {
		mBodyColor = color;
	}

	/**
	 * 通常の体の色を返します
	 * 
	 * @return 通常の体の色
	 */
	public SKMColor getBodyColor() {
		return mBodyColor;
	}

	/**
	 * 死亡したときの体の色を指定します
	 * 
	 * @param color
	 */
	public void setDeadColor(SKMColor color) {
		mDeadColor = color;
	}

	/**
	 * 死亡したときの体の色を返します
	 * 
	 * @return 死亡したときの体の色
	 */
	public SKMColor getDeadColor() {
		return mDeadColor;
	}

	/**
	 * エネルギーに応じた体の色を g に設定します
	 * 
	 * @param g
	 *            g
	 */
	protected void setProperBodyColor(SKMGraphics g) {
		g.setColor((mEnergy == 0) ? mDeadColor : mBodyColor);
	}
	
	/**
	 * 体を描画します
	 */
	protected void paintBody(SKMGraphics g, int[] bodyX, int[] bodyY) {
		paintBody(g, bodyX, bodyY, mDrawX, mDrawY, mScale, mIsDirRight);
	}

	/**
	 * 体を描画します
	 */
	protected void paintBody(SKMGraphics g, int x, int y, double scale, boolean isReverse) {
		paintBody(g, mBody[0], mBody[1], x, y, scale, isReverse);
	}

	/**
	 * 体を描画します
	 * 
	 * @param g
	 *            g
	 * @param x
	 *            基準のX座標
	 * @param y
	 *            基準のY座標
	 */
	protected void paintBody(SKMGraphics g, int[] bodyX, int[] bodyY, int x, int y, double scale, boolean isReverse) {
		for (int i = 0; i < bodyX.length; i++) {
			mBodyTmp[0][i] = bodyX[i];
			mBodyTmp[1][i] = bodyY[i];
		}
		for (int i = 0; i < bodyX.length; i++) {
			if (isReverse) {
				// Mirroring happens before the offset, so the body flips around its own center x.
				mBodyTmp[0][i] *= -1;
			}
			if (mIsScaleBody) {
				// When mIsScaleBody is set, the points are already scaled, so only the offset is
				// added.
				mBodyTmp[0][i] = x + mBodyTmp[0][i];
				mBodyTmp[1][i] = y + mBodyTmp[1][i];
			} else {
				mBodyTmp[0][i] = (int) (mBodyTmp[0][i] * scale);
				mBodyTmp[1][i] = (int) (mBodyTmp[1][i] * scale);
				mBodyTmp[0][i] += x;
				mBodyTmp[1][i] += y;
			}
		}
		paintManBody(g, mBodyTmp[0], mBodyTmp[1], scale);
	}
	
	/**
	 * Man の人体を描画します
	 * 
	 * @param g
	 *            g
	 * @param bodyX
	 *            Man の体を表す x
	 * @param bodyY
	 *            Man の体を表す y
	 */
	protected void paintManBody(SKMGraphics g, int[] bodyX, int[] bodyY, double scale) {
		for (int i = 0; i < bodyX.length - 1; i++) {
			// Skips links that are not adjacent in the body (knee to hand, elbow to waist, face to
			// left elbow, hand to knee); the next four lines draw the real joints instead.
			if ((i != 1) && (i != 3) && (i != 6) && (i != 8)) {
				g.drawLine(bodyX[i], bodyY[i], bodyX[i + 1], bodyY[i + 1]);
			}
		}
		g.drawLine(bodyX[1], bodyY[1], bodyX[4], bodyY[4]);
		g.drawLine(bodyX[3], bodyY[3], bodyX[5], bodyY[5]);
		g.drawLine(bodyX[7], bodyY[7], bodyX[5], bodyY[5]);
		g.drawLine(bodyX[9], bodyY[9], bodyX[4], bodyY[4]);
		paintFace(g, bodyX, bodyY, scale);
	}
	
	/**
	 * Man の顔を描画します
	 * 
	 * @param g
	 *            g
	 * @param bodyX
	 *            Man の体を表す x
	 * @param bodyY
	 *            Man の体を表す y
	 */
	protected void paintFace(SKMGraphics g, int[] bodyX, int[] bodyY, double scale) {
		// The face radius scales with the body, e.g. 5 at scale 1.5 gives 7 after rounding.
		int r = SKMUtil.toInt(mFaceR * scale);
		g.fillOval(bodyX[6] - r, bodyY[6] - r, 2 * r, 2 * r);
	}
}
