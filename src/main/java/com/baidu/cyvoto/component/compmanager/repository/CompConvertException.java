/*
 * Checked exception built from either a message or a wrapped cause.
 */
package com.baidu.cyvoto.component.compmanager.repository;

public class CompConvertException extends Exception{

	public CompConvertException(String msg) {
		super(msg);
	}
	
	public CompConvertException(Throwable t) {
		super(t);
	}

}
