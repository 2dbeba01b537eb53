package com.alvatix.api;

/**
 * An api request that failed: the server's error number (-1 for no answer) and message.
 */
public class ApiException extends Exception {
	public final int errno;

	public ApiException(int errno, String message) {
		super(message);
		this.errno = errno;
	}
}
