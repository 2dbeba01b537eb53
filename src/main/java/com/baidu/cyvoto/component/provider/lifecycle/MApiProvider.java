/*
 * Sends HTTP GET and POST requests for actions and routes each result back to the caller's
 * ResultCallback. A start method builds the request from a JSON description (url, headers, params
 * or body, respType, cacheType, primary). It records the callback and a RequestState in static
 * maps keyed by request and in a per-HostContext list, then hands the request to jsHttpService
 * when jshttp is true and to mapiService otherwise. The service reports back through the
 * MApiRequestHandler methods, which look up the stored callback, deliver the result or error, tag
 * stats and drop the bookkeeping. The maps are static and shared by every instance, so
 * abortRequests and the priority helpers see requests started by any subclass for the same
 * HostContext.
 */
package com.baidu.cyvoto.component.provider.lifecycle;

import android.os.SystemClock;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.Action.ResultCallback;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.monitor.PageLoadMonitor;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.tuan.core.dataservice.HttpServiceConfig;
import com.baidu.tuan.core.dataservice.StringInputStream;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiFormInputStream;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiRequestHandler;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.Priority;
import com.baidu.tuan.core.dataservice.mapi.impl.BasicMApiRequest;
import com.baidu.tuan.core.dataservice.mapi.impl.DefaultMApiService;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.WrapInputStream;

import java.io.InputStream;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public abstract class MApiProvider extends Action implements MApiRequestHandler {
    /**
     * Callbacks of requests sent with jshttp true, through jsHttpService; an entry is removed when
     * its request finishes or fails, or when its context is aborted.
     */
    private static final Map<MApiRequest, ResultCallback> mapiCallbacks = new ArrayMap<MApiRequest, ResultCallback>();

    /**
     * State of each jshttp request, kept from start until removeRequest or abortRequests;
     * isPending, findContext and the urgent priority filter read it.
     */
    private static final Map<MApiRequest, RequestState> mapiStates = new ArrayMap<MApiRequest, RequestState>();

    private static final String TAG = MApiProvider.class.getSimpleName();

    /**
     * jshttp requests grouped by the page context that started them, so abortRequests can cancel a
     * whole page and the priority helpers can count per page.
     */
    private static final Map<HostContext, List<MApiRequest>> mapiRequestsByContext = new ArrayMap<HostContext, List<MApiRequest>>();
    /**
     * These na maps mirror the jshttp ones for requests sent with jshttp false through
     * mapiService.
     */
    private static final Map<MApiRequest, ResultCallback> naCallbacks = new ArrayMap<MApiRequest, ResultCallback>();

    private static final Map<MApiRequest, RequestState> naStates = new ArrayMap<MApiRequest, RequestState>();

    private static final Map<HostContext, List<MApiRequest>> naRequestsByContext = new ArrayMap<HostContext, List<MApiRequest>>();

    /**
     * Both services are looked up once in the constructor through the create methods, which
     * subclasses may override.
     */
    private final MApiService jsHttpService;

    private final MApiService mapiService;

    /**
     * Optional extra listener; the handler callbacks forward to it before this class does its own
     * lookup and delivery.
     */
    private MApiRequestHandler handler;

    public MApiProvider() {
        jsHttpService = createJsHttpService();
        mapiService = createMapiService();
    }

    public void setRequestHandler(MApiRequestHandler handler) {
        this.handler = handler;
    }

    protected MApiService createMapiService() {
        return (MApiService) ServiceManager2.getInstance().getService("mapi");
    }

    protected MApiService createJsHttpService() {
        return (MApiService) ServiceManager2.getInstance().getService("jshttp");
    }

    /**
     * Searches the jshttp callbacks first, then the na ones; returns null for a null request or
     * for one that has already finished, failed or been aborted.
     */
    public static ResultCallback findCallback(MApiRequest request) {
        ResultCallback callback;
        if (request == null) return null;
        if (mapiCallbacks != null) {
            callback = mapiCallbacks.get(request);
            if (callback != null) return callback;
        }
        if (naCallbacks != null) {
            callback = naCallbacks.get(request);
            if (callback != null) return callback;
        }
        return null;
    }

    /**
     * Cancels every request tracked for the page: jshttp ones through jsHttpService, na ones
     * through mapiService. Callback and state entries are removed for each request, so a late
     * finish or fail finds no callback and calls nothing back.
     */
    public void abortRequests(HostContext hostContext) {
        final List<MApiRequest> list = mapiRequestsByContext.get(hostContext);
        if (list != null) {
            // 一个页面的退出则取消该页面关联的所有请求，最小力度只能到页面。对于取消依赖关系的请求，调用取消接口进行取消。

            for (MApiRequest request : list) {
                // Report requests are left running on the network but still lose their callback
                // and state below.
                if (!PriorityHelper.isReportRequest(request)) {
                    jsHttpService.abort(request, this, true);
                }
                mapiCallbacks.remove(request);
                mapiStates.remove(request);
                Log.d(TAG, "release remove: " + request.hashCode());
            }
            // The list is dropped only after the loop, since the loop iterates over it.
            mapiRequestsByContext.remove(hostContext);
        }

        final List<MApiRequest> naList = naRequestsByContext.get(hostContext);
        if (naList != null) {
            for (MApiRequest request : naList) {
                // 一个页面的退出则取消该页面关联的所有请求，最小力度只能到页面。对于取消依赖关系的请求，调用取消接口进行取消。
                mapiService.abort(request, this, true);
                naCallbacks.remove(request);
                naStates.remove(request);
                Log.d(TAG, "release remove: " + request.hashCode());
            }
            naRequestsByContext.remove(hostContext);
        }
    }

    /**
     * Demotes every request of the page whose priority is above LOW to LOW; setPriorityFor makes
     * this a no-op when OkHttp is not in use.
     */
    protected final void lowerPriority(HostContext hostContext) {
        PriorityHelper.setPriorityFor(hostContext, Priority.LOW, new RequestFilter() {
            @Override
            public boolean matches(MApiRequest request) {
                return request != null && request.priority().higherThan(Priority.LOW);
            }
        });
    }

    protected final void limitPriority(HostContext hostContext) {
        // high priority maximum two in parallel
        final AtomicInteger highCount = new AtomicInteger(PriorityHelper.countRequests(hostContext, PriorityHelper.highFilter));
        PriorityHelper.setPriorityFor(hostContext, Priority.HIGH, new RequestFilter() {
            @Override
            public boolean matches(MApiRequest request) {
                int count = highCount.get();
                if (request != null && count < 2) {
                    if (request.priority().lowerThan(Priority.HIGH)) {
                        highCount.set(count + 1);
                        return true;
                    }
                }
                return false;
            }
        });

        // urgent priority maximum one in parallel
        final AtomicInteger urgentCount = new AtomicInteger(PriorityHelper.countUrgent(hostContext));
        // Starts from the number of requests above HIGH and promotes the first primary request
        // met, jshttp or na, to URGENT only if that number is still below one.
        PriorityHelper.setPriorityFor(hostContext, Priority.URGENT, new RequestFilter() {
            @Override
            public boolean matches(MApiRequest request) {
                int count = urgentCount.get();
                if (request != null && count < 1) {
                    RequestState state = mapiStates.get(request);
                    if (state == null) {
                        state = naStates.get(request);
                    }
                    if (state != null && state.primary) {
                        urgentCount.set(count + 1);
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    /**
     * True from the moment a start method registers the request until removeRequest or
     * abortRequests drops its state.
     */
    public static boolean isPending(MApiRequest request) {
        return mapiStates.containsKey(request) || naStates.containsKey(request);
    }

    @Override
    public void onRequestStart(MApiRequest request) {
        // The page monitor sees the request before the extra handler and before the start time is
        // taken.
        final HostContext ctx = findContext(request);
        if (ctx != null && ctx.getPageLandedMonitor() != null) {
            ctx.getPageLandedMonitor().recordRequest(request);
        }
        if (handler != null) {
            handler.onRequestStart(request);
        }

        // Looks in the jshttp states first, then the na ones; start is read later by
        // onRequestFinish to log the HTTP duration.
        RequestState state = mapiStates.get(request);
        if (state == null) {
            state = naStates.get(request);
        }
        state.start = System.nanoTime();
        Log.d(TAG, "timeline http start");
    }

    @Override
    public void onRequestProgress(MApiRequest request, int count, int total) {
        if (handler != null) {
            handler.onRequestProgress(request, count, total);
        }
    }

    @Override
    public void onRequestFinish(MApiRequest request, MApiResponse response) {
        // Declared outside the try so the finally block can pass the context to removeRequest.
        ResultCallback callback = null;
        HostContext context = null;
        try {
            context = findContext(request);
            if (context != null) {
                PageLoadMonitor monitor = context.getPageLandedMonitor();
                if (monitor != null) {
                    monitor.recordResponse(request, response);
                }
            }

            if (handler != null) {
                handler.onRequestFinish(request, response);
            }

            Component component = null;
            String scheme = null;
            long convertStart;
            long convertEnd;
            // Removing the callback means a repeated finish for the same request calls nothing
            // back; the state stays in its map until the finally block so component and scheme can
            // still be read.
            callback = mapiCallbacks.remove(request);
            if (callback != null) {
                final RequestState state = mapiStates.get(request);
                component = state.component;
                scheme = state.scheme;
                convertStart = SystemClock.elapsedRealtime();
                // The service result is cast to String and trimmed; respType "text" delivers it
                // with data mode 1, any other respType with the plain success form.
                final String result = ((String) response.result()).trim();

                callback.onResult(state.respType.equals("text") ? ActionResult.successWithDataMode(result, 1) : ActionResult.successWithData(result));
                convertEnd = SystemClock.elapsedRealtime();
                // The convert duration covers building and delivering the result in ms; the http
                // duration divides the nanoTime difference by 1,000,000, so 250,000,000 ns logs
                // 250.
                Log.d(TAG, "timeline json convert duration:" + (convertEnd - convertStart)
                        + " http duration:" + (System.nanoTime() - state.start) / 1000000);
            } else {
                callback = naCallbacks.remove(request);
                if (callback != null) {
                    RequestState naState = naStates.get(request);
                    component = naState.component;
                    scheme = naState.scheme;
                    final String string = ((String) response.result()).trim();

                    callback.onResult(naState.respType.equals("text") ? ActionResult.successWithDataMode(string, 1) : ActionResult.successWithData(string));

                    Log.d(TAG, "finish (MApi), handler callback " + request.hashCode());
                }
            }

            // Stats are tagged only when both a component and a non-empty scheme were passed to
            // the start method.
            if (component != null && !TextUtils.isEmpty(scheme)) {
                DefaultMApiService.Session session = request.session();
                if (session != null) {
                    session.setStatActionExt(component.getID());
                    session.addStatExtraData("compv", component.getVersion());
                    session.addStatExtraData("comppage", scheme);
                    session.addStatExtraData("compid", component.getID());
                }
            }
        } finally {
            // Runs even if a callback throws, so the request does not stay registered as pending.
            removeRequest(context, request);
        }
    }

    @Override
    public void onRequestFailed(MApiRequest request, MApiResponse response) {
        ResultCallback callback = null;
        HostContext context = null;
        try {
            if (handler != null) {
                handler.onRequestFailed(request, response);
            }

            callback = mapiCallbacks.remove(request);

            // errNo stays -1 unless the error is an MApiMsg; whenever it ends up -1 the caller
            // gets code 10011 with the default message instead of any MApiMsg text.
            long errNo = -1;
            String errMsg = "网络不给力.....";
            if (response.error() instanceof MApiMsg) {
                errNo = ((MApiMsg) response.error()).getErrorNo();
                errMsg = ((MApiMsg) response.error()).getErrorMsg();
            }
            ActionResult actionResult;
            if (-1 == errNo) {
                actionResult = ActionResult.createError(10011L, "网络不给力.....");
            } else {
                actionResult = ActionResult.createError(errNo, errMsg);
            }
            // Unlike onRequestFinish, the context is looked up after the callback is removed;
            // findContext reads the states, which are still present at this point.
            context = findContext(request);
            if (context != null) {
                PageLoadMonitor monitor = context.getPageLandedMonitor();
                if (monitor != null) {
                    monitor.recordResponse(request, response);
                }
            }

            Component component = null;
            String scheme = null;
            if (callback != null) {
                callback.onResult(actionResult);
                if (response.error() != null) {
                    Log.e(TAG, response.error().toString());
                }

                // State of the jshttp request, still present because removeRequest runs only in
                // the finally block.
                final RequestState state = mapiStates.get(request);
                component = state.component;
                scheme = state.scheme;
            } else {
                callback = naCallbacks.remove(request);
                if (callback != null) {
                    callback.onResult(actionResult);
                    if (response.error() != null) {
                        Log.e(TAG, response.error().toString());
                    }
                }

                // Also reached when neither map had a callback; with no na state the method
                // returns early, and the finally block still runs removeRequest.
                final RequestState state = naStates.get(request);
                if (state == null) {
                    return;
                }

                component = state.component;
                scheme = state.scheme;
            }

            if (component != null && !TextUtils.isEmpty(scheme)) {
                // ip stays empty when the request has no session; statusCode is the response
                // status as text.
                String ip = "", statusCode = "" + response.statusCode();
                DefaultMApiService.Session session = request.session();
                if (session != null) {
                    ip = session.dnsrIp;

                    session.setStatActionExt(component.getID());
                    session.addStatExtraData("compv", component.getVersion());
                    session.addStatExtraData("comppage", scheme);
                    session.addStatExtraData("compId", component.getID());
                }
                Log.d(TAG, "[stat] req failed compid:" + component.getID() + ", compv:" + component.getVersion() + ", comppage:" + scheme + ", url:" + request.url() + "," +
                        "dnsrip:" + ip + ",status:" + statusCode);
            }
        } finally {
            removeRequest(context, request);
        }

    }

    /**
     * Removes the state from whichever family holds it and the request from that family's list for
     * the given context; does nothing when neither holds the state, for example after
     * abortRequests has cleared it.
     */
    private void removeRequest(HostContext context, MApiRequest request) {
        if (request != null) {
            RequestState state = mapiStates.remove(request);
            if (state != null) {
                List<MApiRequest> list = mapiRequestsByContext.get(context);
                if (list != null && !list.isEmpty()) {
                    list.remove(request);
                }
            } else {
                state = naStates.remove(request);
                if (state != null) {
                    List<MApiRequest> list = naRequestsByContext.get(context);
                    if (list != null && !list.isEmpty()) {
                        list.remove(request);
                    }
                }
            }
        }
    }

    /**
     * Builds a GET request: headers go into a header list and params into the URL query, the cache
     * type comes from the JSON, then the request is prioritized, registered and dispatched.
     */
    protected void startGetRequest(final HostContext context, JSONObject obj, final ResultCallback callback, boolean jshttp, Component com, String scheme) {

        final RequestState state = new RequestState(context, obj);
        state.component = com;
        state.scheme = scheme;

        JSONObject headsObj = obj.optJSONObject("headers");
        List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
        if (headsObj != null) {
            Iterator<String> ite = headsObj.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                nvpList.add(new BasicNameValuePair(key, headsObj.opt(key).toString()));
            }
        }
        // Without OkHttp every request asks the server to close the connection after the response.
        if (!HttpServiceConfig.getInstance().useOkHttp()) {
            // 添加一个默认的非复用的 Header
            nvpList.add(new BasicNameValuePair("Connection", "Close"));
        }

        JSONObject paramsObj = obj.optJSONObject("params");
        Map<String, Object> paramsMap = null;
        if (paramsObj != null) {
            paramsMap = new ArrayMap<String, Object>();
            Iterator<String> ite = paramsObj.keys();
            // 正常走urlEncode ；如果出现异常，则放弃urlEncode
            try {
                while (ite.hasNext()) {
                    String key = ite.next();
                    Object value = paramsObj.opt(key);
                    // Null and empty-string values are left out, so they never reach the URL.
                    if (value != null && !"".equals(value)) {

                        // URLEncoder.encode without a charset argument uses the platform default
                        // encoding.
                        paramsMap.put(key, URLEncoder.encode(String.valueOf(value)));
                    }
                }
            } catch (Exception e) {

                // On any exception the partly filled map is emptied and rebuilt from the raw
                // values, so either all params are encoded or none are.
                ite = paramsObj.keys();
                // 置空
                paramsMap.clear();

                while (ite.hasNext()) {
                    String key = ite.next();
                    Object value = paramsObj.opt(key);
                    if (value != null && !"".equals(value)) {

                        paramsMap.put(key, paramsObj.opt(key));
                    }
                }
            }

        }

        // Only na requests with a component get compId and compV added as query parameters; jshttp
        // requests are sent with the params as given.
        if (com != null && !jshttp) {
            if (paramsMap == null) {
                paramsMap = new ArrayMap<String, Object>(2);
            }
            paramsMap.put("compId", String.valueOf(com.getID()));
            paramsMap.put("compV", String.valueOf(com.getVersion()));
        }

        // state.url comes from the JSON "url" key; rewriteToHttps may upgrade its scheme before
        // the params are appended.
        String mapiUrl = rewriteToHttps(com, state.url);

        // No response class is passed; the handler methods later cast the result to String.
        MApiRequest mapiRequest = newRequest(
                com,
                appendParams(mapiUrl, paramsMap),
                "GET", null, parseCacheType(state.cacheType),
                null, nvpList);
        // Priority is set only when OkHttp is in use, and the counts cover requests already
        // registered for the page, not this one, which is added below. Example: a primary request
        // while none is above HIGH becomes URGENT; a non-primary one with two HIGH already present
        // becomes MEDIUM.
        if (mapiRequest != null && HttpServiceConfig.getInstance().useOkHttp()) {
            if (PriorityHelper.isReportRequest(mapiRequest)) {
                mapiRequest.setPriority(Priority.IDLE);
            } else if (state.primary && PriorityHelper.countUrgent(context) < 1) {
                // limit requests to 1 in parallel
                mapiRequest.setPriority(Priority.URGENT);
            } else if (PriorityHelper.countRequests(context, PriorityHelper.highFilter) < 2) {
                // limit requests to 2 in parallel
                mapiRequest.setPriority(Priority.HIGH);
            } else {
                mapiRequest.setPriority(Priority.MEDIUM);
            }
        }

        // Callback, state and list entry are all stored before dispatch so the handler methods can
        // find them even if the service calls back right away.
        if (jshttp) {
            mapiCallbacks.put(mapiRequest, callback);
            mapiStates.put(mapiRequest, state);
            List<MApiRequest> list = mapiRequestsByContext.get(context);
            if (list == null) {
                list = new ArrayList<MApiRequest>();
                mapiRequestsByContext.put(context, list);
            }
            list.add(mapiRequest);
            // 由当前jsService发起请求
            dispatchByComponent(com, jsHttpService, mapiRequest, jshttp);
        } else {
            naCallbacks.put(mapiRequest, callback);
            naStates.put(mapiRequest, state);
            List<MApiRequest> list = naRequestsByContext.get(context);
            if (list == null) {
                list = new ArrayList<MApiRequest>();
                naRequestsByContext.put(context, list);
            }
            list.add(mapiRequest);
            dispatchByComponent(com, mapiService, mapiRequest, jshttp);
        }
    }

    /**
     * Builds a POST request whose body is either a raw body string or a form built from params,
     * then prioritizes, registers and dispatches it like startGetRequest.
     */
    protected void startPostRequest(final HostContext context, JSONObject obj,
                                    final ResultCallback callback, boolean jshttp, Component com, String scheme) {

        RequestState state = new RequestState(context, obj);
        state.component = com;
        state.scheme = scheme;

        JSONObject headsObj = obj.optJSONObject("headers");
        List<NameValuePair> nvpList = new ArrayList<NameValuePair>();
        if (headsObj != null) {
            Iterator<String> ite = headsObj.keys();
            while (ite.hasNext()) {
                String key = ite.next();
                nvpList.add(new BasicNameValuePair(key, headsObj.opt(key).toString()));
            }
        }
        if (!HttpServiceConfig.getInstance().useOkHttp()) {
            // 添加一个默认的非复用的 Header
            nvpList.add(new BasicNameValuePair("Connection", "Close"));
        }


        // A missing Content-Type header makes opt return null, whose toString throws inside the
        // try and leaves isJson false; any value containing "json", in any letter case, sets it
        // true.
        boolean isJson = false;
        try {
            String headJsonType = null;
            if (headsObj != null) {
                headJsonType = headsObj.opt("Content-Type").toString();
            }
            if (headJsonType != null && headJsonType.toLowerCase().contains("json")) {
                Log.i(TAG, " -- post header 格式： " + headJsonType);
                isJson = true;
            }
        } catch (Exception e) {
        }

        MApiRequest mapiRequest;
        String body = obj.optString("body");
        JSONObject paramsObj = obj.optJSONObject("params");
        // A raw body is used only when there is no params object; when params exist they become
        // the form and the body is ignored.
        if (paramsObj == null && !TextUtils.isEmpty(body)) {
            String result = obj.optString("body");
            String[] tmpResult = null;
            // A non-JSON body is parsed as form pairs: "a=1&b=x%20y" gives [a, 1, b, x y], and "c"
            // with no "=" gives [c, ""]. If decoding throws, tmpResult is reset and the body is
            // sent as the raw string.
            if (!isJson && !TextUtils.isEmpty(result)) {
                try {
                    String[] pairArr = result.split("&");
                    tmpResult = new String[pairArr.length * 2];
                    for (int i = 0; i < pairArr.length; i++) {
                        String[] kvArr = pairArr[i].split("=");
                        tmpResult[i * 2] = kvArr[0];
                        if (kvArr.length == 1) {
                            tmpResult[i * 2 + 1] = "";
                        } else {
                            tmpResult[i * 2 + 1] = URLDecoder.decode(kvArr[1]);
                        }
                    }
                } catch (Exception e) {
                    tmpResult = null;
                }
            }
            // JSON bodies, and non-JSON bodies that failed to parse, are streamed unchanged.
            WrapInputStream stream = tmpResult != null ? new MApiFormInputStream(tmpResult) : new
                    StringInputStream(result);
            String mapiUrl = rewriteToHttps(com, state.url);
            // POST requests always use CacheType.DISABLED, whatever cacheType the JSON holds.
            mapiRequest = newRequest(com, mapiUrl, "POST",
                    stream, CacheType.DISABLED, null,
                    nvpList);
        } else {

            List<NameValuePair> psList = new ArrayList<NameValuePair>();

            if (paramsObj != null) {
                Iterator<String> ite = paramsObj.keys();
                while (ite.hasNext()) {
                    String key = ite.next();
                    // Unlike GET, every param value is sent, including empty ones, and values are
                    // not URL-encoded here.
                    psList.add(new BasicNameValuePair(key, paramsObj.opt(key).toString()));
                }
            }

            // As for GET, compId and compV are added only for na requests with a component.
            if (!jshttp) {
                if (com != null) {
                    psList.add(new BasicNameValuePair("compId", String.valueOf(com.getID())));
                    psList.add(new BasicNameValuePair("compV", String.valueOf(com.getVersion())));
                }
            }
            String mapiUrl = rewriteToHttps(com, state.url);
            mapiRequest = newRequest(com, mapiUrl, "POST",
                    new MApiFormInputStream(psList), CacheType.DISABLED, null, nvpList);
        }
        // Same priority rule as for GET: report requests IDLE, then URGENT, HIGH or MEDIUM by what
        // the page already holds.
        if (mapiRequest != null && HttpServiceConfig.getInstance().useOkHttp()) {
            if (PriorityHelper.isReportRequest(mapiRequest)) {
                mapiRequest.setPriority(Priority.IDLE);
            } else if (state.primary && PriorityHelper.countUrgent(context) < 1) {
                // limit requests to 1 in parallel
                mapiRequest.setPriority(Priority.URGENT);
            } else if (PriorityHelper.countRequests(context, PriorityHelper.highFilter) < 2) {
                // limit requests to 2 in parallel
                mapiRequest.setPriority(Priority.HIGH);
            } else {
                mapiRequest.setPriority(Priority.MEDIUM);
            }
        }
        // Registration happens before dispatch, for the same reason as in startGetRequest.
        if (jshttp) {
            mapiCallbacks.put(mapiRequest, callback);
            mapiStates.put(mapiRequest, state);
            // 收集请求
            List<MApiRequest> list = mapiRequestsByContext.get(context);
            if (list == null) {
                list = new ArrayList<MApiRequest>();
                mapiRequestsByContext.put(context, list);
            }
            list.add(mapiRequest);
            dispatchByComponent(com, jsHttpService, mapiRequest, jshttp);
        } else {
            naCallbacks.put(mapiRequest, callback);
            naStates.put(mapiRequest, state);
            // 收集请求
            List<MApiRequest> list = naRequestsByContext.get(context);
            if (list == null) {
                list = new ArrayList<MApiRequest>();
                naRequestsByContext.put(context, list);
            }
            list.add(mapiRequest);
            dispatchByComponent(com, mapiService, mapiRequest, jshttp);
        }
    }

    /**
     * Public entry points that only forward to the protected start methods, which subclasses may
     * override.
     */
    public void sendGet(final HostContext context, JSONObject obj,
                        final ResultCallback callback, boolean jshttp, Component com, String scheme) {
        startGetRequest(context, obj, callback, jshttp, com, scheme);
    }

    public void sendPost(final HostContext context, JSONObject obj,
                         final ResultCallback callback, boolean jshttp, Component com, String scheme) {

        startPostRequest(context, obj, callback, jshttp, com, scheme);
    }

    /**
     * 构造请求
     *
     * @param url      地址
     * @param method   Method
     * @param ins      Stream
     * @param ct       CacheType
     * @param respType ResponseType
     * @param headers  Header
     * @return MApiRequest
     */
    protected MApiRequest newRequest(Component component, String url, String method, InputStream ins, CacheType ct, Class<?> respType, List<NameValuePair> headers) {
        // Subclasses can override this to build a different request type; the component is not
        // used here.
        return new BasicMApiRequest(url, method, ins, ct, respType, headers);
    }

    /**
     * 利用MAPIService 进行真实的网络请求
     *
     * @param service mapiService
     * @param request mapiRequest
     * @param jsHttp  boolean
     */
    protected void execute(MApiService service, MApiRequest request, boolean jsHttp) {
        // The service reports back to this provider through the MApiRequestHandler methods.
        service.exec(request, this);
    }

    /**
     * Hook for components with a nop proxy; the base version sends the request directly through
     * execute.
     */
    protected void dispatch(MApiService service, MApiRequest request, boolean jsHttp) {
        execute(service, request, jsHttp);
    }

    /**
     * Components that report hasNopProxy go through dispatch; all others, and a null component, go
     * straight to execute.
     */
    private void dispatchByComponent(Component com, MApiService service, MApiRequest request, boolean jshttp) {
        if (com != null && com.hasNopProxy()) {
            dispatch(service, request, jshttp);
        } else {
            execute(service, request, jshttp);
        }
    }

    /**
     * Maps the cacheType string from the JSON: "predict" and "normal" both give PREDICT, and an
     * unknown or missing value falls back to DISABLED, as "disable" does.
     */
    private CacheType parseCacheType(String state) {
        if ("predict".equals(state)) {
            return CacheType.PREDICT;
        } else if ("normal".equals(state)) {
            return CacheType.PREDICT;
        } else if ("disable".equals(state)) {
            return CacheType.DISABLED;
        } else if ("critical".equals(state)) {
            return CacheType.CRITICAL;
        } else if ("persistent".equals(state)) {
            return CacheType.PERSISTENT;
        }

        return CacheType.DISABLED;
    }

    /**
     * 对uri拼接请求参数 【${API_URL}?paramKey=paramValue&paramKey2=paramValue2】
     *
     * @param source 源uri字符串
     * @param params 参数Map
     * @return 拼接后的字符串
     */
    private String appendParams(String source, Map<String, ?> params) {
        // An empty source yields an empty URL whatever the params are.
        if (TextUtils.isEmpty(source)) return "";
        StringBuilder url = new StringBuilder(source);
        // Even without params the URL gets a trailing "?" when it had none.
        if (params == null || params.isEmpty()) {
            if (!source.contains("?")) {
                url.append("?");
            }
            return url.toString();
        }

        if (!source.contains("?")) {
            url.append("?");
        }

        // Joins onto an existing query with "&" unless the URL already ends with "?".
        if (url.charAt(url.length() - 1) != '?') url.append("&");

        StringBuilder target = new StringBuilder();
        String value = null;
        for (String key : params.keySet()) {
            value = String.valueOf(params.get(key));
            if (value == null || value.equals("") || "null".equals(value)) {
                continue;
            }
            target.append("&").append(key).append("=").append(value);
        }

        // Each pair is prefixed with "&" and the first prefix is stripped; if every value was
        // skipped the URL keeps its trailing "?" or "&".
        return target.length() == 0 ? url.toString() : url.append(target.substring(1)).toString();
    }

    /**
     * 获取当前请求的（url）,和 component 的https 列表比对，是否要把将请求url 的
     * http 改成 https 走加密通道
     *
     * @param com
     * @param targetHttpApi
     * @return new targetHttpApi
     */
    public String rewriteToHttps(Component com, String targetHttpApi) {
        final String[] https = (com != null) ? com.getHttps() : null;
        if (https != null) {
            boolean replace = false;
            for (String host : https) {
                if (targetHttpApi.contains(host)) {
                    replace = true;

                    if (replace) {
                        break;
                    }
                }
            }

            if (replace && targetHttpApi.startsWith("http://")) {
                // replaceFirst changes only the leading "http", since the startsWith check
                // guarantees it is there.
                targetHttpApi = targetHttpApi.replaceFirst("http", "https");
            }
        }

        return targetHttpApi;
    }

    /**
     * 由mapiRequest来找到所关联的Context
     */
    public HostContext findContext(MApiRequest request) {
        // Like findCallback, searches jshttp states and then na states; returns null once the
        // request's state has been removed.
        if (request == null) return null;
        RequestState state;
        if (mapiStates != null) {
            state = mapiStates.get(request);
            if (state != null) {
                return state.context;
            }
        }
        if (naStates != null) {
            state = naStates.get(request);
            if (state != null) {
                return state.context;
            }
        }
        return null;
    }

    /**
     * Empty in the base; subclasses put their action logic here because doAction is final.
     */
    public void handleAction(HostContext ctx, JSONObject param, ResultCallback callback, Component component, String finalScheme) {
    }

    @Override
    public final void doAction(HostContext ctx, JSONObject param, ResultCallback callback, Component component, String finalScheme) {
        // The page monitor records the action parameters before the subclass handles them.
        PageLoadMonitor monitor = ctx == null ? null : ctx.getPageLandedMonitor();
        if (monitor != null) {
            monitor.recordData(param);
        }
        handleAction(ctx, param, callback, component, finalScheme);
    }

    /**
     * Per-request data read from the action JSON plus the component, scheme and start time; filled
     * by the start methods and read by the handler callbacks and the urgent priority filter.
     */
    class RequestState {
        private Component component;
        private String scheme;
        private long start;
        private HostContext context;
        private String url;
        private String respType = "json";
        private String cacheType = "disable";
        private boolean primary = false;

        /**
         * Defaults are respType "json", cacheType "disable" and primary false; a missing url gives
         * an empty string.
         */
        public RequestState(HostContext context, JSONObject param) {
            super();
            this.context = context;
            this.url = param.optString("url");
            this.respType = param.optString("respType", "json");
            this.cacheType = param.optString("cacheType", "disable");
            this.primary = param.optBoolean("primary", false);
        }
    }

    /**
     * Predicate that picks which requests PriorityHelper counts or changes.
     */
    private interface RequestFilter {
        boolean matches(MApiRequest request);
    }

    /**
     * Counts and adjusts priorities over both per-context lists, reading the outer class's static
     * maps directly.
     */
    private static class PriorityHelper {
        public static final RequestFilter highFilter = new RequestFilter() {
            @Override
            public boolean matches(MApiRequest request) {
                return request != null && request.priority() == Priority.HIGH;
            }
        };

        /**
         * Sums matches over both the jshttp and na lists of the context; a null context or filter
         * gives 0.
         */
        static int countRequests(HostContext context, RequestFilter filter) {
            int count = 0;
            if (context != null && filter != null) {
                List<MApiRequest> list = mapiRequestsByContext.get(context);
                if (list != null && !list.isEmpty()) {
                    for (MApiRequest request : list) {
                        count += filter.matches(request) ? 1 : 0;
                    }
                }
                list = naRequestsByContext.get(context);
                if (list != null && !list.isEmpty()) {
                    for (MApiRequest request : list) {
                        count += filter.matches(request) ? 1 : 0;
                    }
                }
            }
            return count;
        }

        /**
         * Counts requests whose priority is above HIGH, which is how the number of urgent requests
         * is measured.
         */
        static int countUrgent(HostContext context) {
            return countRequests(context, new RequestFilter() {
                @Override
                public boolean matches(MApiRequest request) {
                    return request != null && request.priority().higherThan(Priority.HIGH);
                }
            });
        }

        static void setPriorityFor(HostContext context, Priority priority, RequestFilter filter) {
            // Priorities are left untouched unless OkHttp is in use.
            if (!HttpServiceConfig.getInstance().useOkHttp()) return;
            if (priority != null && context != null) {
                List<MApiRequest> list = mapiRequestsByContext.get(context);
                if (list != null && !list.isEmpty()) {
                    for (MApiRequest request : list) {
                        // 上报请求不调整优先级
                        if (isReportRequest(request)) continue;
                        // A null filter applies the priority to every request in the list.
                        if (filter == null || filter.matches(request)) {
                            request.setPriority(priority);
                        }
                    }
                }
                list = naRequestsByContext.get(context);
                if (list != null && !list.isEmpty()) {
                    for (MApiRequest request : list) {
                        if (filter == null || filter.matches(request)) {
                            request.setPriority(priority);
                        }
                    }
                }
            }
        }

        static boolean isReportRequest(MApiRequest request) {
            // Report requests are recognized by their URI host equalling one fixed host; they get
            // IDLE priority, are skipped when priorities of the jshttp list change, and are not
            // aborted through jsHttpService.
            return request != null && request.uri() != null && "report.uaq.example".equals(request.uri().getHost());
        }
    }
}
