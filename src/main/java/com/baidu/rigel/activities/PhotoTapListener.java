/*
 * Tap handler for the zoomable photo: any tap, wherever it lands, closes the DisplayBigPicActivity
 * that created it.
 */
package com.baidu.rigel.activities;

import android.view.View;

import com.baidu.rigel.widget.zoom.OnTapListener;

class PhotoTapListener implements OnTapListener {

	@Override
	public void onTap(View view, float x, float y) {
		
		activity.finish();
	}

	

	final DisplayBigPicActivity activity;

	PhotoTapListener(DisplayBigPicActivity activity) {
		super();
		this.activity = activity;

	}

}
