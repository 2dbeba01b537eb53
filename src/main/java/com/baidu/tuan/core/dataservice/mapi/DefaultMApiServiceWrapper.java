/*
 * Extends DefaultMApiService but forwards the methods it overrides, namely execution, abort, cache
 * and the params-creator and statistics accessors, to the wrapped instance, so a subclass can
 * override one of them, adjust the request and call super to reach the wrapped service. The
 * superclass part is built from the wrapped service's context, user agent and params creator, with
 * null as the last argument.
 */
package com.baidu.tuan.core.dataservice.mapi;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;

/**
 * A DefaultMApiService that hands every call to the wrapped one, for subclasses that change
 * requests on their way.
 */
public class DefaultMApiServiceWrapper extends DefaultMApiService {

    private final DefaultMApiService wrapped;

    public DefaultMApiServiceWrapper(DefaultMApiService wrapped) {
        // The creator is read once here; later changes go through setBasicParamsCreator to the
        // wrapped service, not to this object's own superclass state.
        super(wrapped.context(), wrapped.userAgent(), wrapped.getBasicParamsCreator(), null);
        this.wrapped = wrapped;
    }

    @Override
    public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler) {
        wrapped.exec(request, handler);
    }

    @Override
    public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler,
                     RequestInterceptor<MApiRequest, MApiResponse> interceptor) {
        wrapped.exec(request, handler, interceptor);
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        return wrapped.execSync(request);
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean discardPrefetchedResult) {
        wrapped.abort(request, handler, discardPrefetchedResult);
    }

    @Override
    public CacheService cache() {
        return wrapped.cache();
    }

    @Override
    public BasicParamsCreator getBasicParamsCreator() {
        return wrapped.getBasicParamsCreator();
    }

    @Override
    public void setBasicParamsCreator(BasicParamsCreator creator) {
        // Changes the wrapped service, so the wrapper and every other user of that service see the
        // new creator.
        wrapped.setBasicParamsCreator(creator);
    }

    @Override
    public MApiStatistics getMApiStatistics() {
        return wrapped.getMApiStatistics();
    }

    @Override
    public void setMApiStatistics(MApiStatistics statistics) {
        wrapped.setMApiStatistics(statistics);
    }
}
