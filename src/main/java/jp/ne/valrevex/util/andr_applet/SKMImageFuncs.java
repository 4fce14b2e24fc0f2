package jp.ne.valrevex.util.andr_applet;

import java.awt.Component;
import java.awt.Image;

import jp.ne.valrevex.util.image.ImageFuncs;

/**
 * Image 加工関数集
 *
 */
public final class SKMImageFuncs
{
	/**
	 * フィルタされたImageを取得
	 * 
	 * @param inImage 元イメージ
	 * @param filter 画像フィルタ
	 * @return （画像フィルタ適用された）画像
	 */
	public static SKMImage getFilteredImage(SKMImage inImage, SKMImageFilter filter, Component component)
	{
		return new SKMImage(ImageFuncs.getFilteredImage(inImage.getImage(), filter.getFilter(), component));
	}
	
	/**
	 * フィルタされたImageを取得
	 * 
	 * @param inImage 元イメージ
	 * @param filter 画像フィルタ
	 * @return （画像フィルタ適用された）画像
	 */
	public static SKMImage getFilteredImage(SKMImage inImage,
	        SKMImageFilter filter)
	{
        // The result has no resource name, so release always treats it as uncached.
        return new SKMImage(ImageFuncs.getFilteredImage(inImage.getImage(), filter.getFilter()));
	}

	/**
	 * フィルタされたImage[]を取得
	 * 
	 * @param inImages 元イメージ
	 * @param filter 画像フィルタ
	 * @return （画像フィルタ適用された）画像
	 */
	public static SKMImage[] getFilteredImage(SKMImage[] inImages,
	        SKMImageFilter filter, Component component)
	{
		// Unwraps, filters all at once, then wraps each result as a new unnamed SKMImage.
		Image[] in = new Image[inImages.length];
		for (int i = 0; i < inImages.length; i++)
		{
			in[i] = inImages[i].getImage();
		}
		Image[] out = ImageFuncs.getFilteredImage(in, filter.getFilter(), component);
		SKMImage[] ret = new SKMImage[out.length];
		for (int i = 0; i < out.length; i++)
		{
			ret[i] = new SKMImage(out[i]);
		}
		return ret;
	}
	
	/**
	 * フィルタされたImage[]を取得
	 * 
	 * @param inImages
	 *            元イメージ
	 * @param filter
	 *            画像フィルタ
	 * @return （画像フィルタ適用された）画像
	 */
	public static SKMImage[] getFilteredImage(SKMImage[] inImages,
	        SKMImageFilter filter)
	{
		Image[] in = new Image[inImages.length];
		for (int i = 0; i < inImages.length; i++)
		{
			in[i] = inImages[i].getImage();
		}
		Image[] out = ImageFuncs.getFilteredImage(in, filter.getFilter());
		SKMImage[] ret = new SKMImage[out.length];
		for (int i = 0; i < out.length; i++)
		{
			ret[i] = new SKMImage(out[i]);
		}
		return ret;
	}
	

	
	/**
	 * Static helpers only; no instances.
	 */
	private SKMImageFuncs()
	{
	}
}
