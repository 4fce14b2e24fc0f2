/*
 * Wraps an AWT Image with a drawing alpha, an optional draw size and a resource name. Names are
 * prefixed with a static base path and used as ImageLoader keys for loading, caching and deciding
 * whether release may flush the image. getResizedImage and getScaledImage build new scaled images
 * and cache them under a size-suffixed name, while resize and scale only change the size that
 * SKMGraphics draws at.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import jp.ne.valrevex.util.image.ImageLoader;

public class SKMImage {
  private Image mImage;
  private String mResourceName;
  private int mAlpha = 255;
  private static String sBasePath;

  /**
   * Zero means the image has not been resized; resize clamps both values to at least 1, so after
   * any resize they are never zero.
   */
  private int mDrawWidth,
      mDrawHeight;

  public SKMImage(String resourceName) {
    // Prefixes the base path unless the name starts with "-" or already begins with the base path.
    // For example, base "img/" and "a.png" give "img/a.png".
    if (sBasePath != null && resourceName != null && !resourceName.startsWith("-")) {
      if (resourceName.indexOf(sBasePath) != 0) {
        resourceName = sBasePath + resourceName;
      }
    }
    mResourceName = resourceName;
    mImage = ImageLoader.getInstance().loadImage(resourceName);
  }

  public SKMImage(int[] pixels, int w, int h) {
    super();
    BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
    // The pixels are ARGB ints in rows of w, so the array must hold at least w*h values.
    image.setRGB(0, 0, w, h, pixels, 0, w);
    mImage = image;
  }

  public SKMImage(Image image) {
    super();
    mImage = image;
  }

  public SKMImage(String resourceName, Image image) {
    super();
    if (sBasePath != null && resourceName != null && !resourceName.startsWith("-")) {
      if (resourceName.indexOf(sBasePath) != 0) {
        resourceName = sBasePath + resourceName;
      }
    }
    mResourceName = resourceName;
    mImage = image;
  }

  /**
   * Width to draw with; the base width unless resized.
   */
  public int getWidth() {
    if (mDrawWidth != 0) {
      return mDrawWidth;
    }
    return mImage.getWidth(null);
  }

  /**
   * Height to draw with; the base height unless resized.
   */
  public int getHeight() {
    if (mDrawHeight != 0) {
      return mDrawHeight;
    }
    return mImage.getHeight(null);
  }

  /**
   * Width of the underlying image.
   */
  public int getBaseWidth() {
    return mImage.getWidth(null);
  }

  /**
   * Height of the underlying image.
   */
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

  public SKMImage getScaledImage(double scale) {
    return getResizedImage((int) (scale * getBaseWidth()), (int) (scale * getBaseHeight()));
  }

  public SKMImage getResizedImage(int width, int height) {
    if (width < 1) {
      width = 1;
    }
    if (height < 1) {
      height = 1;
    }
    String resourceName = null;
    ImageLoader loader = ImageLoader.getInstance();
    if (mResourceName != null) {
      // The cache key is the name plus "_w_h"; for example, "img/a.png" at 64x32 becomes
      // "img/a.png_64_32". Unnamed images skip the cache and come back with a null name.
      resourceName = mResourceName + getResizedKey(width, height);
      Image image = loader.getCache(resourceName);
      if (image != null) {
        return new SKMImage(resourceName, image);
      }
    }
    // Waits for the asynchronous scaling to finish; any exception from the wait is ignored and the
    // image is used as it is.
    Image image = mImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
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
    // Unlike getScaledImage, this changes this object's draw size and returns it. A scale of 0.5
    // on a 100x60 image gives 50x30, and very small scales clamp to 1x1.
    return resize((int) (scale * getBaseWidth()), (int) (scale * getBaseHeight()));
  }

  /**
   * Sets the drawing size without touching the underlying image.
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

  public void copyView(SKMView view) {
    // Draws the view's offscreen image into this image at 0,0, so the underlying image must
    // support getGraphics, as a BufferedImage does.
    Image image = view.getOffscreenImage();
    Graphics g = mImage.getGraphics();
    g.drawImage(image, 0, 0, view);
    g.dispose();
  }

  public void release() {
    // Images cached under this resource name are left intact because the loader may still hand
    // them out; only uncached ones are flushed and dropped.
    if (mImage != null && !ImageLoader.getInstance().isCached(mResourceName)) {
      mImage.flush();
      mImage = null;
    }
  }

  public void cleanUp() {
    release();
  }
  
  public static void setBasePath(String basePath) {
    sBasePath = basePath;
  }
  
  public static String getBasePath() {
    return sBasePath;
  }

}
