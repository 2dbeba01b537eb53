package com.alvatix.thirdparty;

/**
 * A piece of work that a detail page starts when it shares.
 */
public interface LoadTask {
	void start();
}
