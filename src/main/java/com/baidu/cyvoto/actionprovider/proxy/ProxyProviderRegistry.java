/*
 * Maps the get, post, getNA and postNA action names to their provider classes and registers a
 * SignProvider instance under sign.
 */
package com.baidu.cyvoto.actionprovider.proxy;

import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.lifecycle.SignProvider;

public class ProxyProviderRegistry extends ActionManager {
    public ProxyProviderRegistry() {
        registerActionClass("get", GetProvider.class);
        registerActionClass("post", PostProvider.class);
        registerActionClass("getNA", GetNAProvider.class);
        registerActionClass("postNA", PostNAProvider.class);
        addAction("sign", new SignProvider());
    }
}
