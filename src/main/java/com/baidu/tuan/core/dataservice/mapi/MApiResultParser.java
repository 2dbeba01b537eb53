/*
 * Parses response bytes into an object and reads its error code, message, timestamp and server log
 * id, each with the request given.
 */
package com.baidu.tuan.core.dataservice.mapi;

/**
 * MApi 结果解析器接口
 */
public interface MApiResultParser {

    long getErrorCode(MApiRequest mApiRequest, Object response);

    String getErrorMsg(MApiRequest mApiRequest, Object response);

    long getTimestamp(MApiRequest mApiRequest, Object response);

    long getServerLogId(MApiRequest mApiRequest, Object response);

    Object parseResult(byte[] bytes, MApiRequest mApiRequest);
}
