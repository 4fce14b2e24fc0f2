/*
 * Wraps a Graphics2D and forwards drawing calls to it, adding composite drawing: shaded rounded
 * frames, flipped and alpha-blended images, centred, shadowed and outlined text, and rotated wide
 * lines. Each instance keeps two LIFO stacks, one for strokes and one for transforms, so save and
 * restore calls must be paired in reverse order. Text measurement reads cached font metrics, which
 * only the two-argument constructor and setFont fill in. A static frame counter, shared by every
 * instance, drives the yellow frame's blinking.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.image.ImageObserver;
import java.util.ArrayList;

public class SKMGraphics {
  public static final int GRAY = 0;
  public static final int WHITE = 1;
  public static final int YELLOW = 2;

  /**
   * Drawing target for every call; must be set through the constructor or setGraphics before
   * anything is drawn.
   */
  private Graphics2D g;
  private ImageObserver mObserver;

  private ArrayList<Stroke> mPrevStrokes;
  private ArrayList<AffineTransform> mPrevTransforms;
  /**
   * Static, so all instances share it; it advances once per blinking drawFrame call, whichever
   * wrapper makes the call.
   */
  private static int frameCount = 0;

  /**
   * Read by stringWidth, stringHeight, getAscent, getDescent and getMaxStringWidth; it stays null
   * until the two-argument constructor or setFont runs.
   */
  private FontMetrics mFontMetrics;
  private Font mFont;

  public SKMGraphics(ImageObserver observer) {
    mObserver = observer;
    mPrevStrokes = new ArrayList<Stroke>();
    mPrevTransforms = new ArrayList<AffineTransform>();
  }

  public SKMGraphics(ImageObserver observer, Graphics2D g) {
    this(observer);
    setGraphics(g);
    mFontMetrics = g.getFontMetrics();
  }

  public void setGraphics(Graphics2D g) {
    this.g = g;
  }

  public Graphics2D getGraphics() {
    return g;
  }

  /**
   * Returns a new wrapper over the same Graphics2D, with a null image observer, empty stroke and
   * transform stacks, and metrics for the target's current font.
   */
  public SKMGraphics getCopy() {
    return new SKMGraphics(null, g);
  }

  public void drawFrame(int x, int y, int w, int h, int frameWeight,
      int colorId) {
    drawFrame(x, y, w, h, frameWeight, colorId, false);
  }

  /**
   * Maps the colour id to the two flags: WHITE gives selected, YELLOW gives cursor-marked, and
   * GRAY or any other value leaves both false, which draws a dimmed gray frame.
   */
  public void drawFrame(int x, int y, int w, int h, int frameWeight,
      int colorId, boolean isBlink) {
    boolean isSelected = false;
    boolean isCursorMarked = false;
    if (colorId == GRAY) {
      isSelected = false;
      isCursorMarked = false;
    } else if (colorId == WHITE) {
      // White
      isSelected = true;
      isCursorMarked = false;
    } else if (colorId == YELLOW) {
      // Yellow
      isSelected = false;
      isCursorMarked = true;
    }
    drawFrame(x, y, w, h, frameWeight, isSelected, isCursorMarked, isBlink);
  }

  /*
   * Draws a rounded frame with shaded edges; a yellow frame can blink.
   */
  public void drawFrame(final int x, final int y, final int w, final int h, int frameWeight,
      boolean isSelected, boolean isCursorMarked, boolean isBlink) {
    final int SPEED = 2;
    // Without blinking the offset is a fixed 30; with blinking it swings between -30 and 30 as the
    // counter grows. The counter only increments when isBlink is true, because the ternary
    // evaluates only that branch.
    int colorD = (int) (30 * (isBlink ? Math.sin((frameCount++ * SPEED) * SKMMath.TO_RADIAN) : 1));
    int frameWidth = w - 2 * frameWeight;
    int frameHeight = h - 2 * frameWeight;
    int xOffset = (frameWeight >> 1);
    int yOffset = (frameWeight >> 1);
    // Draws each straight edge as a band of 2*(frameWeight>>1)+1 lines centred on the edge,
    // brightest at the centre. For frameWeight 4, i runs 2,1,0 with c 195,225,255 (halved to
    // 97,112,127 for gray), and the top lines land at y+4/y, y+3/y+1, then y+2.
    for (int i = (frameWeight >> 1); 0 <= i; i--) {
      int c = (255) - (i * 30);
      if (!isSelected && !isCursorMarked) {
        c >>= 1;
      }
      if (!isSelected && isCursorMarked) {
        // Only the yellow case gets the blink offset, and the result is clamped to 0..255 because
        // Color rejects channel values outside that range; for example, 255+30 becomes 255.
        c += colorD;
        if (255 < c) {
          c = 255;
        }
        if (c < 0) {
          c = 0;
        }
        g.setColor(new Color(c, c, 0));
      } else {
        g.setColor(new Color(c, c, c));
      }
      // straight edges
      int lineX = x + frameWeight;
      int lineY = y + yOffset + i;
      g.drawLine(lineX, lineY, lineX + frameWidth, lineY);// top
      lineY = y + yOffset - i;
      g.drawLine(lineX, lineY, lineX + frameWidth, lineY);// top
      lineY = y + h - yOffset + i;
      g.drawLine(lineX, lineY, lineX + frameWidth, lineY);// bottom
      lineY = y + h - yOffset - i;
      g.drawLine(lineX, lineY, lineX + frameWidth, lineY);// bottom
      lineX = x + xOffset + i;
      lineY = y + frameWeight;
      g.drawLine(lineX, lineY, lineX, lineY + frameHeight);// left
      lineX = x + xOffset - i;
      g.drawLine(lineX, lineY, lineX, lineY + frameHeight);// left
      lineX = x + w - yOffset + i;
      g.drawLine(lineX, lineY, lineX, lineY + frameHeight);// right
      lineX = x + w - yOffset - i;
      g.drawLine(lineX, lineY, lineX, lineY + frameHeight);// right
    }
    // Outer corner half: concentric quarter discs drawn from largest and darkest to smallest and
    // brightest, so each overwrites the previous one. For frameWeight 4, the offsets are 0,1,2 and
    // the diameters 8,6,4.
    for (int i = (frameWeight >> 1); 0 <= i; i--) {
      int c = (255) - (i * 30);
      if (!isSelected && !isCursorMarked) {
        c >>= 1;
      }
      if (!isSelected && isCursorMarked) {
        c += colorD;
        if (255 < c) {
          c = 255;
        }
        if (c < 0) {
          c = 0;
        }
        g.setColor(new Color(c, c, 0));
      } else {
        g.setColor(new Color(c, c, c));
      }
      // outer half of the corners
      int offset = (frameWeight >> 1) - i;
      int arcWidth = 2 * (frameWeight - offset);
      int arcX = x + offset;
      int arcY = y + offset;
      // The start angles 90, 180, 0 and 270 select the top-left, bottom-left, top-right and
      // bottom-right quadrants of each corner's circle.
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 90, 90);
      arcX = x + offset;
      arcY = y + h - 2 * frameWeight + offset;
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 180, 90);
      arcX = x + w - 2 * frameWeight + offset;
      arcY = y + offset;
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 0, 90);
      arcX = x + w - 2 * frameWeight + offset;
      arcY = y + h - 2 * frameWeight + offset;
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 270, 90);
    }
    // Inner corner half: the shading reverses, running from bright at the band centre down to
    // darker inward. For frameWeight 4, i=2,1,0 gives c 255,225,195, offsets 2,3,4 and diameters
    // 4,2,0, and the last one draws nothing.
    for (int i = (frameWeight >> 1); 0 <= i; i--) {
      int c = (255) - (((frameWeight >> 1) - i) * 30);
      if (!isSelected && !isCursorMarked) {
        c >>= 1;
      }
      if (!isSelected && isCursorMarked) {
        c += colorD;
        if (255 < c) {
          c = 255;
        }
        if (c < 0) {
          c = 0;
        }
        g.setColor(new Color(c, c, 0));
      } else {
        g.setColor(new Color(c, c, c));
      }
      // inner half of the corners
      int offset = frameWeight - i;
      int arcWidth = 2 * (frameWeight - offset);
      int arcX = x + offset;
      int arcY = y + offset;
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 90, 90);
      arcX = x + offset;
      arcY = y + h - 2 * frameWeight + offset;
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 180, 90);
      arcX = x + w - 2 * frameWeight + offset;
      arcY = y + offset;
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 0, 90);
      arcX = x + w - 2 * frameWeight + offset;
      arcY = y + h - 2 * frameWeight + offset;
      g.fillArc(arcX, arcY, arcWidth, arcWidth, 270, 90);
    }
  }

  public void setColor(SKMColor color) {
    g.setColor(color.getColor());
  }

  /**
   * Updates the cached metrics together with the target's font, so that width and centring
   * measurements match the text as drawn.
   */
  public void setFont(SKMFont font) {
    mFont = font.getFont();
    mFontMetrics = getGraphics().getFontMetrics(mFont);
    g.setFont(mFont);
  }

  public void drawImage(SKMImage image, int x, int y) {
    drawImage(image, x, y, false, false);
  }

  /**
   * Draws at the draw size (getWidth/getHeight) from the full base-size source, so a resized
   * SKMImage is scaled here. Flipping swaps the source corners; for example, a horizontal flip of
   * a 32-wide image reads from sx0=32 to sx1=0.
   */
  public void drawImage(SKMImage image, int x, int y, boolean isReverseH, boolean isReverseV) {
    int w = image.getWidth();
    int h = image.getHeight();
    int bw = image.getBaseWidth();
    int bh = image.getBaseHeight();

    int sx0 = isReverseH ? bw : 0;
    int sx1 = isReverseH ? 0 : bw;
    int sy0 = isReverseV ? bh : 0;
    int sy1 = isReverseV ? 0 : bh;

    int alpha = image.getAlpha();
    // Fully transparent images are skipped, with no composite change.
    if (alpha == 0) {
      return;
    }
    Composite basic = g.getComposite();
    // Maps alpha 0..255 to an opacity fraction; for example, 128 gives about 0.50. The previous
    // composite is restored right after the draw, so later drawing is not faded.
    g.setComposite(AlphaComposite.getInstance(AlphaComposite.SRC_OVER, alpha / 255.0f));
    g.drawImage(image.getImage(), x, y, x + w, y + h, sx0, sy0, sx1, sy1, mObserver);
    g.setComposite(basic);
  }

  public void drawCenteringImage(SKMImage image, int x, int y) {
    // Halves with >>1, so odd sizes round down; a 31-wide image at x=100 is drawn from x=85.
    drawImage(image, x - (image.getWidth() >> 1), y - (image.getHeight() >> 1));
  }

  public void drawCenteringImage(SKMImage image, int x, int y, boolean isReverseH,
      boolean isReverseV) {
    drawImage(image, x - (image.getWidth() >> 1), y - (image.getHeight() >> 1), isReverseH,
        isReverseV);
  }

  /**
   * Needs mFontMetrics, so it requires the two-argument constructor or a prior setFont.
   */
  public int stringWidth(String str) {
    return mFontMetrics.stringWidth(str);
  }

  public int stringHeight() {
    return mFontMetrics.getHeight();
  }

  public int getAscent() {
    return mFontMetrics.getAscent();
  }

  public int getDescent() {
    return mFontMetrics.getDescent();
  }

  public void drawString(String str, int x, int y) {
    g.drawString(str, x, y);
  }

  /**
   * Unlike the other centring helpers, this one measures with the target's current font and
   * returns the baseline point without drawing.
   */
  public SKMPoint getCenteringStringPosition(String str, int x, int y) {
    Point p = getStringPosition(getGraphics(), str, x, y);
    return new SKMPoint(p.x, p.y);
  }

  public void drawCenteringString(String str, int x, int y) {
    Point xy = getStringPosition(g, str, x, y);
    g.drawString(str, xy.x, xy.y);
  }

  public void drawShadowString(String str, final int x, final int y, SKMColor color,
      SKMColor roundColor, int shadeOffset) {
    // The shadow is drawn first so that the main text overlaps it.
    g.setColor(roundColor.getColor());
    g.drawString(str, x + shadeOffset, y + shadeOffset);
    g.setColor(color.getColor());
    g.drawString(str, x, y);
  }

  public void drawCenteringShadowString(String str, int x, int y, SKMColor color,
      SKMColor roundColor) {
    // The offset grows with font size: a size of 12 gives 0+2=2, and 28 gives 2+2=4.
    int shadeOffset = g.getFont().getSize() / 14 + 2;
    drawCenteringShadowString(str, x, y, color, roundColor, shadeOffset);
  }

  public void drawCenteringShadowString(String str, int x, int y, SKMColor color,
      SKMColor roundColor, int shadeOffset) {
    Point xy = getStringPosition(g, str, x, y);
    drawShadowString(str, xy.x, xy.y, color, roundColor, shadeOffset);
  }

  /**
   * Draws a string outlined with roundColor.
   */
  public void drawRoundedString(final String str, final int x, final int y, SKMColor color,
      SKMColor roundColor) {
    final int ROUND = 1;
    drawRoundedString(str, x, y, color, roundColor, ROUND);
  }

  public void drawRoundedString(final String str, final int x, final int y, SKMColor color,
      SKMColor roundColor, int roundOffset) {
    // Eight copies shifted diagonally and orthogonally by roundOffset form the outline, and the
    // main colour is drawn last on top.
    g.setColor(roundColor.getColor());
    g.drawString(str, x + roundOffset, y + roundOffset);
    g.drawString(str, x + roundOffset, y - roundOffset);
    g.drawString(str, x - roundOffset, y + roundOffset);
    g.drawString(str, x - roundOffset, y - roundOffset);
    g.drawString(str, x, y + roundOffset);
    g.drawString(str, x, y - roundOffset);
    g.drawString(str, x + roundOffset, y);
    g.drawString(str, x - roundOffset, y);
    g.setColor(color.getColor());
    g.drawString(str, x, y);
  }

  public void drawRoundedString(final String str, final int x, final int y, SKMColor color,
      SKMColor roundColor, int roundOffset, boolean isZurashi) {
    drawRoundedString(str, x, y, color, roundColor, roundOffset);
  }

  public void drawCenteringRoundedString(final String str, final int x, final int y,
      SKMColor color, SKMColor roundColor) {
    final int ROUND = 1;
    drawCenteringRoundedString(str, x, y, color, roundColor, ROUND);
  }

  public void drawCenteringRoundedString(final String str, final int x, final int y,
      SKMColor color, SKMColor roundColor, int roundOffset) {
    Point xy = getStringPosition(g, str, x, y);
    drawRoundedString(str, xy.x, xy.y, color, roundColor, roundOffset);
  }

  public void drawCenteringRoundedString(final String str, final int x, final int y,
      SKMColor color, SKMColor roundColor, int roundOffset, boolean isZurashi) {
    drawCenteringRoundedString(str, x, y, color, roundColor, roundOffset);
  }

  public void drawLine(int x0, int y0, int x1, int y1) {
    g.drawLine(x0, y0, x1, y1);
  }

  /**
   * Draws the segment as a filled rectangle along the x-axis from (x0,y0), rotated about that
   * point by the segment angle. The transform is saved and restored around the fill, so later
   * drawing is not rotated.
   */
  public void drawWideLine(int x0, int y0, int x1, int y1, double width) {
    double rad = SKMMath.getRad(x0, y0, x1, y1);
    double dx = x0 - x1;
    double dy = y0 - y1;
    int len = SKMUtil.toInt(SKMMath.sqrt(dx * dx + dy * dy));
    saveStroke();
    setStroke(1);
    saveTransform();
    rotate(rad, x0, y0);
    // For width 5, (int)width/2 is 2, so the bar spans y0-2 to y0+3 before rotation and stays
    // centred on the line.
    g.fillRect(x0, y0 - (int) width / 2, len, (int) width);
    restoreTransform();
    restoreStroke();
  }

  public void drawRect(int x, int y, int width, int height) {
    g.drawRect(x, y, width, height);
  }

  public void fillRect(int x, int y, int width, int height) {
    g.fillRect(x, y, width, height);
  }

  public void drawRoundRect(int x, int y, int width, int height, int arcW, int arcH) {
    g.drawRoundRect(x, y, width, height, arcW, arcH);
  }

  public void fillRoundRect(int x, int y, int width, int height, int arcW, int arcH) {
    g.fillRoundRect(x, y, width, height, arcW, arcH);
  }

  public void drawOval(int x, int y, int width, int height) {
    g.drawOval(x, y, width, height);
  }

  public void fillOval(int x, int y, int width, int height) {
    g.fillOval(x, y, width, height);
  }

  /**
   * @param startAngle start angle
   * @param arcAngle sweep angle
   */
  public void drawArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    g.drawArc(x, y, width, height, startAngle, arcAngle);
  }

  /**
   * @param startAngle start angle
   * @param arcAngle sweep angle
   */
  public void fillArc(int x, int y, int width, int height, int startAngle, int arcAngle) {
    g.fillArc(x, y, width, height, startAngle, arcAngle);
  }

  public void drawPolygon(int[] xPoints, int[] yPoints) {
    // The point count comes from xPoints, so yPoints must be at least as long.
    g.drawPolygon(xPoints, yPoints, (xPoints.length));
  }

  /**
   * @param points x coordinates in points[0], y coordinates in points[1]
   */
  public void drawPolygon(int[][] points) {
    g.drawPolygon(points[0], points[1], (points[0].length));
  }

  public void fillPolygon(int[] xPoints, int[] yPoints) {
    g.fillPolygon(xPoints, yPoints, (xPoints.length));
  }

  /**
   * @param points x coordinates in points[0], y coordinates in points[1]
   */
  public void fillPolygon(int[][] points) {
    g.fillPolygon(points[0], points[1], (points[0].length));
  }

  public void clipRect(int x, int y, int width, int height) {
    // Intersects with the current clip, whereas clip replaces it and clearClip removes it.
    g.clipRect(x, y, width, height);
  }

  public void clip(SKMPolygon polygon) {
    g.setClip(polygon.getPolygon());
  }

  public void clearClip() {
    g.setClip(null);
  }

  /**
   * Pushes the current stroke.
   */
  public void saveStroke() {
    mPrevStrokes.add(g.getStroke());
  }

  /**
   * Pops the last saved stroke, if any.
   */
  public void restoreStroke() {
    // An unmatched restore on an empty stack does nothing and leaves the current stroke unchanged.
    if (mPrevStrokes.size() != 0) {
      g.setStroke(mPrevStrokes.remove(mPrevStrokes.size() - 1));
    }
  }

  public void setStroke(float width) {
    g.setStroke(new BasicStroke(width));
  }

  /**
   * Pushes the current transform.
   */
  public void saveTransform() {
    mPrevTransforms.add(g.getTransform());
  }

  /**
   * Pops the last saved transform, if any.
   */
  public void restoreTransform() {
    if (mPrevTransforms.size() != 0) {
      g.setTransform(mPrevTransforms.remove(mPrevTransforms.size() - 1));
    }
  }

  public void translate(double tx, double ty) {
    g.translate(tx, ty);
  }

  public void scale(double scale) {
    g.scale(scale, scale);
  }

  public void scale(double sx, double sy) {
    g.scale(sx, sy);
  }

  /**
   * @param angle radians
   */
  public void rotate(double angle, double x, double y) {
    g.rotate(angle, x, y);
  }

  /**
   * Replaces the transform with a 3x3 matrix; the third row is ignored.
   */
  public void setTransform(double m11, double m12, double m13, double m21, double m22, double m23,
      double m31, double m32, double m33) {
    // AffineTransform takes its arguments in column order (m00, m10, m01, m11, m02, m12), so the
    // row-major 3x3 values are reordered here. Each value is narrowed to float first, so precision
    // beyond float is lost.
    g.setTransform(new AffineTransform((float) m11, (float) m21, (float) m12, (float) m22,
        (float) m13, (float) m23));
  }

  /**
   * Concatenates a 3x3 matrix to the transform; the third row is ignored.
   */
  public void transform(double m11, double m12, double m13, double m21, double m22, double m23,
      double m31, double m32, double m33) {
    g.transform(new AffineTransform((float) m11, (float) m21, (float) m12, (float) m22,
        (float) m13, (float) m23));
  }

  public void setGradient(SKMGradient skmlg) {
    g.setPaint(skmlg == null ? null : skmlg.getGradient());
  }

  /**
   * Returns the largest width of the given strings.
   */
  public int getMaxStringWidth(String... strings) {
    // Returns 0 when no strings are given.
    int n = 0;
    for (int i = strings.length - 1; 0 <= i; i--) {
      int len = mFontMetrics.stringWidth(strings[i]);
      if (n < len) {
        n = len;
      }
    }
    return n;
  }
  
  /**
   * Returns the RGB part of the color as a six digit hex string.
   */
  public static String getColorHex(int color){
    // Alpha bits are dropped, and toHexString gives lowercase without padding. For example,
    // 0xFF3A0B05 yields "3a", "b", "5", which the padding below turns into "3a0b05".
    String red = Integer.toHexString((color & 0x00FF0000) >>> 16);
    String green = Integer.toHexString((color & 0x0000FF00) >>> 8);
    String blue = Integer.toHexString((color & 0x000000FF));
    if(red.length() == 1) red = "0" + red; 
    if(green.length() == 1) green = "0" + green;
    if(blue.length() == 1) blue = "0" + blue;
    return red + green + blue;
  }

  public static final Point getStringPosition(Graphics g, String str, int centerX, int centerY) {
    FontMetrics fm = g.getFontMetrics();
    // With a string 40 wide, ascent 12 and descent 4, the result is (centerX-20, centerY+4).
    int x = centerX - (fm.stringWidth(str) >> 1);
    // Half of (ascent - descent) below centerY puts the visual middle of the glyphs on centerY.
    // The metrics come from the Graphics font, not from mFontMetrics.
    int y = centerY + ((fm.getAscent() - fm.getDescent()) >> 1);
    return new Point(x, y);
  }
}
