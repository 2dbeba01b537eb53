/*
 * Maps five action names to their action classes through registerActionClass at construction, so
 * the inherited ActionManager can find the class registered for each name.
 */
package com.baidu.cyvoto.component.provider.lifecycle;

import com.baidu.cyvoto.component.provider.ActionManager;

public class MApiActionProvider extends ActionManager {
    public MApiActionProvider() {
        super();

        registerActionClass("get",  KeepAliveLifecycleAction.class);
        registerActionClass("post", LifecycleBoundProvider.class);
        registerActionClass("sign", SignProvider.class);

        registerActionClass("getNA", OnceLifecycleAction.class);
        registerActionClass("postNA", LifecycleUnboundProvider.class);
    }
}
