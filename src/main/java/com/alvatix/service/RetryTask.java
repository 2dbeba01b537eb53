/*
 * When the timer fires, a start intent for AlvatixService carrying the int extra "param" set to 1
 * is sent, so the check runs again through the service's start path.
 */
package com.alvatix.service;

import android.content.Intent;

import java.util.TimerTask;

/**
 * Runs the deal check again after it failed.
 */
final class RetryTask extends TimerTask {
	private final AlvatixService service;

	RetryTask(AlvatixService service) {
		this.service = service;
	}

	@Override
	public void run() {
		Intent intent = new Intent(service, AlvatixService.class);
		intent.putExtra("param", 1);
		service.startService(intent);
	}
}
