/*
 * Maps the page-facing system action names, such as "getNetType", "getEnv" and "BNJSReady", to
 * their Action classes when the registry is constructed.
 */
package com.baidu.cyvoto.component.provider.system2;

import com.baidu.cyvoto.component.provider.ActionManager;

public class SystemActionRegistry extends ActionManager {

	public SystemActionRegistry() {
		registerActionClass("getNetType", NetTypeAction.class);
		registerActionClass("getDevice", DeviceInfoAction.class);
		registerActionClass("getEnv", EnvInfoAction.class);
		registerActionClass("getacCode", AccodeAction.class);
		registerActionClass("getCompConfig", SdkConfigAction.class);
		registerActionClass("BNJSReady", BnjsReadyAction.class);
        // 外卖反作弊数据接入
        registerActionClass("waimaiAntiCheatingSDK", AntiCheatingAction.class);
	}
}
