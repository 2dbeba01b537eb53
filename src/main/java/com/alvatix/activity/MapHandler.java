package com.alvatix.activity;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * The map moved (message 0): its markers and shops follow the visible bounds.
 */
final class MapHandler extends Handler {
	private final BaseMapActivity activity;

	MapHandler(BaseMapActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.searchInBounds();
		}
	}
}
