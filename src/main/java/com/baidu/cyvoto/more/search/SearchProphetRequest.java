/*
 * Posts a SearchProphetParam as form data to the searchprophet endpoint, keeping the param so the
 * handler can recover the query.
 */
package com.baidu.cyvoto.more.search;

import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

public class SearchProphetRequest extends BasicMApiRequest {

    private final SearchProphetParam param;

    public SearchProphetRequest(SearchProphetParam param) {
        // Caching is off, the body is param.toMap() as a form stream, and the reply parses into
        // SearchProphetBean.
        super(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/search/searchprophet", "POST",
                new MApiFormInputStream(param.toMap()), CacheType.DISABLED, SearchProphetBean.class, null);

        this.param = param;
    }


    public SearchProphetParam getParam() {
        return param;
    }
}
