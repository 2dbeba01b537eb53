package com.alvatix.service;

import android.content.Context;

import com.alvatix.api.DealDetailCallback;
import com.alvatix.entity.DealDetail;

/**
 * The pushed deal's detail is at hand (so its page opens at once): the deal's notification goes
 * up and its reach is counted.
 */
final class PushDealCallback implements DealDetailCallback {
	static final int NOTIFICATION_ID = 1;
	private final AlvatixService service;

	PushDealCallback(AlvatixService service, Context context) {
		this.service = service;
	}

	@Override
	public void onLoaded() {
		if (service.notification != null) {
			service.notificationManager.notify(NOTIFICATION_ID, service.notification);
			AlvatixService.reportNotificationReach(service, "EVERYDAY_NOTIFICATION");
		}
	}

	@Override
	public void onSuccess(DealDetail detail) {
		onLoaded();
	}

	@Override
	public void onFailure(int errno, String message) {
	}
}
