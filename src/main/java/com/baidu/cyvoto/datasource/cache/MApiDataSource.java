/*
 * Sends network requests through an MApiService and merges concurrent requests for the same URL
 * into one shared PendingRequest. execute builds a POST or GET request, registers it in
 * pendingRequests under its URL, and hands it to the service with this object as the handler. The
 * service then calls onRequestFinish or onRequestFailed, which drop the map entry and pass the
 * result to every callback attached to that PendingRequest. cancel aborts a request by its id, and
 * the SourceBinder overload of execute, init and uninit do nothing.
 */
package com.baidu.cyvoto.datasource.cache;

import com.baidu.cyvoto.datasource.DataSourceDef;
import com.baidu.cyvoto.datasource.SourceBinder;
import com.baidu.cyvoto.datasource.loader.IdGenerator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestProxy;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MApiDataSource extends AbstractNetDataSource
        implements MApiRequestHandler {

    private MApiService mapiService;

    /**
     * Keyed by request URL, with at most one live request per URL. An entry is dropped when its
     * request finishes, fails or is cancelled, and it is overwritten when a forced request
     * replaces it.
     */
    private ConcurrentHashMap<String, PendingRequest> pendingRequests;

    public MApiDataSource(MApiService mapiService) {
        this.mapiService = mapiService;
        this.pendingRequests = new ConcurrentHashMap<String, PendingRequest>();
    }

    @Override
    public boolean init() {
        return true;
    }

    @Override
    public void uninit() {
    }

    @Override
    public void execute(SourceBinder binder, Object action) {

    }

    @Override
    public void onRequestStart(MApiRequest request) {

    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        // Only PendingRequest instances built by execute carry the cache key and the listener set
        // used below, so any other request is ignored.
        if (request == null || !(request instanceof PendingRequest)) {
            return;
        }
        PendingRequest pendingRequest = (PendingRequest) request;
        // Failure is delivered through onSuccess with 1 as the first argument and the response
        // message. Success uses 0 and the result.
        // Removing the map entry lets the next execute for this URL start a new request.
        synchronized (this) {
            pendingRequests.remove(pendingRequest.cacheKey);
        }
        pendingRequest.onSuccess(1, new DataSourceDef.NetResult(response.runloop(), response.message()));
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        if (request == null || !(request instanceof PendingRequest)) {
            return;
        }
        PendingRequest pendingRequest = (PendingRequest) request;
        synchronized (this) {
            pendingRequests.remove(pendingRequest.cacheKey);
        }
        pendingRequest.onSuccess(0, new DataSourceDef.NetResult(response.runloop(), response.result()));
    }

    @Override
    public void onRequestProgress(MApiRequest request, int current, int target) {

    }

    @Override
    public synchronized int execute(Request2 request, Callback callback) {
        // Returns -1 when the service is missing, the request is null or isValid fails, and no
        // callback is invoked in that case.
        if (mapiService == null
                || request == null
                || !request.isValid()) {
            return -1;
        }
        MApiRequest mapiRequest = null;
        if (request.method == DataSourceDef.NetMethod.Post) {
            mapiRequest = BasicMApiRequest.mapiPost(request.url, request.dataClass, request.sortedParams);
        } else if (request.method == DataSourceDef.NetMethod.Get) {
            // GET turns off the service's own caching through CacheType.DISABLED. Any method other
            // than Post or Get leaves mapiRequest null, which returns -1 below.
            mapiRequest = BasicMApiRequest.mapiGet(request.url, CacheType.DISABLED, request.dataClass, request.sortedParams);
        }
        if (mapiRequest == null) {
            return -1;
        }
        // The id is drawn before the duplicate check, so a call that joins an existing request
        // uses up an id but returns the id of the existing request.
        int requestId = IdGenerator.nextId();
        String requestCacheKey = request.getUrl();
        // A pending request with the same key is shared unless the caller forces a new one.
        PendingRequest oldPendingRequest = pendingRequests.get(requestCacheKey);
        if (oldPendingRequest != null) {
            // When joining, the callback is added to the shared listener set and is given the
            // existing id through onError. Because the same id is returned, cancelling it affects
            // every caller that joined.
            if (!request.forceNetwork) {
                oldPendingRequest.addListener(callback);
                if (callback != null) {
                    callback.onError(oldPendingRequest.requestId);
                }
                return oldPendingRequest.requestId;
            }
            // forceNetwork aborts the old request, and its map entry is overwritten by the put
            // below. The new PendingRequest starts with only this callback, so callbacks that
            // joined the old request are not carried over.
            mapiService.abort(oldPendingRequest, this, true);
        }
        PendingRequest pendingRequest = new PendingRequest(requestId, requestCacheKey, mapiRequest, callback);
        // The request is registered before exec so that the completion handlers find its entry and
        // remove it.
        pendingRequests.put(requestCacheKey, pendingRequest);
        // The caller receives its new request id through onError before exec starts the network
        // call.
        if (callback != null) {
            callback.onError(requestId);
        }
        mapiService.exec(pendingRequest, this);
        return requestId;
    }

    @Override
    public synchronized void cancel(int requestId) {
        // The scan is linear because the map is keyed by URL, not by id. An unknown id leaves
        // everything unchanged.
        for (PendingRequest pendingRequest : pendingRequests.values()) {
            if (pendingRequest != null && pendingRequest.requestId == requestId) {
                if (mapiService != null) {
                    mapiService.abort(pendingRequest, this, true);
                }
                pendingRequests.remove(pendingRequest.cacheKey);
                break;
            }
        }
    }

    /**
     * Wraps the real request so the service treats it as a request, while it also acts as a
     * Callback that forwards each result to every caller attached to it.
     */
    protected static class PendingRequest extends MApiRequestProxy implements Callback {

        int requestId;

        String cacheKey;

        Set<Callback> listeners;

        public PendingRequest(int requestId, String cacheKey, MApiRequest original, Callback callback) {
            super(original);
            this.requestId = requestId;
            this.cacheKey = cacheKey;
            this.listeners = new HashSet<Callback>();
            // The callback may be null. A null listener is stored in the set but skipped when
            // notifying.
            listeners.add(callback);
        }

        @Override
        public synchronized void onError(int requestId) {
            // These methods share the instance lock with addListener, so a caller joining while
            // results are delivered cannot change the set during iteration.
            for (Callback listener : listeners) {
                if (listener != null) {
                    listener.onError(requestId);
                }
            }
        }

        @Override
        public synchronized void onSuccess(int requestId, Object netResult) {
            for (Callback listener : listeners) {
                if (listener != null) {
                    listener.onSuccess(requestId, netResult);
                }
            }
        }

        public synchronized void addListener(Callback callback) {
            listeners.add(callback);
        }
    }
}
