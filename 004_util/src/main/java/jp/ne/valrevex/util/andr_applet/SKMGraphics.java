/*
 * Wraps one Graphics2D and exposes drawing calls that take SKM wrapper types. Each call either
 * forwards directly to Graphics2D or goes through GraphicsFuncs for framed, shaded, rimmed and
 * centred text. The Graphics2D is null until setGraphics runs, so it must be set before any
 * drawing or metric call. Two LIFO stacks let callers save strokes and transforms and later
 * restore them. Image drawing temporarily swaps in an alpha composite.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Composite;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

import jp.ne.valrevex.util.GraphicsFuncs;

/**
 * Android用の図形クラス
 *
 */
public class SKMGraphics
{
	// 色指定用定数
	public final static int GRAY = 0;
	public final static int WHITE = 1;
	public final static int YELLOW = 2;

	/**
	 * Passed to every Graphics2D.drawImage call so that asynchronously loaded images can notify
	 * it.
	 */
	private ImageObserver mObserver;

	/**
	 * The current drawing target; setGraphics can swap it between frames while keeping the saved
	 * stacks.
	 */
	private Graphics2D g;
	/**
	 * Stroke and transform stacks, pushed by the save methods and popped by the restore methods.
	 */
	private ArrayList<Stroke> mPrevStrokes;
	private ArrayList<AffineTransform> mPrevTransforms;

	public SKMGraphics(ImageObserver o)
	{
		mObserver = o;
		mPrevStrokes = new ArrayList<Stroke>();
		mPrevTransforms = new ArrayList<AffineTransform>();
	}

	public SKMGraphics(ImageObserver o, Graphics2D g)
	{
		this(o);
		setGraphics(g);
	}

	public void setGraphics(Graphics2D g)
	{
		this.g = g;
	}

	public Graphics2D getGraphics()
	{
		return g;
	}

	/**
	 * 縁取りつき四角を描画 @param x @param y @param w @param h @param frameWeight
	 * 縁取り幅 @param colorId
	 */
	public void drawFrame(int x, int y, int w, int h, int frameWeight, int colorId)
	{
		GraphicsFuncs.drawFrame(g, x, y, w, h, frameWeight, colorId);
	}

	/**
	 * 縁取りつき四角を描画 @param x @param y @param w @param h @param frameWeight
	 * 縁取り幅 @param colorId @param isBlink
	 */
	public void drawFrame(int x, int y, int w, int h, int frameWeight, int colorId,
			boolean isBlink)
	{
		GraphicsFuncs.drawFrame(g, x, y, w, h, frameWeight, colorId, isBlink);
	}

	/**
	 * 縁取りつき四角を描画 @param x @param y @param w @param h @param frameWeight
	 * 縁取り幅 @param isSelected @param isCursorMarked @param isBlink
	 */
	public void drawFrame(int x, int y, int w, int h, int frameWeight, boolean isSelected,
			boolean isCursorMarked, boolean isBlink)
	{
		GraphicsFuncs.drawFrame(g, x, y, w, h, frameWeight, isSelected, isCursorMarked,
				isBlink);
	}

	public void setColor(SKMColor color)
	{
		g.setColor(color.getColor());
	}

	public void setFont(SKMFont font)
	{
		g.setFont(font.getFont());
	}

	public void drawImage(SKMImage img, int x, int y)
	{
		// An image with alpha 0 is skipped entirely, so nothing is drawn and the composite is
		// never touched.
		int alpha = img.getAlpha();
		if (alpha == 0)
		{
			return;
		}
		// The previous composite is restored after drawing, so the image alpha does not leak into
		// later drawing.
		Composite c = g.getComposite();
		// The 0–255 image alpha is mapped to an opacity of 0–1, e.g. 128 becomes about 0.50.
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((float)alpha) / 255));
		g.drawImage(img.getImage(), x, y, mObserver);
		g.setComposite(c);
	}

	public void drawImage(SKMImage img, int x, int y, boolean isReverseH, boolean isReverseV)
	{
		int w = img.getWidth();
		int h = img.getHeight();
		// Swapping source corners mirrors the image: with w = 32 and isReverseH, source x runs
		// from 32 down to 0 while the destination runs from x to x + 32.
		int sx0 = isReverseH ? w : 0;
		int sx1 = isReverseH ? 0 : w;
		int sy0 = isReverseV ? h : 0;
		int sy1 = isReverseV ? 0 : h;
		int alpha = img.getAlpha();
		if (alpha == 0)
		{
			return;
		}
		Composite c = g.getComposite();
		g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, ((float)alpha) / 255));
		// The destination is the same size as the source, so the image is flipped but not scaled.
		g.drawImage(img.getImage(), x, y, x + w, y + h, sx0, sy0, sx1, sy1, mObserver);
		g.setComposite(c);
	}

	public int stringWidth(String str)
	{
		// Metrics come from the font currently set on g, so setFont must run before measuring.
		FontMetrics fo = g.getFontMetrics();
		return fo.stringWidth(str);
	}

	/**
	 * fontの高さを取得
	 * 
	 * @return fontの高さ
	 */
	public int stringHeight()
	{
		FontMetrics fm = g.getFontMetrics();
		return fm.getHeight();
	}

	public int getAscent()
	{
		FontMetrics fm = g.getFontMetrics();
		return fm.getAscent();
	}

	public int getDescent()
	{
		FontMetrics fm = g.getFontMetrics();
		return fm.getDescent();
	}

	public void drawString(String str, int x, int y)
	{
		g.drawString(str, x, y);
	}

	/**
	 * 文字列をセンタリング描画
	 * 
	 * @param message
	 * @param x 中心X
	 * @param y 中心Y
	 */
	public void drawCenteringString(String message, int x, int y)
	{
		GraphicsFuncs.drawCenteringString(g, message, x, y);
	}

	/**
	 * 影つき文字列描画
	 * 
	 * @param str
	 * @param x
	 *            左下
	 * @param y
	 *            左下
	 * @param mainColor
	 * @param shadedColor
	 * @param dX
	 *            影のずれ幅
	 */
	public void drawShadedString(String str, int x, int y, SKMColor mainColor, SKMColor shadedColor,
			int dX)
	{
		GraphicsFuncs.drawShadedString(g, str, x, y, mainColor.getColor(),
				shadedColor.getColor(), dX);
	}

	/**
	 * 影（付）の文字列をセンタリング描画
	 * 
	 * @param str
	 * @param centerX
	 * @param baseY
	 * @param mainColor
	 * @param shadedColor
	 */
	public void drawCenteringShadedString(String str, int centerX, int baseY,
			SKMColor mainColor, SKMColor shadedColor)
	{
		GraphicsFuncs.drawCenteringShadedString(g, str, centerX, baseY,
				mainColor.getColor(), shadedColor.getColor());
	}

	/**
	 * 影（付）の文字列をセンタリング描画
	 * 
	 * @param str
	 * @param centerX
	 * @param baseY
	 * @param mainColor
	 * @param shadedColor
	 * @param shadeOffset
	 *            影のずれ幅
	 */
	public void drawCenteringShadedString(String str, int centerX, int baseY,
			SKMColor mainColor, SKMColor shadedColor, int shadeOffset)
	{
		GraphicsFuncs.drawCenteringShadedString(g, str, centerX, baseY,
				mainColor.getColor(), shadedColor.getColor(), shadeOffset);
	}

	/**
	 * 縁取りの文字列描画
	 * 
	 * @param str
	 * @param x
	 * @param y
	 * @param mainColor
	 * @param rimColor
	 */
	public void drawRoundedString(String str, int x, int y,
			SKMColor mainColor, SKMColor rimColor)
	{
		GraphicsFuncs.drawRoundedString(g, str, x, y, mainColor.getColor(),
				rimColor.getColor());
	}

	/**
	 * 縁取りの文字列描画
	 * 
	 * @param str
	 * @param x
	 * @param y
	 * @param mainColor
	 * @param rimColor
	 * @param shadeOffset
	 *            縁取りのずれ幅
	 */
	public void drawRoundedString(String str, int x, int y, SKMColor mainColor,
			SKMColor rimColor, int shadeOffset)
	{
		GraphicsFuncs.drawRoundedString(g, str, x, y, mainColor.getColor(),
				rimColor.getColor(), shadeOffset);
	}

	/**
	 * 縁取りの文字列をセンタリング描画
	 * 
	 * @param str
	 * @param centerX
	 * @param baseY
	 * @param mainColor
	 * @param rimColor
	 */
	public void drawCenteringRoundedString(String str, int centerX, int baseY,
			SKMColor mainColor, SKMColor rimColor)
	{
		GraphicsFuncs.drawCenteringRoundedString(g, str, centerX, baseY,
				mainColor.getColor(), rimColor.getColor());
	}

	/**
	 * 縁取りの文字列をセンタリング描画
	 * 
	 * @param str
	 * @param centerX
	 * @param baseY
	 * @param mainColor
	 * @param rimColor
	 * @param shadeOffset
	 *            縁取りのずれ幅
	 */
	public void drawCenteringRoundedString(String str, int centerX, int baseY,
			SKMColor mainColor, SKMColor rimColor, int shadeOffset)
	{
		GraphicsFuncs.drawCenteringRoundedString(g, str, centerX, baseY,
				mainColor.getColor(), rimColor.getColor(), shadeOffset);
	}

	public void drawLine(int x0, int y0, int x1, int y1)
	{
		g.drawLine(x0, y0, x1, y1);
	}

	public void drawRect(int x, int y, int width, int height)
	{
		g.drawRect(x, y, width, height);
	}

	public void fillRect(int x, int y, int width, int height)
	{
		g.fillRect(x, y, width, height);
	}

	public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		g.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight)
	{
		g.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
	}

	public void drawOval(int x, int y, int width, int height)
	{
		g.drawOval(x, y, width, height);
	}

	public void fillOval(int x, int y, int width, int height)
	{
		g.fillOval(x, y, width, height);
	}

	public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		g.drawArc(x, y, width, height, startAngle, arcAngle);
	}

	public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle)
	{
		g.fillArc(x, y, width, height, startAngle, arcAngle);
	}

	public void drawPolygon(int[] x, int[] y)
	{
		// The point count is taken from x.length, so y must hold at least as many entries.
		g.drawPolygon(x, y, x.length);
	}

	public void fillPolygon(int[] x, int[] y)
	{
		g.fillPolygon(x, y, x.length);
	}

	public void clipRect(int x, int y, int width, int height)
	{
		g.clipRect(x, y, width, height);
	}

	public void clip(SKMPolygon polygon)
	{
		// setClip replaces the whole clip, whereas clipRect intersects it with the current clip.
		g.setClip(polygon.getPolygon());
	}

	/** clip解除 */
	public void clearClip()
	{
		// A null clip removes clipping, so the whole surface becomes drawable again.
		g.setClip(null);
	}

	public void saveStroke()
	{
		// Each save must be paired with one restore; the stack grows by one entry per call.
		mPrevStrokes.add(g.getStroke());
	}

	public void restoreStroke()
	{
		// Restoring with an empty stack does nothing and leaves the current stroke unchanged.
		if (mPrevStrokes.size() != 0)
		{
			g.setStroke(mPrevStrokes.remove(mPrevStrokes.size() - 1));
		}
	}

	public void setStroke(float size)
	{
		g.setStroke(new BasicStroke(size));
	}

	public void saveTransform()
	{
		// Graphics2D.getTransform returns a copy, so later translate, scale or rotate calls do not
		// alter the saved entry.
		mPrevTransforms.add(g.getTransform());
	}

	public void restoreTransform()
	{
		if (mPrevTransforms.size() != 0)
		{
			g.setTransform(mPrevTransforms.remove(mPrevTransforms.size() - 1));
		}
	}

	public void translate(double tx, double ty)
	{
		// Translate, scale and rotate all compose onto the current transform and affect every
		// later drawing call until restoreTransform.
		g.translate(tx, ty);
	}

	public void scale(double sx, double sy)
	{
		g.scale(sx, sy);
	}

	public void rotate(double theta, double x, double y)
	{
		// theta is in radians, and the rotation pivots around (x, y).
		g.rotate(theta, x, y);
	}
	

	public void setGradient(SKMGradient gp)
	{
		// In Graphics2D, setColor also replaces the paint, so a gradient stays active only until
		// the next setColor.
		g.setPaint(gp == null ? null : gp.getGradient());
	}
	
	@Deprecated
	public void setLinearGradient(SKMLinearGradient gp)
	{
		g.setPaint(gp == null ? null : gp.getGradient());
	}

	/**
	 * 文字列の最大幅を取得
	 * @param str 対象の文字列
	 */
	@Deprecated
	public static int getMaxWidth(SKMGraphics g, String... str)
	{
		// Static form of getMaxStringWidth that takes the wrapper explicitly; both forward to the
		// same GraphicsFuncs call.
		return GraphicsFuncs.getMaxWidth(g.getGraphics(), str);
	}

	/**
	 * 文字列の最大幅を取得
	 * @param str 対象の文字列
	 */
	public int getMaxStringWidth(String... str)
	{
		return GraphicsFuncs.getMaxWidth(g, str);
	}
}
