/*
 * Turns an activity push answer into a notification that opens DealGallery at the deal, then ends
 * this service start whatever the outcome.
 */
package com.alvatix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.activity.DealGallery;
import com.alvatix.entity.PushDeal;

/**
 * The city's current activity: told in the notification, whose tap opens the activity's deal.
 */
final class ActivityPushListener implements ApiListener<PushDeal> {
	/**
	 * Serves as both the notification id and the pending intent's request code, so a newer
	 * activity replaces the shown one along with its intent extras.
	 */
	static final int NOTIFICATION_ID = 2;
	private final BaseNtService service;
	private final int startId;

	ActivityPushListener(BaseNtService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onSuccess(PushDeal result) {
		// An answer without a title shows nothing, but the start is still stopped below.
		if (result != null && result.title != null) {
			Intent intent = new Intent(service, DealGallery.class);
			intent.putExtra("deal_id", result.dealId);
			intent.putExtra("from_notification", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(service, NOTIFICATION_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			// The service's single notification object is reused, so its text and intent are
			// overwritten on every call.
			service.notification.setLatestEventInfo(service, result.title, result.content, pendingIntent);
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
