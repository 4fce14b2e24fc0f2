/*
 * Wraps an AWT image together with an optional resource name that keys the shared ImageLoader's
 * cache. The image is loaded through that loader, built from ARGB pixels or passed in. Names get a
 * static base path as prefix, and resized copies are cached under the name plus a size suffix.
 * There are two kinds of sizing: getResizedImage produces a new scaled image, while resize only
 * records a draw size that getWidth and getHeight then report.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import jp.ne.valrevex.util.image.ImageLoader;

public class SKMImage {
  private static String sBasePath;
  private Image mImage;
  private String mResourceName;
  private int mAlpha = 255;
  private int mDrawWidth;
  private int mDrawHeight;

  public static void setBasePath(String path) {
    sBasePath = path;
  }
  
  public static String getBasePath() {
    return sBasePath;
  }
  
  public SKMImage(String resourceName) {
    // The base path is prepended unless the name starts with "-" or already begins with it; with
    // base "img/", "a.png" becomes "img/a.png" while "img/a.png" stays as is.
    if (sBasePath != null && resourceName != null && !resourceName.startsWith("-")) {
      if (resourceName.indexOf(sBasePath) != 0) {
        resourceName = sBasePath + resourceName;
      }
    }
    mResourceName = resourceName;
    mImage = ImageLoader.getInstance().loadImage(resourceName);
  }
  
  /**
   * Pixels are read row by row with a scan width of w, so the array needs at least w*h entries; no
   * resource name is kept, so resized copies of this image are never cached.
   */
  public SKMImage(int[] pixels, int w, int h) {
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    image.setRGB(0, 0, w, h, pixels, 0, w);
    mImage = image;
  }
  
  public SKMImage(Image image) {
    mImage = image;
  }
  
  public SKMImage(String resourceName, Image image) {
    if (sBasePath != null && resourceName != null && !resourceName.startsWith("-")) {
      if (resourceName.indexOf(sBasePath) != 0) {
        resourceName = sBasePath + resourceName;
      }
    }
    mResourceName = resourceName;
    mImage = image;
  }
  
  /**
   * Returns the draw width set by resize or scale, falling back to the image's own width while
   * that is zero.
   */
  public int getWidth() {
    if (mDrawWidth != 0) {
      return mDrawWidth;
    }
    return mImage.getWidth(null);
  }

  public int getHeight() {
    if (mDrawHeight != 0) {
      return mDrawHeight;
    }
    return mImage.getHeight(null);
  }

  public int getBaseWidth() {
    return mImage.getWidth(null);
  }

  public int getBaseHeight() {
    return mImage.getHeight(null);
  }

  public void setAlpha(int alpha) {
    mAlpha = alpha;
  }
  
  public int getAlpha() {
    return mAlpha;
  }
  
  public Image getImage() {
    return mImage;
  }
  
  /**
   * Scales from getWidth and getHeight, so a prior resize changes the base; a width of 100 at
   * scale 0.5 asks for 50.
   */
  public SKMImage getScaledImage(double scale) {
    return getResizedImage((int)(scale*getWidth()), (int)(scale*getHeight()));
  }
  
  public SKMImage getResizedImage(int width, int height) {
    if (width < 1) {
      width = 1;
    }
    if (height < 1) {
      height = 1;
    }
    
    ImageLoader loader = ImageLoader.getInstance();
    String resourceName = null;
    // The cache key appends "_width_height", so "img/a.png" at 32 by 16 is looked up as
    // "img/a.png_32_16".
    if (mResourceName != null) {
      resourceName = mResourceName + getResizedKey(width, height);
      Image image = loader.getCache(resourceName);
      if (image != null) {
        return new SKMImage(resourceName, image);
      }
    }
    
    Image image = mImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
    // Any exception while waiting for the scaled image is ignored and the image is still returned.
    try {
      loader.waitImageLoading(image);
    } catch (Exception e) {
    }
    if (resourceName != null && image != null) {
      loader.cache(resourceName, image);
    }
    return new SKMImage(resourceName, image);
  }
  
  public SKMImage scale(double scale) {
    return resize((int)(scale*getWidth()), (int)(scale*getHeight()));
  }
  
  /**
   * Unlike getResizedImage this keeps the same pixels and returns this object, recording only the
   * size that getWidth and getHeight report; sizes below 1 become 1.
   */
  public SKMImage resize(int width, int height) {
    if (width < 1) {
      width = 1;
    }
    if (height < 1) {
      height = 1;
    }
    mDrawWidth = width;
    mDrawHeight = height;
    return this;
  }
  
  private final String getResizedKey(int width, int height) {
    StringBuilder buf = new StringBuilder();
    buf.append("_");
    buf.append(width);
    buf.append("_");
    buf.append(height);
    return buf.toString();
  }

  /**
   * Draws the view's offscreen image at the origin of this image, so this image has to be one that
   * gives out a Graphics, such as the BufferedImage from the pixel constructor.
   */
  public void copyView(SKMView view) {
    Image image = view.getOffscreenImage();
    Graphics g = mImage.getGraphics();
    g.drawImage(image, 0, 0, view);
    g.dispose();
  }
  
  public void release() {
    // Images still in the loader's cache are left alone because getResizedImage hands the same
    // cached image to other instances.
    if (mImage != null && !ImageLoader.getInstance().isCached(mResourceName)) {
      mImage.flush();
      mImage = null;
    }
  }
  
  @Override
  public void finalize() {
    release();
  }
}
