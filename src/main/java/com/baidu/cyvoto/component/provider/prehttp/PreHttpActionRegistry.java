/*
 * Registers the pre-send action classes under their string keys through the inherited
 * registerActionClass: GET and POST preloaders, their getNA and postNA counterparts, and a sign
 * provider.
 */
package com.baidu.cyvoto.component.provider.prehttp;

import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.lifecycle.SignProvider;

/**
 * 预发请求执行器注册类。
 */
public class PreHttpActionRegistry extends ActionManager {
    public PreHttpActionRegistry() {
        registerActionClass("get", HttpGetPreloader.class);
        registerActionClass("post", HttpPostPreloader.class);
        registerActionClass("sign", SignProvider.class);
        registerActionClass("getNA", HttpGetNAPreloader.class);
        registerActionClass("postNA", HttpPostNAPreloader.class);
    }
}
