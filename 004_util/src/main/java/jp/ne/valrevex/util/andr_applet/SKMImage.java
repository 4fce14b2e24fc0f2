/*
 * Wraps an AWT Image together with the resource name it was loaded under and an alpha value from 0
 * to 255. SKMGraphics.drawImage reads that alpha. Names are resolved against a static base path
 * shared by all instances. Resized copies are cached in ImageLoader under a key derived from the
 * name. release flushes only images that ImageLoader does not hold in its cache.
 */
package jp.ne.valrevex.util.andr_applet;

import java.awt.Image;

import jp.ne.valrevex.util.image.ImageLoader;

/**
 * Android用Image
 *
 */
public class SKMImage
{
	/**
	 * Applies only to images built afterwards; existing names are not rewritten.
	 */
	private static String sBasePath;

	public static void setBasePath(String basePath)
	{
		sBasePath = basePath;
	}

	public static String getBasePath()
	{
		return sBasePath;
	}

	private Image mImage;
	private String mResourceName;
	private int mAlpha = 255; // アルファ値

	public SKMImage(String resourceName)
	{
		// basePathで始まっていなければbasePathを付ける
		if (sBasePath != null)
		{
			// The base path is prepended unless the name already starts with it: with base "img/",
			// "a.png" becomes "img/a.png", and "img/a.png" is kept as is.
			if (resourceName.indexOf(sBasePath) != 0)
			{
				resourceName = sBasePath + resourceName;
			}
		}
		mResourceName = resourceName;
		// The stored name and the loader key are the same prefixed string, which release later
		// checks with isCached.
		mImage = ImageLoader.getInstance().loadImage(resourceName);
	}

	public SKMImage(Image image)
	{
		mImage = image;
	}

	public SKMImage(String resName, Image image)
	{
		if (sBasePath != null && resName != null)
		{
			if (resName.indexOf(sBasePath) != 0)
			{
				resName = sBasePath + resName;
			}
		}
		mResourceName = resName;
		mImage = image;
	}

	public int getWidth()
	{
		// A null observer is passed, so the size can be -1 if the image has not finished loading.
		return mImage.getWidth(null);
	}

	public int getHeight()
	{
		return mImage.getHeight(null);
	}

	public void setAlpha(int alpha)
	{
		mAlpha = alpha;
	}

	public int getAlpha()
	{
		return mAlpha;
	}

	public Image getImage()
	{
		return mImage;
	}

	public SKMImage getResizedImage(int width, int height)
	{
		ImageLoader il = ImageLoader.getInstance();
		Image resizedImage;
		String resizedResourceName = null;
		if (mResourceName != null)
		{
			// The cache key is the name plus "_width_height", e.g. "img/a.png_64_32"; images
			// without a name skip the cache and are rescaled every time.
			resizedResourceName = mResourceName + getResizedKey(width, height);
			Image cachedImage = il.getCache(resizedResourceName);
			if (cachedImage != null)
			{
				return new SKMImage(resizedResourceName, cachedImage);
			}
		}
		// SCALE_SMOOTH returns a lazily produced image, so loading is waited on before it is
		// cached or returned.
		resizedImage = mImage.getScaledInstance(width, height, Image.SCALE_SMOOTH);
		try
		{
			// 読み込みを待つ
			il.waitImageLoading(resizedImage);
		} catch (Exception ex)
		{
		}
		if (resizedResourceName != null && resizedImage != null)
		{
			il.cache(resizedResourceName, resizedImage);
		}
		// For an unnamed image the copy also has a null name and the default alpha of 255; the
		// alpha of this image is not carried over.
		return new SKMImage(resizedResourceName, resizedImage);
	}

	private final String getResizedKey(int width, int height)
	{
		StringBuilder buf = new StringBuilder();
		buf.append("_");
		buf.append(width);
		buf.append("_");
		buf.append(height);
		return buf.toString();
	}

	public void release()
	{
		if (mImage != null)
		{
			// キャッシュされていないイメージのみ解放
			if (!ImageLoader.getInstance().isCached(mResourceName))
			{
				// Flushing frees the pixel data, and clearing the field drops the reference; this
				// image cannot be drawn afterwards.
				mImage.flush();
				mImage = null;
			}
		}
	}

	@Override
	public void finalize()
	{
		// Called by the garbage collector, so uncached images are released even if release is
		// never called explicitly.
		release();
	}
}
