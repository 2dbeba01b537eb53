/*
 * Groups ImageView scale types: the ones that fit the whole image in the view (the FIT types and
 * CENTER_INSIDE) map to 1, and all others map to 2.
 */
package com.baidu.rigel.cache;

import android.widget.ImageView;

public class ImageViewUtils {
	public static int scaleTypeCode(ImageView image) {
		switch(image.getScaleType()) {
		case FIT_CENTER:
		case FIT_XY:
		case FIT_START:
		case FIT_END:
		case CENTER_INSIDE:
			return 1;
			
		default:
			return 2;
		}
	}
}
