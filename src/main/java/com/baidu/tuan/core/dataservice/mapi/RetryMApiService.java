/*
 * Wraps another MApiService and, when a request fails, sends it again up to maxRetries more times,
 * waiting delayMillis before each retry. For exec, one Retrying per request serves both as the
 * handler given to the inner service and as the Runnable posted on the main looper for the next
 * try. The running map ties each request to its live Retrying, so abort can cancel a waiting retry
 * as well as the inner request, and a replaced Retrying stops retrying. execSync instead sleeps on
 * the calling thread between tries.
 */
package com.baidu.tuan.core.dataservice.mapi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * An MApiService that sends a request again, after a delay, when it fails: up to maxRetries
 * times more. The handler hears the last failure only; abort also stops a waiting retry.
 */
public class RetryMApiService implements MApiService {

    private final MApiService service;
    private final int maxRetries;
    private final long delayMillis;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Holds one entry per request in flight. A second exec of the same request object replaces the
     * entry, after which the older Retrying passes its failures straight to its handler without
     * retrying.
     */
    private final Map<MApiRequest, Retrying> running = new ConcurrentHashMap<MApiRequest, Retrying>();

    public RetryMApiService(MApiService service, int maxRetries, long delayMillis) {
        this.service = service;
        this.maxRetries = maxRetries;
        this.delayMillis = delayMillis;
    }

    /**
     * retries counts the tries made after the first one. The target handler only sees the first
     * start, the progress of each try, and a single final finish or failure.
     */
    private class Retrying implements RequestHandler<MApiRequest, MApiResponse>, Runnable {
        final MApiRequest request;
        final RequestHandler<MApiRequest, MApiResponse> target;
        final RequestInterceptor<MApiRequest, MApiResponse> interceptor;
        int retries;

        Retrying(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> target,
                 RequestInterceptor<MApiRequest, MApiResponse> interceptor) {
            this.request = request;
            this.target = target;
            this.interceptor = interceptor;
        }

        @Override
        public void run() {
            service.exec(request, this, interceptor);
        }

        @Override
        public void onRequestStart(MApiRequest r) {
            // Each retry makes the inner service start again, so only the first attempt's start is
            // passed on and the caller sees one start per exec.
            if (retries == 0) {
                target.onRequestStart(r);
            }
        }

        @Override
        public void onRequestProgress(MApiRequest r, int total, int current) {
            target.onRequestProgress(r, total, current);
        }

        @Override
        public void onRequestFailed(MApiRequest r, MApiResponse response) {
            // Retries happen only while this Retrying is still the registered one; abort or a
            // newer exec of the same request stops them. Example: with maxRetries 2, a third
            // failure goes to the target, having been preceded by two delayed retries.
            if (retries < maxRetries && running.get(request) == this) {
                retries++;
                handler.postDelayed(this, delayMillis);
            } else {
                // The two-argument remove leaves in place an entry that a newer exec has
                // registered.
                running.remove(request, this);
                target.onRequestFailed(r, response);
            }
        }

        @Override
        public void onRequestFinish(MApiRequest r, MApiResponse response) {
            running.remove(request, this);
            target.onRequestFinish(r, response);
        }
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        MApiResponse response = service.execSync(request);
        // A response counts as failed when its result is null; with maxRetries 0 the first answer
        // is returned as it is. An interrupt stops retrying, keeps the thread's interrupt flag set
        // and returns the last failed response.
        for (int i = 0; i < maxRetries && response.result() == null; i++) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
            response = service.execSync(request);
        }
        return response;
    }

    @Override
    public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler) {
        exec(request, handler, null);
    }

    @Override
    public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler,
                     RequestInterceptor<MApiRequest, MApiResponse> interceptor) {
        Retrying retrying = new Retrying(request, handler, interceptor);
        // The entry is registered before the first try, so a failure reported while run is still
        // executing already finds this Retrying in running and can retry.
        running.put(request, retrying);
        // The first try runs at once on the caller's thread; later tries run from the main-looper
        // handler after the delay.
        retrying.run();
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean discardPrefetchedResult) {
        Retrying retrying = running.get(request);
        // Only the handler given to exec can abort. The inner service is aborted with the
        // Retrying, because that is the handler it knows. A request that is no longer in running
        // is left alone.
        if (retrying != null && retrying.target == handler) {
            running.remove(request);
            this.handler.removeCallbacks(retrying);
            service.abort(request, retrying, discardPrefetchedResult);
        }
    }
}
