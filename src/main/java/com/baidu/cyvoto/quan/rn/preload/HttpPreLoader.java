/*
 * Acts as the handler of its own MApiRequest, forwarding start, progress, finish and failure
 * callbacks to a delegate H and recording the outcome in a PreLoadResult. The delegate reference
 * is read and written under the object's lock, and each callback copies it to a local before
 * calling, so abort can detach it from another thread. abort is gated by the running flag, cancels
 * the request through the application's mapi service, then calls onAborted. hashCode comes from a
 * PreLoadKeyer and is cached.
 */
package com.baidu.cyvoto.quan.rn.preload;

import android.net.Uri;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;

import java.util.Map;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 支持预拉取的http请求
 */

public class HttpPreLoader<H extends MApiRequestHandler> implements MApiRequestHandler {

    public enum Method {
        GET, POST
    }

    private Uri uri;
    private MApiRequest request;

    private H handler;

    private PreLoadKeyer keyer;
    private Integer cachedHash;
    private AtomicBoolean running = new AtomicBoolean(false);

    private Map<String, Object> params;
    private Method method;

    private PreLoadResult result;

    public String url() {
        return uri.toString();
    }

    public Method getMethod() {
        return method;
    }

    public Map<String, Object> getParams() {
        return params;
    }

    public void abort() {
        // Only the caller that flips running from false to true proceeds, so concurrent aborts run
        // the body once until a finish or failure resets the flag.
        if (running.compareAndSet(false, true)) {
            synchronized (this) {
                // The delegate is cleared before cancelling, so any callback that arrives
                // afterwards finds null and is dropped.
                handler = null;
            }

            BNApplication.getInstance().mapiService().abort(request, this, true);

            onAborted();
        }
    }

    public boolean isRepeatable() {
        return false;
    }

    protected void onAborted() {
        // do nothing
    }

    @Override
    public int hashCode() {
        // keyer must be set before the first call; once cached, later changes to uri, params or
        // method no longer change the hash.
        if (cachedHash == null) {
            cachedHash = keyer.computeKey(this);
        }
        return cachedHash;
    }

    /*
     * for preload
     */
    private static class PreLoadResult {
        private MApiResponse response;
        private boolean success;

        private static PreLoadResult success(MApiResponse response) {
            PreLoadResult r = new PreLoadResult();
            r.response = response;
            r.success = true;
            return r;
        }

        private static PreLoadResult failure(MApiResponse response) {
            PreLoadResult r = new PreLoadResult();
            r.response = response;
            r.success = false;
            return r;
        }

    }

    @Override
    public void onRequestStart(MApiRequest mApiRequest) {
        MApiRequestHandler proxy;
        synchronized (this) {
            proxy = handler;
        }

        if (proxy != null) {
            proxy.onRequestStart(mApiRequest);
        }
    }

    @Override
    public void onRequestProgress(MApiRequest mApiRequest, int i, int i1) {
        MApiRequestHandler proxy;
        synchronized (this) {
            proxy = handler;
        }

        if (proxy != null) {
            proxy.onRequestProgress(mApiRequest, i, i1);
        }
    }

    @Override
    public void onRequestFinish(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        PreLoadResult r = PreLoadResult.success(mApiResponse);
        MApiRequestHandler proxy;
        synchronized (this) {
            // The result is stored in the same locked block that reads the delegate, so the saved
            // outcome and the delegate snapshot match.
            result = r;
            proxy = handler;
        }

        if (proxy != null) {
            proxy.onRequestFinish(mApiRequest, mApiResponse);
        }

        // Reset only after the delegate has run, which lets abort act again.
        running.set(false);

        // isRepeatable returns false here, so this branch runs only in subclasses that override
        // it.
        if (this.isRepeatable()) {
            abort();
        }
    }

    @Override
    public void onRequestFailed(MApiRequest mApiRequest, MApiResponse mApiResponse) {
        PreLoadResult r = PreLoadResult.failure(mApiResponse);
        MApiRequestHandler proxy;
        synchronized (this) {
            result = r;
            proxy = handler;
        }

        if (proxy != null) {
            proxy.onRequestFailed(mApiRequest, mApiResponse);
        }

        running.set(false);

        if (this.isRepeatable()) {
            abort();
        }
    }
}
