package jp.ne.valrevex.util.andr_applet;

import java.awt.Image;

import jp.ne.valrevex.util.image.ImageLoader;

/**
 * ImageLoaderを使って画像を分割読み込みし、SKMImageとして提供する
 *
 */
public final class SKMImageLoader
{
	private static SKMImageLoader sInstance;

	/**
	 * @return SKMImageLoader
	 */
	public static SKMImageLoader getInstance()
	{
		if (sInstance == null)
		{
			sInstance = new SKMImageLoader();
		}
		return sInstance;
	}

	/**
	 * 
	 * @param path
	 *            画像のパス
	 * @param x
	 * @param y
	 * @param w
	 *            幅
	 * @param h
	 *            高さ
	 * @param tx
	 *            X方向の個数
	 * @param ty
	 *            Y方向の個数
	 * @param images
	 *            使用しない
	 * @return 分割された画像配列
	 */
	public final SKMImage[][] loadImages(String path, int x, int y, int w, int h, int tx, int ty,
			SKMImage[][] images)
	{
		// The images argument is ignored and a new array is always returned.
		Image[][] out = ImageLoader.getInstance().loadImages(path, x, y, w, h, tx, ty,
				(Image[][])null);
		// Assumes a non-empty, rectangular result whose rows are as long as row 0.
		SKMImage[][] ret = new SKMImage[out.length][out[0].length];
		for (int i = 0; i < ret.length; i++)
		{
			for (int j = 0; j < ret[i].length; j++)
			{
				ret[i][j] = new SKMImage(out[i][j]);
			}
		}
		return ret;
	}
	
	public final SKMImage[][] loadImages(String path, int x, int y, int w, int h, SKMImage[][] images)
	{
		// -1 counts are passed for tx and ty and left for ImageLoader to interpret.
		return loadImages(path, x, y, w, h, -1, -1, images);
	}
	
	public final SKMImage[][] loadImages(String path, int x, int y, int w, int h)
	{
		return loadImages(path, x, y, w, h, -1, -1, (SKMImage[][])null);
	}
	
	/**
	 * キャッシュつかうかつかわない
	 * 
	 * @param isUseCache
	 */
	public void setUseCache(boolean isUseCache)
	{
		ImageLoader.getInstance().setUseCache(isUseCache);
	}
	/**
	 * キャッシュつかうかつかわない
	 * @return
	 */
	public boolean isUseCache()
	{
		return ImageLoader.getInstance().isUseCache();
	}
}
