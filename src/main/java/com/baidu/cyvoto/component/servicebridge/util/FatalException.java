/*
 * Checked AndroidException subtype that can be built empty, with a message, or wrapping another
 * Exception as its cause.
 */
package com.baidu.cyvoto.component.servicebridge.util;

import android.util.AndroidException;

public class FatalException extends AndroidException {
	public FatalException() {
		super();
	}

	public FatalException(String name) {
		super(name);
	}

	public FatalException(Exception e) {
		super(e);
	}
}
