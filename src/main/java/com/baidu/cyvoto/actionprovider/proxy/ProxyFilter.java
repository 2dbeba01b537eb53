/*
 * Decision hook consulted for each new request with the arguments used to build it; true means
 * proxy it.
 */
package com.baidu.cyvoto.actionprovider.proxy;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.tuan.core.dataservice.mapi.CacheType;

import java.io.InputStream;
import java.util.List;

public interface ProxyFilter {
    boolean shouldProxy(Component component, String url, String method, InputStream input, CacheType cacheType,
            Class resultClass, List headers);
}
