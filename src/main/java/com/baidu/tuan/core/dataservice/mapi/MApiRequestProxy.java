/*
 * Wraps one MApiRequest and forwards every MApiRequest call, and toString, to it unchanged. A
 * subclass can therefore override a few calls or carry extra fields while the wrapped request
 * keeps all the state. Setters change the original, so any other holder of the original sees the
 * change.
 */
package com.baidu.tuan.core.dataservice.mapi;

import android.net.Uri;

import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

import org.apache.http.NameValuePair;

import java.io.InputStream;
import java.util.List;

/**
 * A request that stands for another one: every call goes to the original, so that subclasses
 * can carry their own state along (e.g. the callers sharing one request).
 */
public class MApiRequestProxy implements MApiRequest {

    /**
     * The wrapped request owns the url, method, body, headers, cache url and session that every
     * forwarded call reads or writes. It is not checked for null, so a null original fails on the
     * first forwarded call.
     */
    protected final MApiRequest original;

    /**
     * equals and hashCode are not overridden here. In maps keyed by request, such as
     * DefaultMApiService's sessions or RetryMApiService's running, the proxy and its original are
     * therefore separate keys. Abort has to be called with the same object that was executed.
     */
    public MApiRequestProxy(MApiRequest original) {
        this.original = original;
    }

    /**
     * The forwarders make no copies: params(), headers() and session() return whatever the
     * original returns. This includes a session that DefaultMApiService set on the original.
     */
    @Override public String cacheUrl() { return original.cacheUrl(); }
    @Override public List<String> params() { return original.params(); }
    @Override public void setMethod(String method) { original.setMethod(method); }
    @Override public void setUrl(String url) { original.setUrl(url); }
    @Override public void setResultClazz(Class<?> resultClazz) { original.setResultClazz(resultClazz); }
    @Override public Class<?> resultClazz() { return original.resultClazz(); }
    @Override public CacheType defaultCacheType() { return original.defaultCacheType(); }
    @Override public void setCacheUrl(String cacheUrl) { original.setCacheUrl(cacheUrl); }
    @Override public void setResultParser(MApiResultParser parser) { original.setResultParser(parser); }
    @Override public MApiResultParser parser() { return original.parser(); }
    @Override public void setInput(InputStream inputStream) { original.setInput(inputStream); }
    @Override public InputStream input() { return original.input(); }
    /**
     * When the original is a BasicMApiRequest, its once-only flag also covers calls made through
     * the proxy. The common parameters and the sign are therefore added only once, whichever
     * object is passed to the service.
     */
    @Override public void appendBasicParams(BasicParamsCreator creator) { original.appendBasicParams(creator); }
    @Override public DefaultMApiService.Session session() { return original.session(); }
    @Override public void setLastRequestUrl(String url) { original.setLastRequestUrl(url); }
    @Override public String getLastRequestUrl() { return original.getLastRequestUrl(); }
    @Override public boolean autoFallbackToHttp() { return original.autoFallbackToHttp(); }
    @Override public void setAutoFallbackToHttp(boolean value) { original.setAutoFallbackToHttp(value); }
    @Override public void useHttps(boolean value) { original.useHttps(value); }
    @Override public List<NameValuePair> headers() { return original.headers(); }
    @Override public void addHeader(String name, String value) { original.addHeader(name, value); }
    @Override public String method() { return original.method(); }
    @Override public void setPriority(Priority priority) { original.setPriority(priority); }
    @Override public Priority priority() { return original.priority(); }
    @Override public HttpParams httpParams() { return original.httpParams(); }
    @Override public String url() { return original.url(); }
    @Override public Uri uri() { return original.uri(); }

    /**
     * A proxy prints as its original, so in log lines it cannot be told apart from the request it
     * wraps.
     */
    @Override
    public String toString() {
        return original.toString();
    }
}
