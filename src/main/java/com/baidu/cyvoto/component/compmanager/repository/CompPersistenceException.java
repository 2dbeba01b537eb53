/*
 * Checked exception created bare or wrapping a cause; it has no message constructor.
 */
package com.baidu.cyvoto.component.compmanager.repository;

public class CompPersistenceException extends Exception {
	public CompPersistenceException() {

	}

	public CompPersistenceException(Throwable throwable) {
		super(throwable);
	}

}
