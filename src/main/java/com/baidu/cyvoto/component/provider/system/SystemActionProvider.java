/*
 * Registers, in its constructor, seven system action names with the Action subclasses that handle
 * them, so a name such as "call" resolves to DialPhoneProvider.
 */
package com.baidu.cyvoto.component.provider.system;

import com.baidu.cyvoto.component.provider.ActionManager;

public class SystemActionProvider extends ActionManager {
	
	public SystemActionProvider(){
		registerActionClass("setScreenRotate", SetScreenRotateProvider.class);
		registerActionClass("call", DialPhoneProvider.class);
		registerActionClass("createLocalNotification", CreateLocalNotificationProvider.class);
		registerActionClass("deleteAllLocalNotification", DeleteAllLocalNotificationProvider.class);
		registerActionClass("deleteLocalNotification", DeleteLocalNotificationProvider.class);
		registerActionClass("checkLocalNotifyAuthorization", NotificationEnabledProvider.class);
		registerActionClass("setLocalNotifyAuthorization", SetNotifyAuthorizationProvider.class);
	}

}
