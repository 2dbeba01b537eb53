package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.RequestHandler;

/**
 * MApi请求结果回调函数接口，由业务层实现。
 */
public interface MApiRequestHandler extends RequestHandler<MApiRequest, MApiResponse> {
}
