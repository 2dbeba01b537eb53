/*
 * Runs one HttpRequest as a MyTask and reports the outcome to a RequestHandler. onPreExecute tells
 * the handler the request started. doInBackground calls the subclass's execRequest and turns any
 * Throwable into a BasicHttpResponse with status 0 that carries the error. onPostExecute then
 * passes the response to deliverResponse, which chooses between finish and fail. One Journal per
 * task collects summary and progress data; it is attached to responses that lack their own, and
 * reportProgress reads it to feed the handler.
 */
package com.baidu.tuan.core.dataservice.http.impl;

import android.os.SystemClock;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.http.FormInputStream;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.journal.Journal;
import com.baidu.tuan.core.dataservice.http.journal.impl.JournalImpl;
import com.baidu.tuan.core.util.HttpUtils;
import com.baidu.tuan.core.util.LocalTime;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.MyTask;
import com.baidu.tuan.core.util.Profiler;
import com.baidu.ultranet.extent.brotli.BrotliMonitor;
import com.baidu.ultranet.extent.brotli.UnbrotliException;

import java.io.IOException;

public abstract class BaseHttpTask extends MyTask<Void, Void, HttpResponse> {
    protected final HttpRequest httpRequest;
    protected final HttpService http;
    protected final RequestHandler<HttpRequest, HttpResponse> handler;
    protected final RequestInterceptor<HttpRequest, HttpResponse> interceptor;
    protected final Journal journal;
    protected volatile long startTime;
    protected volatile int retryCount;
    protected final LocalTime localTime;

    @Override
    protected void onPostExecute(HttpResponse httpResponse) {
        deliverResponse(httpResponse);
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        reportProgress(values);
    }

    public BaseHttpTask(HttpService http, HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler) {
        this(http, httpRequest, handler, null);
    }

    public BaseHttpTask(HttpService http, HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> handler,
                        RequestInterceptor<HttpRequest, HttpResponse> interceptor) {
        this.http = http;
        this.httpRequest = httpRequest;
        this.handler = handler;
        this.interceptor = interceptor;
        // Each task gets its own journal, so progress and summary data from different requests
        // never mix.
        this.journal = new JournalImpl();
        this.localTime = new LocalTime();
        // The start time is taken when the task is built, not when it runs, so time spent waiting
        // in the executor is included in the logged cost.
        this.startTime = SystemClock.elapsedRealtime();
    }

    public HttpRequest request() {
        return httpRequest;
    }

    protected boolean isLoggable() {
        return Log.isLoggable(android.util.Log.DEBUG);
    }

    public RequestHandler<HttpRequest, HttpResponse> getHandler() {
        return handler;
    }

    @Override
    protected void onPreExecute() {
        if (Profiler.sEnable) {
            Profiler.milestone("HttpTask.onPreExecute " + Profiler.shortName(httpRequest));
        }
        handler.onRequestStart(httpRequest);
    }

    @Override
    public HttpResponse doInBackground(Void... params) {
        if (Profiler.sEnable) {
            Profiler.beginSection("HttpTask.doInBackground " + Profiler.shortName(httpRequest));
        }
        HttpResponse httpResponse = null;
        try {
            httpResponse = execRequest(httpRequest);
            // If execRequest returns null, this call throws a NullPointerException, and the
            // Throwable catch below turns it into a failed response.
            final String contentEncoding = HttpUtils.getHeader(httpResponse.headers(), "Content-Encoding");
            if ("br".equalsIgnoreCase(contentEncoding)) {
                // Reached only when execRequest returned without throwing, so a response whose
                // Content-Encoding is "br" (any case) is recorded as successfully unbrotlied.
                journal.summary().setExtraInfo("unbrotliSuccess", "1");
            }
        } catch (UnbrotliException e) {
            // This catch must come before the Throwable catch so brotli failures bump the
            // monitor's fail counter; the caller still gets an ordinary failed response with
            // status 0.
            httpResponse = new BasicHttpResponse(0, null, null, e);
            BrotliMonitor.getMonitor().incrementFailCount();
        } catch (Throwable e) {
            // 任何异常都包装进Response,避免出现Outofmemory这样的Error无法接管
            httpResponse = new BasicHttpResponse(0, null, null, e);
        } finally {
            if (Profiler.sEnable) {
                Profiler.endSection("HttpTask.doInBackground " + Profiler.shortName(httpRequest));
            }
        }
        // A journal already set by the subclass is kept; only responses without one get this
        // task's journal.
        if (httpResponse.journal() == null) {
            httpResponse.setJournal(journal);
        }
        return httpResponse;
    }

    protected void reportProgress(Void... values) {
        com.baidu.tuan.core.dataservice.http.journal.Progress progress = journal.progress();
        // Any received bytes mean the download phase has begun, so download progress wins over
        // upload. For example, 512 received of 2048 logs 25% and reports (2048, 512).
        if (progress.getReceivedBytes() > 0) {
            int total = (int) progress.getResponseContentLength();
            // A content length of zero or less means the size is unknown, and the handler gets no
            // progress call.
            if (total > 0) {
                if (Log.isLoggable(android.util.Log.DEBUG))
                    Log.d("http", "receive progress (" + (int) (progress.getReceivedBytes() * 100f / total) + "%) "
                            + httpRequest.url());
                handler.onRequestProgress(httpRequest, total, (int) progress.getReceivedBytes());
            }
        } else {
            int total = (int) progress.getRequestContentLength();
            if (total > 0) {
                if (Log.isLoggable(android.util.Log.DEBUG))
                    Log.d("http", "send progress (" + (int) (progress.getSentBytes() * 100f / total) + "%) " + httpRequest.url());
                handler.onRequestProgress(httpRequest, total, (int) progress.getSentBytes());
            }
        }
    }

    @Override
    protected void onCancelled() {
        // Cancellation is only logged here; the handler is not notified of the abort.
        if (isLoggable()) {
            final long costTime = SystemClock.elapsedRealtime() - startTime;
            StringBuilder outOfPriorityLog = new StringBuilder();
            outOfPriorityLog.append("abort (");
            outOfPriorityLog.append(httpRequest.method()).append(',');
            outOfPriorityLog.append(journal.summary().getStatusCode()).append(',');
            outOfPriorityLog.append(costTime).append("ms");
            outOfPriorityLog.append(") ").append(httpRequest.url());
            Log.d("http", outOfPriorityLog.toString());
            if (httpRequest.input() instanceof FormInputStream) {
                Log.d("http", "    " + ((FormInputStream) httpRequest.input()).toString());
            }
        }
    }

    /**
     * Subclasses do the actual network work here; any exception they throw becomes a failed
     * response in doInBackground rather than escaping the task.
     */
    protected abstract HttpResponse execRequest(HttpRequest httpRequest) throws IOException;

    protected void deliverResponse(HttpResponse httpResponse) {

        // RequestHandler
        if (httpResponse.result() != null) {
            // Success is decided only by a non-null result(), not by the status code, so a
            // response with status 500 and a parsed result still counts as finished.
            handler.onRequestFinish(httpRequest, httpResponse);
        } else {
            handler.onRequestFailed(httpRequest, httpResponse);
        }

        // 日志
        if (isLoggable()) {
            final long costTime = SystemClock.elapsedRealtime() - startTime;
            StringBuilder outOfPriorityLog = new StringBuilder();
            if (httpResponse.result() != null) {
                outOfPriorityLog.append("finish (");
            } else {
                outOfPriorityLog.append("fail (");
            }
            outOfPriorityLog.append(httpRequest.method()).append(',');
            outOfPriorityLog.append(httpResponse.statusCode()).append(',');
            outOfPriorityLog.append(costTime).append("ms");
            outOfPriorityLog.append(") ").append(httpRequest.url());
            Log.d("http", outOfPriorityLog.toString());
            if (httpRequest.input() instanceof FormInputStream) {
                Log.d("http", "    " + ((FormInputStream) httpRequest.input()).toString());
            }
            if (httpResponse.result() == null) {
                Log.d("http", "    " + httpResponse.error());
            }
        }
    }

    @Override
    public String toString() {
        return httpRequest.priority() + " " + httpRequest.url();
    }
}
