/*
 * Registers six action names with their handler classes when the constructor runs, so the action
 * manager can find "get", "post", "getNA", "postNA", "sign" and "getCatgData" by name. The four
 * HTTP names go to the providers in this package.
 */
package com.baidu.cyvoto.actionprovider.http;

import com.baidu.cyvoto.actionprovider.network.FilterAction;
import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.lifecycle.SignProvider;

public class HttpProviderRegistry extends ActionManager {
    public HttpProviderRegistry() {
        registerActionClass("get", GetHttpProvider.class);
        registerActionClass("post", PostHttpProvider.class);
        registerActionClass("sign", SignProvider.class);
        registerActionClass("getNA", GetNaHttpProvider.class);
        registerActionClass("postNA", PostNaHttpProvider.class);
        registerActionClass("getCatgData", FilterAction.class);
    }
}
