package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.DataService;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;

/**
 * MApi 请求服务接口。
 */
public interface MApiService extends DataService<MApiRequest, MApiResponse> {

    /**
     * 调用 MApi 请求，执行 MApi 请求的接口
     */
    void exec(MApiRequest mapiRequest, RequestHandler<MApiRequest, MApiResponse> mApiRequestResponseRequestHandler, RequestInterceptor<MApiRequest, MApiResponse> mApiRequestResponseRequestInterceptor);
}
