/*
 * Executes HttpRequests with Apache HttpClient. Requests run either asynchronously as Task objects
 * on the given Executor or synchronously on the calling thread. activeTasks links each running
 * request to its Task. exec refuses a request that is already running, and abort removes and
 * cancels a task only for the matching handler. A Task delivers its response only if it can still
 * remove itself from the map, so an aborted task never reaches its handler. Idle HttpClients are
 * pooled, with up to four kept for reuse.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import android.content.Context;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.ultranet.analysis.NetworkInfoHelper;
import com.baidu.tuan.core.dataservice.http.ssl.DNSProxyCompatX509HostnameVerifier;
import com.baidu.tuan.core.util.BNCookieManager;
import com.baidu.tuan.core.util.Log;

import java.io.IOException;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.apache.http.HttpException;
import org.apache.http.HttpRequestInterceptor;
import org.apache.http.HttpVersion;
import org.apache.http.client.HttpClient;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HttpContext;

public class DefaultHttpService implements HttpService {

    static {
        // Wrap the default hostname verifier so DNS-proxied hosts still verify
        final SSLSocketFactory sslSocketFactory = SSLSocketFactory.getSocketFactory();
        final X509HostnameVerifier origin = sslSocketFactory.getHostnameVerifier();
        // getSocketFactory returns the library's shared instance, so this wrapped verifier applies
        // process-wide, including to the https scheme registered in obtainClient.
        sslSocketFactory.setHostnameVerifier(new DNSProxyCompatX509HostnameVerifier(origin));
    }

    private Context context;
    protected Executor executor;
    protected NetworkInfoHelper networkInfoHelper;
    /**
     * Pool of idle clients, polled by obtainClient and refilled by recycleClient; concurrent tasks
     * share it without locking.
     */
    private final ConcurrentLinkedQueue<HttpClient> idleClients;
    /**
     * Keyed by request, so a request maps to at most one running Task at a time.
     */
    private final ConcurrentHashMap<HttpRequest, Task> activeTasks;

    public DefaultHttpService(Context context, Executor executor) {
        this.idleClients = new ConcurrentLinkedQueue<HttpClient>();
        this.activeTasks = new ConcurrentHashMap<HttpRequest, Task>();
        this.context = context;
        this.executor = executor;
        this.networkInfoHelper = new NetworkInfoHelper(context);
    }

    /**
     * Does nothing: pooled clients and running tasks are left untouched.
     */
    @Override
    public synchronized void close() {
    }

    protected Task createTask(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler,
                              RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        return new Task(this, request, handler, interceptor);
    }

    @Override
    public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler) {
        exec(request, handler, null);
    }

    @Override
    public void exec(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        Task task = createTask(request, handler, interceptor);
        // putIfAbsent makes the check and the insert one atomic step, so two concurrent exec calls
        // for the same request start only one task. The second is logged and dropped without any
        // handler callback.
        Task prevTask = activeTasks.putIfAbsent(request, task);
        if (prevTask == null) {
            task.executeOnExecutor(executor);
        } else {
            Log.e("http", "cannot exec duplicate request (same instance)");
        }
    }

    @Override
    public NetworkInfoHelper networkInfo() {
        return networkInfoHelper;
    }

    @Override
    public HttpResponse execSync(HttpRequest request) {
        // A synchronous task has no handler and is never placed in activeTasks, so it cannot be
        // aborted. Calling doInBackground directly skips onPreExecute and deliverResponse, which
        // would otherwise use the null handler.
        Task task = createTask(request, null, null);
        return task.doInBackground();
    }

    @Override
    public void abort(HttpRequest request, RequestHandler<HttpRequest, HttpResponse> handler, boolean mayInterruptIfRunning) {
        Task task = activeTasks.get(request);
        // The handler is compared by identity, so only the handler that started the request can
        // abort it.
        if (task != null && task.getHandler() == handler) {
            // Removing before cancelling makes the task's deliverResponse fail its own remove, so
            // no callback fires even if the response has already arrived.
            activeTasks.remove(request, task);
            task.cancel(mayInterruptIfRunning);
        }
    }

    public int runningTasks() {
        return activeTasks.size();
    }

    protected HttpClient createHttpClient() {
        return new DefaultHttpClient();
    }

    private HttpClient obtainClient() {
        HttpClient c = idleClients.poll();
        if (c == null) {
            c = createHttpClient();
            // The https scheme is registered only on newly created clients; pooled clients already
            // carry it from their first creation.
            c.getConnectionManager().getSchemeRegistry().register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
        }
        return c;
    }

    private void recycleClient(HttpClient client) {
        // When four clients are already idle, the returned client is simply dropped instead of
        // being pooled.
        if (client != null && idleClients.size() < 4) {
            idleClients.add(client);
            // 把超时设置恢复为默认的,避免影响其他http请求
            org.apache.http.params.HttpParams params = client.getParams();
            if (null != params) {
                HttpConnectionParams.setConnectionTimeout(params, 30 * 1000);
                HttpConnectionParams.setSoTimeout(params, 30 * 1000);
            }
        }
    }


    /**
     * MyHttpClient builds its parameters here, so requests made through it use HTTP/1.1.
     */
    protected HttpParams createHttpParams() {
        final org.apache.http.params.HttpParams params = new org.apache.http.params.BasicHttpParams();
        HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
        return params;
    }

    /**
     * Registers itself as its own request interceptor, so every outgoing request passes through
     * process.
     */
    public class MyHttpClient extends DefaultHttpClient implements HttpRequestInterceptor {

        public MyHttpClient() {
            super(DefaultHttpService.this.createHttpParams());
            this.addRequestInterceptor(this);
        }

        @Override
        public void process(org.apache.http.HttpRequest request, HttpContext context) throws HttpException, IOException {
            // A caller-supplied Accept-Encoding header is left as is; gzip is added only when the
            // header is absent.
            if (!request.containsHeader("Accept-Encoding")) {
                request.addHeader("Accept-Encoding", "gzip");
            }
        }
    }

    Context context() {
        return context;
    }

    protected String getCookies(String url) {
        return BNCookieManager.getInstance(context).getCookie(url);
    }

    public class Task extends HttpClientTask {

        public Task(HttpService http, HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler) {
            super(http, httpRequest, handler);
        }

        public Task(HttpService http, HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler, RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
            super(http, httpRequest, handler, interceptor);
        }

        @Override
        protected void recycleClient(HttpClient client) {
            DefaultHttpService.this.recycleClient(client);
        }

        @Override
        protected HttpClient obtainClient() {
            return DefaultHttpService.this.obtainClient();
        }

        @Override
        protected void deliverResponse(HttpResponse httpResponse) {
            // remove(request, this) succeeds only if this task is still the registered one. After
            // an abort it fails and nothing is delivered. On success the request becomes free to
            // be exec'd again.
            if (activeTasks.remove(httpRequest, this)) {
                super.deliverResponse(httpResponse);
            }
        }
    }
}
