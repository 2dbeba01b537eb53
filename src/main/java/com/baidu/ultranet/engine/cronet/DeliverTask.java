/*
 * Runs on the dispatcher's executor once a response has started and hands the listener the
 * response-info bundle together with a reader over the body source. The reader returns each chunk
 * as a Bundle. A chunk whose read count is below the requested count is taken as the last one: the
 * task's extras, timing costs, redirect URLs, route endpoint and received-byte total are added to
 * it, and the reader closes itself. If delivery throws, the error is stored on the task and the
 * request is cancelled; the listener reference is cleared in every case.
 */
package com.baidu.ultranet.engine.cronet;

import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;

import com.baidu.ultranet.remote.ResultListener;
import com.baidu.ultranet.engine.cronet.util.BundleWriter;
import com.baidu.ultranet.engine.cronet.util.ResponseParser;
import com.baidu.ultranet.extent.log.Timeline;
import com.baidu.ultranet.internal.Util;

import okio.BufferedSource;

final class DeliverTask implements Runnable {
    final RequestTask task;
    final BufferedSource source;
    final Bundle bundle;

    DeliverTask(RequestTask task, BufferedSource source, Bundle bundle) {
        this.task = task;
        this.source = source;
        this.bundle = bundle;
    }

    @Override
    public void run() {
        try {
            ResponseParser.ParserReader body = new ResponseParser.ParserReader(source) {
                @Override
                public Bundle read(byte[] buffer, int offset, int count) throws RemoteException {
                    Bundle bundle = super.read(buffer, offset, count);
                    long totalReadSize = ResponseParser.getReadCount(bundle);
                    // A read that filled the requested count means more body may follow. A shorter
                    // one ends the body, and the trailing fields below are attached only to that
                    // bundle.
                    if (totalReadSize >= count) { // Unfinished
                        return bundle;
                    }
                    // task finish
                    BundleWriter.putExtras(task.responseExtras, bundle);
                    // time line
                    Timeline timeline = task.timeline;
                    // The chunk bundle may be null, so each addition checks it.
                    if (bundle != null && timeline != null) {
                        bundle.putLong("dns_cost", timeline.getDnsCost());
                        bundle.putLong("conn_cost", timeline.getConnectCost());
                        bundle.putLong("ssl_cost", timeline.getSslCost());
                        bundle.putLong("send_cost", timeline.getSendCost());
                    }
                    // response redirectionUrls
                    BundleWriter.putRedirectUrls(task.redirectUrls, bundle);
                    // endpoint
                    String endpoint = task.routeEndpoint;
                    if (bundle != null && !TextUtils.isEmpty(endpoint)) {
                        bundle.putString("request_route", endpoint);
                    }
                    // responseInfo was set by onResponseStarted before this task was queued, and
                    // later callbacks keep updating it.
                    long byteSendCounts = task.responseInfo.getReceivedBytesCount();
                    if (bundle != null) {
                        bundle.putLong("response_total_bytes", byteSendCounts);
                    }
                    Util.closeQuietly(this);
                    return bundle;
                }
            };
            ResultListener listener = task.listener;
            if (listener != null) {
                listener.onResult(bundle, body);
            }
        } catch (Throwable e) {
            // A Throwable that is not an Exception is wrapped, so task.exception always holds an
            // Exception. cancel() then wakes any reader waiting on the body.
            task.exception = (e instanceof Exception) ? (Exception) e : new Exception(e);
            e.printStackTrace();
            task.cancel();
        } finally {
            // Runs whether or not onResult threw, so the task drops its listener once delivery has
            // been tried.
            task.listener = null;
        }
    }
}
