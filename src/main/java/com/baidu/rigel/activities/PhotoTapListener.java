package com.baidu.rigel.activities;

import android.view.View;

import com.baidu.rigel.widget.zoom.OnTapListener;

/**
 * Any tap on the zoomable photo closes the viewer; the tap coordinates are ignored.
 */
class PhotoTapListener implements OnTapListener {

	@Override
	public void onTap(View view, float f, float f1) {
		
		activity.finish();
	}

	

	final DisplayBigPicActivity activity;

	PhotoTapListener(DisplayBigPicActivity displaybigpicactivity) {
		super();
		activity = displaybigpicactivity;

	}

}
