/*
 * Chooses a wrapper for an action manager by key: "location" gets the city-code remapping location
 * wrapper and "account" gets the account wrapper. Any other key, or a null provider, yields null,
 * so callers must handle a null return.
 */
package com.baidu.bainuo.component.provider.proxy;

import com.baidu.cyvoto.component.provider.ActionManager;
import com.baidu.cyvoto.component.provider.ActionManagerWrapper;
import com.baidu.cyvoto.component.provider.DelegatingActionManager;

public class ProviderFactory implements ActionManagerWrapper {
    @Override
    public DelegatingActionManager wrap(String key, ActionManager provider) {
        DelegatingActionManager providerWrapper = null;
        if(null!=provider) {
            switch (key) {
            case "location":
                providerWrapper = new RemapAlvatixCityCodeLocationProvider(provider);
                break;
            case "account":
                providerWrapper = new AccountProvider(provider);
                break;
            default:
                break;
            }
        }
        return providerWrapper;
    }
}
