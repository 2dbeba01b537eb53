/*
 * Handles the result of a coupon lookup made for one service start. A non-empty list fills the
 * service's shared notification object and posts it, and tapping it opens MainActivity. Whatever
 * the outcome, the start identified by startId is then stopped.
 */
package com.alvatix.service;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;

import com.alvatix.api.ApiListener;
import com.alvatix.activity.MainActivity;
import com.alvatix.entity.DealSource;

import java.util.List;

/**
 * Unused coupons of the user: the notification reminds of them and opens the app.
 */
final class VoucherListener implements ApiListener<List<DealSource>> {
	/**
	 * Serves as both the notification id and the PendingIntent request code, so a new post
	 * replaces the earlier reminder and updates its intent.
	 */
	static final int NOTIFICATION_ID = 4;
	private final BaseNtService service;
	private final int startId;

	VoucherListener(BaseNtService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onSuccess(List<DealSource> result) {
		// A null or empty list posts nothing, but the start is still stopped below.
		if (result != null && !result.isEmpty()) {
			Intent intent = new Intent(service, MainActivity.class);
			intent.putExtra("from_notification", true);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pendingIntent = PendingIntent.getActivity(service, NOTIFICATION_ID, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			service.notification.setLatestEventInfo(service, "糯米券提醒", "您有" + result.size() + "张糯米券未使用", pendingIntent);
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
