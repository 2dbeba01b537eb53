/*
 * Checked exception whose message names both the forbidden action and its service.
 */
package com.baidu.cyvoto.component.security;

/**
 * 用于操作权限的异常
 * 
 *
 */
public class ActionPermissionsException extends Exception {

	public ActionPermissionsException(String serviceName, String actionName) {
		// The positional specifiers put actionName first although serviceName is the first
		// parameter; ("pay", "refund") gives "the action refund in service pay is forbidden!".
		super(String.format("ActionPermissionsException: the action %1$s in service %2$s " + "is forbidden!",
				actionName, serviceName));
	}
}
