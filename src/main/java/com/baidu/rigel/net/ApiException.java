/*
 * RequestError subtype for API failures, with or without a wrapped cause.
 */
package com.baidu.rigel.net;

public class ApiException extends RequestError {
	public ApiException() {
	}
	
	public ApiException(Throwable cause) {
		super(cause);
	}
	
}
