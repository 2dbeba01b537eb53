package com.baidu.rigel.cache;

/**
 * Provides generating unique keys of memory cache for Bitmaps
 *
 */
public final class ImageKeyUtils {

	/**
	 * 
	 * @param imageUrl
	 *            original URL
	 * @param size
	 *            target image size
	 * @return key added target image size
	 */
	public static String buildKeyWithSize(String imageUrl, ImageSize size) {
		// For example, "a.png" at 100 by 50 gives "a.png_100x50".
		return String.format("%1$s_%2$dx%3$d", imageUrl,  size.getWidth(),  size.getHeight());
	}
}
