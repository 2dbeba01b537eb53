/*
 * Extends an HTTP request with MApi settings: method, URL, cache URL, default cache type, expected
 * result class, result parser, an input stream and a service session. Basic parameters are added
 * through a BasicParamsCreator passed to appendBasicParams.
 */
package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import java.io.InputStream;
import java.util.List;

public interface MApiRequest extends HttpRequest {

    String cacheUrl();

    List<String> params();

    void setMethod(String method);

    void setUrl(String url);

    void setResultClazz(Class<?> resultClazz);

    Class<?> resultClazz();

    CacheType defaultCacheType();

    void setCacheUrl(String cacheUrl);

    void setResultParser(MApiResultParser mApiResultParser);

    MApiResultParser parser();

    void setInput(InputStream inputStream);

    InputStream input();

    void appendBasicParams(BasicParamsCreator basicParamsCreator);

    DefaultMApiService.Session session();
}
