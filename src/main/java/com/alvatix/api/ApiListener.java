package com.alvatix.api;

/**
 * The answer of one api request, on the main thread: its parsed data, or the server's error
 * number and message (-1 when the server could not be reached).
 */
public interface ApiListener<T> {
	void onSuccess(T result);

	void onFailure(int errno, String message);
}
