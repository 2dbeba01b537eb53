/*
 * Holds the start id so that any answer stops only that start of the service; the Boolean result
 * is never read.
 */
package com.alvatix.service;

import com.alvatix.api.ApiListener;

/**
 * The payment report was answered: the start ends either way.
 */
final class OrderReportListener implements ApiListener<Boolean> {
	private final AlvatixService service;
	private final int startId;

	OrderReportListener(AlvatixService service, int startId) {
		this.service = service;
		this.startId = startId;
	}

	@Override
	public void onSuccess(Boolean result) {
		service.stopSelf(startId);
	}

	@Override
	public void onFailure(int errno, String message) {
		service.stopSelf(startId);
	}
}
