/*
 * Creates filtered copies of AWT images and blocks until each is fully produced, so callers can
 * draw the result at once. The array overloads filter each element in order. The overloads without
 * a component wait through the shared ImageLoader.
 */
package jp.ne.valrevex.util.image;

import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.Toolkit;
import java.awt.image.FilteredImageSource;
import java.awt.image.ImageFilter;

/**
 * 画像にフィルタをかける関数
 */
public final class ImageFuncs {
	/**
	 * フィルタをかけた画像を作り、読み込み完了まで待つ
	 * @param component 読み込みを待つためのコンポーネント (nullならImageLoaderのもの)
	 */
	public static Image getFilteredImage(Image inImage, ImageFilter filter, Component component) {
		// createImage only sets up a producer chain and the pixels are produced lazily, hence the
		// wait below.
		Image image = Toolkit.getDefaultToolkit().createImage(new FilteredImageSource(inImage.getSource(), filter));
		try {
			if (component == null) {
				ImageLoader.getInstance().waitImageLoading(image);
			} else {
				MediaTracker tracker = new MediaTracker(component);
				tracker.addImage(image, 0);
				tracker.waitForID(0);
			}
		} catch (InterruptedException e) {
		}
		// An interrupted wait is swallowed, and the image is returned as it stands.
		return image;
	}

	public static Image getFilteredImage(Image inImage, ImageFilter filter) {
		return getFilteredImage(inImage, filter, null);
	}

	public static Image[] getFilteredImage(Image[] inImages, ImageFilter filter, Component component) {
		// The result has the same length and order as the input.
		Image[] ret = new Image[inImages.length];
		for (int i = 0; i < inImages.length; i++) {
			ret[i] = getFilteredImage(inImages[i], filter, component);
		}
		return ret;
	}

	public static Image[] getFilteredImage(Image[] inImages, ImageFilter filter) {
		return getFilteredImage(inImages, filter, null);
	}

	private ImageFuncs() {
	}
}
