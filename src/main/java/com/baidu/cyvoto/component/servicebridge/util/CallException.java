/*
 * Checked AndroidException subtype, constructed empty or with a message string.
 */
package com.baidu.cyvoto.component.servicebridge.util;

import android.util.AndroidException;

public class CallException extends AndroidException {
	public CallException() {
		super();
	}

	public CallException(String name) {
		super(name);
	}
}
