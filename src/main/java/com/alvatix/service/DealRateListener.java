/*
 * Turns the list of orders waiting for a rating into one notification that opens DealRateActivity
 * for the first order, then ends this start.
 */
package com.alvatix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.activity.DealRateActivity;
import com.alvatix.entity.DealSource;

import java.util.List;

/**
 * Orders waiting for a rating: the notification opens the rating of the first.
 */
final class DealRateListener implements ApiListener<List<DealSource>> {
	/**
	 * Differs from ids 1 and 2 of the other notifications, so this one does not replace them; it
	 * is also the pending intent's request code.
	 */
	static final int NOTIFICATION_ID = 3;
	private final BaseNtService service;
	private final int startId;

	DealRateListener(BaseNtService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onSuccess(List<DealSource> result) {
		// A null or empty list shows nothing; the start is still stopped.
		if (result != null && !result.isEmpty()) {
			DealSource first = result.get(0);
			Intent intent = new Intent(service, DealRateActivity.class);
			intent.putExtra("dealId", first.dealId);
			intent.putExtra("oid", first.orderId);
			intent.putExtra("coupon_title", first.title);
			intent.putExtra("from_notification", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(service, NOTIFICATION_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The text holds the count of waiting orders, so a list of 4 shows 4 while the tap
			// opens only the first.
			service.notification.setLatestEventInfo(service, "团购评价", "您有" + result.size() + "个团购等待评价", pendingIntent);
			NotificationManager manager = (NotificationManager) service.getSystemService(BaseNtService.NOTIFICATION_SERVICE);
			manager.notify(NOTIFICATION_ID, service.notification);
		}
		service.stopSelf(startId);
	}

	@Override
	public void onFailure(int errno, String message) {
		service.stopSelf(startId);
	}
}
