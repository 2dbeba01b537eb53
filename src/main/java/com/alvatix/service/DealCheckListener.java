package com.alvatix.service;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.PushDeal;

/**
 * The deal of the day for the user's city: its notification is built and its detail fetched;
 * a failed check is retried later.
 */
final class DealCheckListener implements ApiListener<PushDeal> {
	private final AlvatixService service;
	private final int startId;

	DealCheckListener(AlvatixService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onSuccess(PushDeal deal) {
		AlvatixService.updateRetryTimer(service, false);
		if (deal != null && deal.dealId != 0) {
			AlvatixService.buildDealNotification(service, deal);
			AlvatixService.loadPushDeal(service, deal.dealId);
		}
		service.stopSelf(startId);
	}

	@Override
	public void onFailure(int errno, String message) {
		AlvatixService.updateRetryTimer(service, true);
		service.stopSelf(startId);
	}
}
