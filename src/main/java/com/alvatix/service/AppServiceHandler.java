/*
 * Runs on the main looper and drives the widget rotation from the service's vouchers, state index
 * and widget ids, reading and updating them in place.
 */
package com.alvatix.service;

import android.appwidget.AppWidgetManager;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.alvatix.AlvatixAppWidget;
import com.alvatix.base.ImageLoader;
import com.alvatix.entity.Deal2;

/**
 * The widget's turns: every refresh (1) shows the next of the deals viewed last, with its image
 * when the image has arrived (IMAGE_LOADED), and schedules the next turn.
 */
final class AppServiceHandler extends Handler {
	private final AlvatixAppService service;

	AppServiceHandler(AlvatixAppService service) {
		super(Looper.getMainLooper());
		this.service = service;
	}

	@Override
	public void handleMessage(Message msg) {
		// With no vouchers it returns without rescheduling, so the rotation stops until something
		// sends a new message.
		if (service.vouchers == null || service.vouchers.isEmpty()) {
			return;
		}
		AppWidgetManager manager = AppWidgetManager.getInstance(service);
		if (msg.what == 1) {
			// The index wraps: with 3 vouchers, state 2 becomes 0.
			service.state = (service.state + 1) % service.vouchers.size();
			Deal2 deal = service.vouchers.get(service.state);
			Bitmap image = AlvatixAppService.loadImage(service, service.state, deal.thumbnailUrl);
			for (int widgetId : service.widgetIds) {
				AlvatixAppWidget.buildDealWidget(service, manager, widgetId, deal.dealId, deal.merchantName,
						deal.title, image);
			}
			service.scheduleRefresh();
		} else if (msg.what == ImageLoader.IMAGE_LOADED && msg.arg1 == service.state) {
			Deal2 deal = service.vouchers.get(service.state);
			for (int widgetId : service.widgetIds) {
				AlvatixAppWidget.buildDealWidget(service, manager, widgetId, deal.dealId, deal.merchantName,
						deal.title, (Bitmap) msg.obj);
			}
		}
	}
}
