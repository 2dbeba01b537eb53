/*
 * Widget service that, on each start carrying extras, loads widget deals from the database,
 * records the widget id, and queues a delayed message 1 on AppServiceHandler. Only one such
 * message is pending at a time. loadImage fetches bitmaps through ImageLoader, using this
 * service's handler and the shared ImageCache.
 */
package com.alvatix.service;

import android.app.Service;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.alvatix.base.ImageCache;
import com.alvatix.base.ImageLoader;
import com.alvatix.db.AreaDatabase;
import com.alvatix.entity.Deal2;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class AlvatixAppService extends Service {

	int state = 0;
	Handler handler = new AppServiceHandler(this);
	List<Deal2> vouchers;
	/**
	 * LinkedHashSet keeps each widget id once, in the order it first arrived.
	 */
	final Set<Integer> widgetIds = new LinkedHashSet<Integer>();

	static Bitmap loadImage(AlvatixAppService service, int index, String url) {
		return ImageLoader.getInstance()
				.loadBitmap(index, url, service.handler, ImageCache.getInstance(service.getApplicationContext()), false, false);
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Removing pending message 1 keeps a queued refresh from running after the service is
		// destroyed.
		handler.removeMessages(1);
	}

	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);

		if (intent != null) {
			Bundle extras = intent.getExtras();
			if (extras != null) {
				vouchers = AreaDatabase.loadWidgetDeals(this);
				// widgetId is 0 when the extra is missing. Every widget started for is refreshed.
				widgetIds.add(extras.getInt("widgetId"));
				// A refresh is scheduled only when widget deals were loaded and none is pending.
				if (vouchers != null && vouchers.size() > 0 && !handler.hasMessages(1)) {
					scheduleRefresh();
				}
			}
		}
	}

	final void scheduleRefresh() {
		Message msg = Message.obtain();
		msg.what = 1;
		// The refresh runs 5000 ms, that is five seconds, after scheduling.
		handler.sendMessageDelayed(msg, 5000L);
	}
}
