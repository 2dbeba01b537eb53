/*
 * Runs HTTP requests through a shared client with 30-second timeouts and a hostname verifier that
 * checks DNS-proxied IPs against their host names. exec wraps a request in a Task and hands it to
 * the dispatcher, which starts it when a slot is free. The Task builds a per-request client from
 * the shared one, adding the lazily created disk cache, per-request timeouts and any WAP proxy. It
 * reports back to the dispatcher when it completes or is cancelled so the next task can start.
 * execSync runs a task on the calling thread without the dispatcher.
 */
package com.baidu.tuan.core.dataservice.http.impl.okhttp;

import android.content.Context;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.HttpParams;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.ultranet.Cache;
import com.baidu.ultranet.OkHttpClient;
import com.baidu.ultranet.internal.tls.OkHostnameVerifier;

import java.io.File;
import java.net.Proxy;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HostnameVerifier;

public class OkHttpService implements HttpService {

    /**
     * Shared by every service instance through the static client.
     */
    private final static HostnameVerifier hostnameVerifier = new DNSProxyCompatHostnameVerifier(OkHostnameVerifier.INSTANCE);

    protected final static OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(30, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .hostnameVerifier(hostnameVerifier)
            .build();

    protected Cache cache;

    /**
     * Set after the first failure to create the cache, so later calls return null without
     * retrying.
     */
    protected boolean cacheFailed = false;

    protected final NetworkInfoHelper networkInfoHelper;

    private final Context context;

    private Dispatcher dispatcher;

    public OkHttpService(Context context, Dispatcher dispatcher) {
        this.context = context;
        this.dispatcher = dispatcher == null ? new HttpDispatcher() : dispatcher;
        networkInfoHelper = new NetworkInfoHelper(this.context);
    }

    public OkHttpService(Context context) {
        this(context, new HttpDispatcher());
    }

    protected Cache getCache() {
        if (cache == null && !cacheFailed) {
            try {
                File dir = new File(context.getCacheDir(), "ultranet");
                // A plain file named ultranet would block mkdirs, so it is removed before the
                // directory is created. The cache is capped at 10 MiB.
                if (dir.exists() && dir.isFile()) {
                    dir.delete();
                }
                dir.mkdirs();
                cache = new Cache(dir, 10 * 1024 * 1024);
            } catch (Throwable e) {
                e.printStackTrace();
                cacheFailed = true;
            }
        }
        return cache;
    }

    @Override
    public synchronized void close() {
        // The client is static, so this cancels calls started by every OkHttpService instance, not
        // just this one.
        if (client != null) {
            client.dispatcher().cancelAll();
        }
    }

    protected Task newTask(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        return new Task(this, request, handler, interceptor);
    }

    @Override
    public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
        exec(request, handler, null);
    }

    @Override
    public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        Task task = newTask(request, handler, interceptor);
        dispatcher.enqueue(task);
    }

    @Override
    public NetworkInfoHelper networkInfo() {
        return networkInfoHelper;
    }

    @Override
    public HttpResponse execSync(HttpRequest request) {
        final Task task = newTask(request, null, null);
        // Runs on the calling thread with no handler and no dispatcher involvement; the response
        // is only returned.
        return task.doInBackground();
    }

    @Override
    public void abort(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, boolean mayInterruptIfRunning) {
        // Cancellation goes through the dispatcher only, which matches both the request and the
        // handler.
        dispatcher.cancel(request, handler, mayInterruptIfRunning);
    }

    public class Task extends OkHttpTask {

        public Task(HttpService service, HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
            super(service, request, handler);
        }

        public Task(HttpService service, HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
            super(service, request, handler, interceptor);
        }

        @Override
        protected OkHttpClient.Builder createClientBuilder() {
            // newBuilder starts from the shared client's settings, so each request inherits the
            // 30-second timeouts and the verifier unless they are overridden below.
            final OkHttpClient.Builder builder = OkHttpService.client.newBuilder();
            final Cache _cache = OkHttpService.this.getCache();
            if (_cache != null) {
                builder.cache(_cache);
            }
            final HttpParams params = httpRequest.httpParams();
            if (params != null) {
                int connectTimeout = params.getConnectTimeout(), readTimeout = params.getReadTimeout();
                // Only positive values override; zero or a negative value keeps 30 seconds.
                // Example: a read timeout of 5000 becomes 5 seconds.
                if (connectTimeout > 0){
                    builder.connectTimeout(connectTimeout, TimeUnit.MILLISECONDS);
                }
                if (readTimeout > 0) {
                    builder.readTimeout(readTimeout, TimeUnit.MILLISECONDS);
                }
            }
            //wap 兼容
            final Proxy proxy = OkHttpService.this.networkInfoHelper.getWapCompatProxy();
            if (proxy != null) {
                builder.proxy(proxy);
            }
            return builder;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // Frees this task's dispatcher slot so that a queued task can start.
            OkHttpService.this.dispatcher.finished(this);
        }

        @Override
        protected void deliverResponse(final HttpResponse response) {
            // finished returns false when abort has already removed this task, so a cancelled
            // request gets no response delivered.
            if (OkHttpService.this.dispatcher.finished(this)) {
                super.deliverResponse(response);
            }
        }

        @Override
        protected void onPostExecute(HttpResponse response) {
            // Routes the result through deliverResponse so the dispatcher check above applies to
            // every response.
            deliverResponse(response);
        }
    }

    /**
     * Reads the cookie that the cookie manager for this context holds for the url.
     */
    protected String getCookie(String url) {
        return BNCookieManager.getInstance(context).getCookie(url);
    }
}
