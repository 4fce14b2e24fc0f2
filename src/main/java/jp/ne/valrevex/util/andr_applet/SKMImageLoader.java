package jp.ne.valrevex.util.andr_applet;

import java.awt.Image;

import jp.ne.valrevex.util.image.ImageLoader;

/**
 * ImageLoader wrapper that returns SKMImage objects.
 */
@SuppressWarnings({ "nls"})
public final class SKMImageLoader {
	// Created lazily on first getInstance call with no synchronization, so it should only be used
	// from one thread.
	private static SKMImageLoader sInstance;
	public static SKMImageLoader getInstance() {
		if (sInstance == null) {
			sInstance = new SKMImageLoader();
		}
		return sInstance;
	}
	
	/**
     * Loads an image file and splits it into a 2D array of images.
     * 
     * @param filename file name including extension; the base path is prepended if missing
     * @param x start x of the extracted area
     * @param y start y of the extracted area
     * @param w width of one piece
     * @param h height of one piece
     * @param xNum number of pieces in x direction, or -1 to compute from the image size
     * @param yNum number of pieces in y direction, or -1 to compute from the image size
     * @param outImages destination array; a new one is created when null
     * @return the split images
     */
	public final SKMImage[][] loadImages(String filename,
									     int x, int y, int w, int h,
									     int xNum, int yNum, SKMImage [][] outImages) {

		// The base path is prepended only when the name does not already start with it, so passing
		// an already prefixed name is harmless.
		if (SKMImage.getBasePath() != null) {
			if (filename.indexOf(SKMImage.getBasePath()) != 0) {
				filename = SKMImage.getBasePath() + filename;
			}
		}
		// A fresh Image array is always requested here; outImages only receives the wrapped
		// results below.
		Image [][] out = ImageLoader.getInstance().loadImages(filename, x, y, w, h, xNum, yNum, null);
		SKMImage [][] ret = outImages;
		if (ret == null) {
			// The size comes from the first row, so an empty result from ImageLoader would throw
			// here.
			ret = new SKMImage[out.length][out[0].length];
		}
		// A caller-supplied outImages must be at least as large as the loaded grid, or this loop
		// throws.
		for (int i = 0; i < out.length; i++) {
			for (int j = 0; j < out[i].length; j++) {
				ret[i][j] = new SKMImage(out[i][j]);
			}
		}
		return ret;
	}
	
	// Piece counts of -1 let ImageLoader derive them from the image size.
	public final SKMImage[][] loadImages(String filename,
		     							 int x, int y, int w, int h, SKMImage[][] images) {
	    return loadImages(filename, x, y, w, h, -1, -1, images);
	}
	public final SKMImage[][] loadImages(String filename,
		     							 int x, int y, int w, int h) {
	    return loadImages(filename, x, y, w, h, -1, -1, null);
	}
	
	public final SKMImage loadImage(String fileName, int x, int y, int w, int h) {
		String basePath = SKMImage.getBasePath();
		if (basePath != null) {
			if (fileName.indexOf(basePath) != 0) {
				fileName = basePath + fileName;
			}
		}
		Image image = ImageLoader.getInstance().loadImage(fileName, x, y, w, h);
		// A failed load yields null rather than an SKMImage wrapping null.
		if (image == null) {
			return null;
		}
		return new SKMImage(image);
	}
	
	/**
	 * @param f whether ImageLoader uses its cache
	 */
    public void setUseCache(boolean f) {
    	ImageLoader.getInstance().setUseCache(f);
	}

	/**
	 * @return true if ImageLoader uses its cache
	 */
    public boolean isUseCache() {
    	return ImageLoader.getInstance().isUseCache();
	}

}
