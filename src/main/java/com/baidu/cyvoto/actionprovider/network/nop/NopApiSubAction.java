/*
 * Keeps the base POST provider's MApiService but, when it is a DefaultMApiService, returns
 * NopApiManager's wrapper around it instead; a null service or any other implementation is
 * returned unchanged.
 */
package com.baidu.cyvoto.actionprovider.network.nop;

import com.baidu.cyvoto.actionprovider.proxy.PostNAProvider;
import com.baidu.cyvoto.common.nop.NopApiManager;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

public class NopApiSubAction extends PostNAProvider {

    @Override
    protected MApiService createMapiService() {
        MApiService apiService = super.createMapiService();
        if (apiService != null && apiService instanceof DefaultMApiService) {
            apiService = NopApiManager
                    .wrapAsNopApiMApiService((DefaultMApiService) apiService);
        }
        return apiService;
    }
}
