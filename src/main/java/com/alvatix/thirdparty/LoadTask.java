package com.alvatix.thirdparty;

/**
 * A piece of work a screen starts (a detail page when it shares) and cancels when it goes away.
 */
public interface LoadTask {
	void start();

	void cancel();
}
