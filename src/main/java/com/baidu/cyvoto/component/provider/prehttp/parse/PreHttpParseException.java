/*
 * Checked exception with empty, message and cause constructors, each delegating straight to
 * Exception.
 */
package com.baidu.cyvoto.component.provider.prehttp.parse;

public class PreHttpParseException extends Exception {
	public PreHttpParseException() {
		super();
	}

	public PreHttpParseException(String msg) {
		super(msg);
	}

	public PreHttpParseException(Throwable throwable) {
		super(throwable);
	}
}
