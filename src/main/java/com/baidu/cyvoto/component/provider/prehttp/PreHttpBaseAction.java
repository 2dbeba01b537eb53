/*
 * Wraps a delegate MApiProvider so that requests can be sent ahead of time and their results
 * handed to the page that later asks for the same request. A call with neither a callback nor a
 * context counts as a pre-send. A PreHttpRecord is cached in the shared static pendingRequests
 * map, keyed by component ID and then by callback prefix, and is sent through the delegate as its
 * own callback. A later real call is compared with the cached records by the matcher. On a match,
 * the record takes the real callback and either posts the stored result at once or forwards it
 * when it arrives. Aborting clears the cache, and the whole path is bypassed when PreHttpHelper
 * reports the feature disabled.
 */
package com.baidu.cyvoto.component.provider.prehttp;

import android.os.Handler;
import android.os.Looper;
import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action.ResultCallback;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.lifecycle.MApiProvider;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.cyvoto.component.provider.prehttp.match.DefaultPreHttpMatcher;
import com.baidu.cyvoto.component.provider.prehttp.match.PreHttpMatcher;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.util.Profiler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 预发请求执行器。<br/>
 * 实现流程：在一组执行器的外层包裹一层
 */
public abstract class PreHttpBaseAction extends MApiProvider {
    /** 缓存预发的请求 */
    private static final Map<String, Map<String, List<PreHttpRecord>>> pendingRequests =
            new ArrayMap<>(16);
    /**
     * Static handler on the main looper, used by bindCallback to deliver a result that has already
     * arrived on the main thread.
     */
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each instance compares cached and new request JSON with the default matcher; matchPending is
     * its only reader.
     */
    private PreHttpMatcher matcher = new DefaultPreHttpMatcher();

    /**
     * getDelegate runs here before any subclass field initializers, so it must produce its
     * delegate without relying on them. If it returns null, no request handler is set.
     */
    public PreHttpBaseAction() {
        MApiProvider delegate = getDelegate();
        if (delegate != null) {
            delegate.setRequestHandler(this);
        }
    }
    /**
     *
     * 具体子类中的代理执行器中要初始化获得，前提是必须保证代理和当前类是同一个请求执行器
     *
     * @return 具体请求执行代理器
     */
    protected abstract MApiProvider getDelegate();

    @Override
    public void abortRequests(HostContext fromCompContext) {
        MApiProvider delegate = getDelegate();
        // The delegate is fetched again on every abort rather than cached.
        dispatch(fromCompContext, delegate);
    }

    /**
     * 取消来源容器的请求，预发开启时同时清理预发缓存
     *
     * @param fromCompContext  来源容器
     * @param delegate         代理处理器
     */
    protected void dispatch(HostContext fromCompContext, MApiProvider delegate) {
        // With no delegate, nothing is aborted and the pre-send cache is left untouched.
        if (delegate != null) {
            try {
                // 取消正式请求
                delegate.abortRequests(fromCompContext);
                // 取消预发请求
                if (PreHttpHelper.isEnabled()) {
                    // Records are detached before the pre-sent requests are aborted. The cache is
                    // cleared for every host, not only for the host of fromCompContext, but a
                    // record that another page has bound keeps its callback.
                    // Pre-sent requests are issued with a null context (see sendGet), so this
                    // abort targets that context; it is skipped while a bound record still waits.
                    if (!flushPending(fromCompContext)) {
                        delegate.abortRequests(null);
                    }
                }
            } catch (Exception e) {
                // Exceptions from either abort are printed and swallowed, so abortRequests never
                // throws.
                e.printStackTrace();
            }
        }
    }

    /** 取消网络请求时要清理所有的预发缓存；返回是否还有其他页面已绑定、等待结果的预发请求 */
    private boolean flushPending(HostContext fromCompContext) {
        boolean waiting = false;
        for (Map.Entry<String, Map<String, List<PreHttpRecord>>> entry : pendingRequests.entrySet()) {
            if (entry.getValue() != null) {
                for (Map.Entry<String, List<PreHttpRecord>> iterator : entry.getValue().entrySet()) {
                    List<PreHttpRecord> list = iterator.getValue();
                    if (list != null && !list.isEmpty()) {
                        for (PreHttpRecord record : list) {
                            // A record counts as waiting only when it has a callback and belongs
                            // to a different context. Unbound records and this page's own records
                            // are detached below.
                            if (record.callback != null && record.context != fromCompContext) {
                                waiting = true;
                                continue;
                            }
                            // bindCallback(null, null) clears callback and context and returns
                            // false without posting, because posting needs a non-null callback.
                            record.bindCallback(null, null);// 取消请求时把所有还未绑定callback的都赋空callback
                        }
                    }
                }
            }
        }
        // The whole cache is dropped even when waiting is true. A surviving bound record still
        // holds its callback, so its onResult forwards the result; its release then finds no list
        // to remove itself from.
        pendingRequests.clear();
        return waiting;
    }

    @Override
    public void sendGet(final HostContext fromCompContext, final JSONObject jsonObject,
                            final ResultCallback resultCallback, boolean isNa, Component component, String callbackPrefix) {
        MApiProvider delegate = getDelegate();
        // 没有预发，则不进行预发拦截
        if (!PreHttpHelper.isEnabled()) {
            if (delegate != null) {
                delegate.sendGet(fromCompContext, jsonObject, resultCallback, isNa, component, callbackPrefix);
            }
            return;
        }

        // Records are filed under the component's ID. This line needs a non-null component, while
        // the disabled path above never reads it.
        String host = component.getID();
        // Any call with a callback or a context is a real request; only a call with both null is a
        // pre-send. A context with no callback still goes through matchPending.
        if (null != resultCallback || (null == resultCallback && fromCompContext != null)) {
            // 不是预发请求，走普通流程
            if (!matchPending(fromCompContext, host, callbackPrefix, jsonObject, resultCallback)) {
                if (delegate != null) {
                    delegate.sendGet(fromCompContext, jsonObject, resultCallback, isNa, component, callbackPrefix);
                }
            }
        } else {// 预发请求
            // The record itself becomes the delegate's callback, so the pre-sent result lands in
            // PreHttpRecord.onResult.
            PreHttpRecord future = createRecord(host, callbackPrefix);
            // Caching before sending lets a matching real request made while the pre-send is in
            // flight find the record and bind to it.
            enqueue(future, host, callbackPrefix, jsonObject);
            if (delegate != null) {
                delegate.sendGet(null, jsonObject, future, isNa, component, callbackPrefix);
            }
        }
    }

    /**
     * Same flow as sendGet, using POST on the delegate. Both methods share one static cache, so
     * GET and POST pre-sends for the same host and prefix sit in one list.
     */
    @Override
    public void sendPost(final HostContext fromCompContext, final JSONObject jsonObject,
                            final ResultCallback resultCallback, boolean isNa, Component component, String callbackPrefix) {
        MApiProvider delegate = getDelegate();
        // 没有预发，则不进行预发拦截
        if (!PreHttpHelper.isEnabled()) {
            if (delegate != null) {
                delegate.sendPost(fromCompContext, jsonObject, resultCallback, isNa, component, callbackPrefix);
            }
            return;
        }

        String host = component.getID();
        if (null != resultCallback || (null == resultCallback && fromCompContext != null)) {
            // 不是预发请求，走普通流程
            if (!matchPending(fromCompContext, host, callbackPrefix, jsonObject, resultCallback)) {
                if (delegate != null) {
                    delegate.sendPost(fromCompContext, jsonObject, resultCallback, isNa, component, callbackPrefix);
                }
            }
        } else {
            PreHttpRecord future = createRecord(host, callbackPrefix);
            enqueue(future, host, callbackPrefix, jsonObject);
            if (delegate != null) {
                delegate.sendPost(null, jsonObject, future, isNa, component, callbackPrefix);
            }
        }
    }

    /**
     * 创建预发请求记录
     *
     * @param host               请求路由地址
     * @param callbackPrefix     回调前缀
     * @return 预发请求记录
     */
    protected PreHttpRecord createRecord(String host, String callbackPrefix) {
        // Overridable hook that lets a subclass cache its own PreHttpRecord subtype.
        return new PreHttpRecord(host, callbackPrefix);
    }

    /**
     * 新发预发请求放入缓存
     *
     * @param future          请求回调
     * @param host            请求路由地址
     * @param callbackPrefix  回调前缀
     * @param request         请求
     */
    private PreHttpRecord enqueue(PreHttpRecord future, String host, String callbackPrefix,
                                   JSONObject request) {
        // Keeps the pre-sent JSON on the record for later matcher comparisons. The inner map and
        // list are created on first use, and records under one key stay in send order.
        future.setRequestJson(request);
        Map<String, List<PreHttpRecord>> map = pendingRequests.get(host);// 将请求放入预发队列
        if (map == null) {
            map = new ArrayMap<>();
            pendingRequests.put(host, map);
        }

        List<PreHttpRecord> list = map.get(callbackPrefix);
        if (list == null) {
            list = new ArrayList<>(2);
            map.put(callbackPrefix, list);
        }

        list.add(future);
        return future;
    }

    /**
     * 匹配请求是否是预发请求，是，则绑定回调
     *
     * @param fromCompContext    请求容器
     * @param host               主机地址
     * @param callbackPrefix     数据回调前缀
     * @param request            请求数据
     * @param callback           数据回调
     * @return 是否匹配请求
     */
    private boolean matchPending(HostContext fromCompContext, String host,
                                   String callbackPrefix, JSONObject request, ResultCallback callback) {
        // The first cached record with no bound callback whose request matches is taken. True means the caller does not
        // send the real request. If the result already arrived, it is posted now and the record
        // leaves the cache. Otherwise the record stays cached until its onResult forwards the
        // result and releases it.
        if (Profiler.sEnable) {
            Profiler.beginSection("PreHttpBaseAction.matchPreHttpRequest");
        }

        Map<String, List<PreHttpRecord>> map = pendingRequests.get(host);
        if (map != null) {
            List<PreHttpRecord> list = map.get(callbackPrefix);
            if (list != null && !list.isEmpty()) {
                Iterator<PreHttpRecord> iterator = list.iterator();
                while (iterator.hasNext()) {
                    PreHttpRecord future = iterator.next();
                    // Records already bound to a callback are skipped, and the earliest unbound
                    // record in send order that matches is taken.
                    if (future.callback == null && matcher.matches(future.getRequestJson(), request)) {
                        if (Profiler.sEnable) {
                            Profiler.endSection("PreHttpBaseAction.matchPreHttpRequest");
                        }
                        if (PreHttpHelper.isDebugMode())
                            PreHttpHelper.showDebugToast("PreHttp matched! :)");
                        // A caller with a context but a null callback binds nothing, so the record
                        // stays unbound and can match again later.
                        boolean bound = future.bindCallback(callback, fromCompContext);
                        if (bound) {
                            iterator.remove();
                        }
                        return true;
                    } else {
                        // Shown only when the last record in the list fails, and a bound last
                        // record counts as failing. The toast therefore appears even if an earlier
                        // record was merely bound.
                        if (!iterator.hasNext()) {// 最后一个
                            if (PreHttpHelper.isDebugMode())
                                PreHttpHelper.showDebugToast("PreHttp not match! Use Charles to check the detail request info");
                        }
                    }
                }
            }
        }
        if (Profiler.sEnable) {
            Profiler.endSection("PreHttpBaseAction.matchPreHttpRequest");
        }
        return false;
    }

    @Override
    public void onRequestFailed(MApiRequest mapiRequest, MApiResponse mapiResponse) {
        // If the callback found for this request is a pre-send record, the raw request, the
        // response and a false outcome are stored on it before the superclass runs. reportLanded
        // and a later bindCallback can then use them.
        ResultCallback callback = findCallback(mapiRequest);
        if (callback != null) {
            if (callback instanceof PreHttpRecord) {
                PreHttpRecord record = (PreHttpRecord) callback;
                record.mapiRequest = mapiRequest;
                record.mapiResponse = mapiResponse;
                record.succeeded = false;
            }
        }
        super.onRequestFailed(mapiRequest, mapiResponse);
    }

    @Override
    public void onRequestFinish(MApiRequest mapiRequest, MApiResponse mapiResponse) {
        // Same as onRequestFailed, but the record is marked as succeeded.
        ResultCallback callback = findCallback(mapiRequest);
        if (callback != null) {
            if (callback instanceof PreHttpRecord) {
                PreHttpRecord record = (PreHttpRecord) callback;
                record.mapiRequest = mapiRequest;
                record.mapiResponse = mapiResponse;
                record.succeeded = true;
            }
        }
        super.onRequestFinish(mapiRequest, mapiResponse);
    }

    /**
     * 改装过的回调，方便封装预发系统中的回调绑定请求结果和展示请求结果
     */
    public static class PreHttpRecord implements ResultCallback {
        /** 回调 */
        private ResultCallback callback;
        /** 网络请求结果 */
        private ActionResult response;
        /** 网络请求 */
        private JSONObject requestJson;
        /** 请求路由地址 */
        private String host;
        /** 请求回调前缀 */
        private String page;
        /** 所属页面 */
        private HostContext context;
        /** 路由请求 */
        private MApiRequest mapiRequest;
        /** 路由响应 */
        private MApiResponse mapiResponse;
        /** 是否请求成功 */
        private boolean succeeded;

        /**
         * host and page are the two keys under which enqueue files the record. release looks the
         * record up by them, so they must equal the keys used at enqueue.
         */
        public PreHttpRecord(String host, String page) {
            this.host = host;
            this.page = page;
        }

        public void setRequestJson(JSONObject o) {
            requestJson = o;
        }

        public JSONObject getRequestJson() {
            return this.requestJson;
        }

        @Override
        public void onResult(ActionResult result) {
            response = result;
            if (callback != null) {
                callback.onResult(result);
                reportLanded(context, mapiRequest, mapiResponse, succeeded);
                this.release();
            }
        }

        /**
         * Sets context and callback even when future is null. With a context, the page monitor
         * records mapiRequest, which may still be null if the request has not finished. Returns
         * true only when a result is already stored and future is non-null. The result is then
         * posted to the main thread and reported right away, so the monitor sees the response
         * before the page callback runs.
         */
        public boolean bindCallback(final ResultCallback future, final HostContext context) {
            this.context = context;
            callback = future;
            if (null != context) {
                PageLoadMonitor monitor = context.getPageLandedMonitor();
                if (null != monitor) monitor.recordRequest(mapiRequest);
            }
            if (null != response && null != future) {// 之前的请求先返回，绑定callback就自行接收数据了
                sMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (Profiler.sEnable) Profiler.milestone("PreHttpBaseAction.postResult");
                        future.onResult(response);
                    }
                });
                reportLanded(context, mapiRequest, mapiResponse, succeeded);
                return true;
            }
            return false;
        }

        /**
         * Records the response on the page's monitor. Nothing happens when context or its monitor
         * is null, as for a pre-send never bound to a page.
         */
        protected void reportLanded(HostContext context, MApiRequest request, MApiResponse response,
                                    boolean succeeded) {
            if (null != context) {
                PageLoadMonitor monitor = context.getPageLandedMonitor();
                if (null != monitor) monitor.recordResponse(request, response);
            }
        }

        /**
         * Unbinds the record and removes it from its host/page list if it is still cached. After
         * flushPending has cleared the map, only the callback is dropped.
         */
        public void release() {
            callback=null;
            Map<String, List<PreHttpRecord>> map = pendingRequests.get(host);
            if (map != null) {
                List<PreHttpRecord> records = map.get(page);
                if (records != null && !records.isEmpty()) {
                    records.remove(this);
                }
            }
        }
    }
}
