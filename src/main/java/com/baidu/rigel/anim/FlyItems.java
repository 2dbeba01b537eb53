/*
 * Holds a bitmap, its bounds and a view; recycle frees the bitmap and nulls all three fields.
 */
package com.baidu.rigel.anim;

import android.graphics.Bitmap;
import android.graphics.Rect;
import android.view.View;

public class FlyItems {
	Bitmap bitmap;
	Rect bounds;
	
	View view;

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
		}
		bitmap = null;
		view = null;
		bounds = null;
	}
}
