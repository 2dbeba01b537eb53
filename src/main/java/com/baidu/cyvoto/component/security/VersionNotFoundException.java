/*
 * Checked exception with only a no-argument constructor, so it carries no message or cause.
 */
package com.baidu.cyvoto.component.security;

/**
 * 
 * 当对某一service或某一操作的调用没有版本记录时抛出
 * 
 *
 */
public class VersionNotFoundException extends Exception {
	public VersionNotFoundException() {
		super();
	}
}
