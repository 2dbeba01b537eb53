/*
 * Checked exception built only from a message string, with no cause constructor.
 */
package com.baidu.cyvoto.component.provider;

public class ActionNotExistException extends Exception {
	public ActionNotExistException(String message) {
		super(message);
	}
}
