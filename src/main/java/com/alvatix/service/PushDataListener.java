/*
 * Shows the deal notification for the first pushed deal and starts loading its detail; later deals
 * in the list are not used.
 */
package com.alvatix.service;

import com.alvatix.api.ApiListener;
import com.alvatix.entity.PushDeal;

import java.util.List;

/**
 * Pushed deals: the first gets the deal notification, as the daily check's deal does.
 */
final class PushDataListener implements ApiListener<List<PushDeal>> {
	private final AlvatixService service;
	private final boolean ntp;
	private final int startId;

	PushDataListener(AlvatixService service, boolean ntp, int startId) {
		this.service = service;
		this.ntp = ntp;
		this.startId = startId;
	}

	@Override
	public void onSuccess(List<PushDeal> deals) {
		// A first deal with id 0 counts as no deal.
		if (deals != null && !deals.isEmpty() && deals.get(0).dealId != 0) {
			AlvatixService.buildDealNotification(service, deals.get(0));
			AlvatixService.loadPushDeal(service, deals.get(0).dealId);
		}
		// The start is stopped only when ntp is set; otherwise this listener leaves the service
		// running.
		if (ntp) {
			service.stopSelf(startId);
		}
	}

	@Override
	public void onFailure(int errno, String message) {
		if (ntp) {
			service.stopSelf(startId);
		}
	}
}
