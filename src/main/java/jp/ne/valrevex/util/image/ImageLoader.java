/*
 * Loads images from the classpath through a lazily created singleton. loadImage reads a resource
 * with ImageIO and can store it in a name-keyed cache, and the sub-image loaders cut a rectangle
 * or a grid of equal tiles from it. waitImageLoading blocks on a MediaTracker until a derived
 * image is ready, using the component given to setApplet or else a new Canvas. Caching is off
 * until setUseCache(true); the flag is checked on each load, so images loaded while it was off are
 * never cached.
 */
package jp.ne.valrevex.util.image;

import java.awt.Canvas;
import java.awt.Component;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

/**
 * クラスパス上の画像を読み込むシングルトン。
 * キャッシュを使う場合は同じリソース名の画像を一度だけ読み込む。
 */
public final class ImageLoader {
	private static ImageLoader sInstance;

	private Component mApplet;
	private boolean mIsUseCache;
	private Map<String, Image> mCache = new HashMap<String, Image>();

	public static ImageLoader getInstance() {
		// Created on the first call; the constructor is private, so this is the only way to obtain
		// an instance.
		if (sInstance == null) {
			sInstance = new ImageLoader();
		}
		return sInstance;
	}

	private ImageLoader() {
	}

	/**
	 * 画像の読み込み完了を待つときに使うコンポーネントを設定する
	 */
	public void setApplet(Component applet) {
		mApplet = applet;
	}

	public void setUseCache(boolean f) {
		mIsUseCache = f;
	}

	public boolean isUseCache() {
		return mIsUseCache;
	}

	public synchronized Image getCache(String name) {
		return mCache.get(name);
	}

	public synchronized void cache(String name, Image image) {
		mCache.put(name, image);
	}

	public synchronized boolean isCached(String name) {
		// A null name never counts as cached, although HashMap itself would accept null as a key.
		return name != null && mCache.containsKey(name);
	}

	/**
	 * 画像を読み込む
	 * @param name クラスパス上のリソース名
	 * @return 画像 (見つからなければnull)
	 */
	public Image loadImage(String name) {
		// With caching on, repeated calls return the same Image object, so sub-images cut from it
		// share its pixel data.
		if (mIsUseCache && isCached(name)) {
			return getCache(name);
		}
		Image image = null;
		// A missing resource gives a null stream, which is skipped rather than read.
		try (InputStream in = getClass().getClassLoader().getResourceAsStream(name)) {
			if (in != null) {
				image = ImageIO.read(in);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// ImageIO.read also returns null when no reader recognises the data, so a missing or
		// undecodable resource ends here with null and nothing is cached.
		if (image == null) {
			System.err.println("Error: ImageLoader.loadImage(): \"" + name + "\" not found.");
			return null;
		}
		if (mIsUseCache) {
			cache(name, image);
		}
		return image;
	}

	/**
	 * 画像の一部を読み込む
	 */
	public Image loadImage(String name, int x, int y, int w, int h) {
		// The cast holds because ImageIO.read returns a BufferedImage. getSubimage throws
		// RasterFormatException when the rectangle lies outside the image.
		BufferedImage image = (BufferedImage) loadImage(name);
		if (image == null) {
			return null;
		}
		return image.getSubimage(x, y, w, h);
	}

	/**
	 * 画像を同じ大きさに分割して読み込む
	 * @param xNum 横の数 (-1なら画像の幅から求める)
	 * @param yNum 縦の数 (-1なら画像の高さから求める)
	 * @param outImages 格納先 (nullなら作る)
	 * @return [縦][横] の画像
	 */
	public Image[][] loadImages(String name, int x, int y, int w, int h, int xNum, int yNum, Image[][] outImages) {
		BufferedImage image = (BufferedImage) loadImage(name);
		if (image == null) {
			return null;
		}
		if (xNum == -1) {
			// Counts whole tiles from the offset. For example, a width of 100 with x = 4 and w =
			// 32 gives (100 - 4) / 32 = 3 columns, and leftover pixels are dropped.
			xNum = (image.getWidth() - x) / w;
		}
		if (yNum == -1) {
			yNum = (image.getHeight() - y) / h;
		}
		// An array passed in must be at least [yNum][xNum]; it is filled in place and returned.
		Image[][] ret = (outImages == null) ? new Image[yNum][xNum] : outImages;
		for (int j = 0; j < yNum; j++) {
			for (int i = 0; i < xNum; i++) {
				// Row j, column i starts at (x + i * w, y + j * h). For example, ret[1][2] with
				// 32-pixel tiles at offset 0 starts at (64, 32).
				ret[j][i] = image.getSubimage(x + i * w, y + j * h, w, h);
			}
		}
		return ret;
	}

	/**
	 * 画像の読み込み (拡大縮小やフィルタ) が終わるまで待つ
	 */
	public void waitImageLoading(Image image) throws InterruptedException {
		// MediaTracker needs a component, so a new Canvas serves when setApplet was never called.
		MediaTracker tracker = new MediaTracker(mApplet != null ? mApplet : new Canvas());
		tracker.addImage(image, 0);
		tracker.waitForID(0);
	}
}
