package jp.ne.valrevex.util.andr_applet.game;

import jp.ne.valrevex.util.andr_applet.SKM;
import jp.ne.valrevex.util.andr_applet.SKMButton;
import jp.ne.valrevex.util.andr_applet.SKMColor;
import jp.ne.valrevex.util.andr_applet.SKMFont;
import jp.ne.valrevex.util.andr_applet.SKMGraphics;
import jp.ne.valrevex.util.andr_applet.SKMImage;
import jp.ne.valrevex.util.andr_applet.SKMLinearGradient;

/**
 * ゲーム用ボタンクラス
 */
public class CButton extends SKMButton {

	/**
	 * ボタンに使用するフォント
	 */
	public static final SKMFont sFont = new SKMFont(SKMFont.SERIF, SKMFont.BOLD, 18);

	/**
	 * マウスオーバー時のフレーム色
	 */
	public static final SKMColor sMouseOverColor = new SKMColor(240, 170, 120);

	/** 
	 * フレーム色
	 */
	public static final SKMColor sFrameColor = new SKMColor(140, 140, 140);

	/** 背景を描画するかどうか */
	protected boolean mIsDrawBackground;
	/** 背景のグラデーション上色 */
	protected SKMColor mTopColor;
	/** 背景のグラデーション下色 */
	protected SKMColor mBottomColor;

	/**
	 * コンストラクタ<br>
	 * g は非推奨
	 *
	 * @param text ボタンに表示するテキスト
	 * @param centerX ボタンの中心X座標
	 * @param centerY ボタンの中心Y座標
	 * @param g グラフィックスオブジェクト（使用されません）
	 */
	@Deprecated
	public CButton(String text, int centerX, int centerY, SKMGraphics g) {
		this(text, centerX, centerY, sFont);
	}

	/**
	 * コンストラクタ
	 *
	 * @param text ボタンに表示するテキスト
	 */
	public CButton(String text) {
		// Parks the button at (-100, -100) until a caller positions it, presumably off the visible
		// area.
		this(text, -100, -100, sFont);
	}

	/**
	 * コンストラクタ
	 *
	 * @param text ボタンに表示するテキスト
	 * @param centerX ボタンの中心X座標
	 * @param centerY ボタンの中心Y座標
	 */
	public CButton(String text, int centerX, int centerY) {
		this(text, centerX, centerY, sFont);
	}

	/**
	 * コンストラクタ
	 *
	 * @param text ボタンに表示するテキスト
	 * @param font ボタンのフォント
	 */
	public CButton(String text, SKMFont font) {
		this(text, -100, -100, font);
	}

	/**
	 * コンストラクタ
	 *
	 * @param text ボタンに表示するテキスト
	 * @param centerX ボタンの中心X座標
	 * @param centerY ボタンの中心Y座標
	 * @param font ボタンのフォント
	 */
	public CButton(String text, int centerX, int centerY, SKMFont font) {
		// Always uses SKM.getGraphics(), so the deprecated constructor's g argument is ignored.
		super(text, centerX, centerY, true, font, SKM.getGraphics());
		setPadSize(20, 10);
		setTextColor(SKMColor.BLACK);
		setDrawFrame(true);
		setFrameColor(sFrameColor);
		setFrameColorOnMouseOver(sMouseOverColor);
		// Only text buttons start with a filled background; the image constructor leaves
		// mIsDrawBackground false.
		mIsDrawBackground = true;
		mTopColor = new SKMColor(255, 240, 240);
		mBottomColor = new SKMColor(180, 180, 180);
	}

	/**
	 * コンストラクタ
	 *
	 * @param normalImage 通常時の画像
	 */
	public CButton(SKMImage normalImage) {
		this(normalImage, 0, 0);
	}

	/**
	 * コンストラクタ
	 *
	 * @param normalImage 通常時の画像
	 * @param centerX ボタンの中心X座標
	 * @param centerY ボタンの中心Y座標
	 */
	public CButton(SKMImage normalImage, int centerX, int centerY) {
		super(normalImage, centerX, centerY, true);
		// Image buttons get no padding, so the background rectangle matches the image bounds
		// exactly.
		setPadSize(0, 0);
		setFrameColor(sFrameColor);
		setFrameColorOnMouseOver(sMouseOverColor);
		mTopColor = new SKMColor(255, 240, 240);
		mBottomColor = new SKMColor(180, 180, 180);
	}

	/**
	 * Gradient colors are rebuilt with the new alpha so the background fades together with the
	 * rest of the button.
	 */
	@Override
	public void setAlpha(int alpha) {
		super.setAlpha(alpha);
		// The null checks matter because super constructors may call setAlpha before mTopColor and
		// mBottomColor are assigned.
		if (mTopColor != null) {
			mTopColor = new SKMColor(mTopColor.getRed(), mTopColor.getGreen(), mTopColor.getBlue(), alpha);
		}
		if (mBottomColor != null) {
			mBottomColor = new SKMColor(mBottomColor.getRed(), mBottomColor.getGreen(), mBottomColor.getBlue(), alpha);
		}
	}

	/**
	 * ボタンの背景を描画するかを設定します<br>
	 * true ならば背景を塗りつぶします
	 * @param f 描画するかどうか
	 */
	public void setDrawBackground(boolean f) {
		mIsDrawBackground = f;
	}

	@Override
	protected void myPaint(SKMGraphics g) {
		// The background is painted before super.myPaint so the text and frame are drawn on top of
		// it.
		if (mIsDrawBackground) {
			paintBackground(g);
		}
		super.myPaint(g);
	}

	/**
	 * ボタンの背景を描画します
	 * @param g グラフィックスオブジェクト
	 */
	protected void paintBackground(SKMGraphics g) {
		SKMColor topColor = mTopColor;
		SKMColor bottomColor = mBottomColor;
		// Pressed and disabled buttons share the same darker gradient; the stored colors are left
		// unchanged.
		if (mIsPressed || (!mIsEnabled)) {
			topColor = topColor.darker();
			bottomColor = bottomColor.darker();
		}
		// The gradient runs from the padded top edge (mY - mPadH) to the padded bottom edge
		// (mY + mHeight + mPadH).
		SKMLinearGradient lg = new SKMLinearGradient(mX, mY - mPadH, topColor,
				mX, mY + mHeight + mPadH, bottomColor);
		g.setGradient(lg);
		g.fillRoundRect(mX - mPadW, mY - mPadH, mWidth + 2 * mPadW, mHeight + 2
				* mPadH, 6, 6);
		// The gradient is cleared so later fills on the same graphics object use plain colors
		// again.
		g.setGradient(null);
	}
}
