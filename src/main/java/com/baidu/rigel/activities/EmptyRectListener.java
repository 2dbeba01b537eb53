/*
 * Zoom rectangle listener whose callback does nothing, so rectangle changes are ignored.
 */
package com.baidu.rigel.activities;

import android.graphics.RectF;

import com.baidu.rigel.widget.zoom.OnRectChangedListener;

class EmptyRectListener implements OnRectChangedListener {

	@Override
	public void onRectChanged(RectF rectf) {
	}

	EmptyRectListener() {
		super();
	}
}
