/*
 * Runs mapi requests. Each exec or execSync opens a Session, kept in sessions under the request,
 * and checks the cache according to the request's CacheType. Otherwise it appends the common
 * parameters and a User-Agent and sends the request through the HTTP service. answer and parse
 * turn the HTTP answer into a BasicMApiResponse: the result is null on any failure, and an MApiMsg
 * then names a network, server or errno error; good answers are written to the cache. deliver ends
 * the session, calls the handler and records one statistics event, and abort marks the session so
 * no later answer is delivered.
 */
package com.baidu.tuan.core.dataservice.mapi.impl;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.tuan.core.dataservice.Request;
import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.RequestInterceptor;
import com.baidu.tuan.core.dataservice.cache.CacheService;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheResponse;
import com.baidu.tuan.core.dataservice.cache.impl.BlobCacheService;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.HttpService;
import com.baidu.tuan.core.dataservice.http.impl.DefaultHttpService;
import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.dataservice.mapi.MApiMsg;
import com.baidu.tuan.core.dataservice.mapi.MApiRequest;
import com.baidu.tuan.core.dataservice.mapi.MApiResponse;
import com.baidu.tuan.core.dataservice.mapi.MApiResultParser;
import com.baidu.tuan.core.dataservice.mapi.MApiService;
import com.baidu.tuan.core.dataservice.mapi.MApiStatistics;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.dataservice.mapi.gson.FloatAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.IntAdapter;
import com.baidu.tuan.core.dataservice.mapi.gson.LongAdapter;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.DateUtil;
import com.baidu.tuan.core.util.Log;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.apache.http.NameValuePair;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The app's mapi service: adds the common parameters and sign to each request, sends it over
 * HTTP, reads the JSON answer into the request's result class (the app's beans), turns an
 * errno other than 0 into a failure with an MApiMsg, honours the request's CacheType (see
 * there) with the answers cached by cache url, and records a statistics event per request.
 * Handlers are called on the main thread.
 */
public class DefaultMApiService implements MApiService {

    /** One request on its way: what statistics read, and what the components add to them. */
    public static class Session {
        public final MApiRequest request;
        public final RequestHandler<MApiRequest, MApiResponse> handler;
        /**
         * runloop is measured from this moment with elapsedRealtime, so it includes the cache
         * lookup and parameter appending and is unaffected by wall-clock changes.
         */
        public final long startTime = SystemClock.elapsedRealtime();
        public String dnsrIp;
        public MApiResponse response;
        private String statActionExt;
        private final Map<String, Object> statExtraData = new ConcurrentHashMap<String, Object>();
        private final Map<String, Object> statComExtraParams = new ConcurrentHashMap<String, Object>();
        /** Whether this request is counted by the statistics (a proxy turns it off while it tries). */
        public volatile boolean enableStatistics = true;
        /**
         * Set by abort. deliver and the RIVAL cache callback check it, so no callback reaches the
         * handler after abort. It is volatile because it is written and read on different threads.
         */
        volatile boolean aborted;
        RequestHandler<HttpRequest, HttpResponse> httpHandler;
        /**
         * The cached answer found at start, kept so that a failed CRITICAL request can answer with
         * it instead.
         */
        MApiResponse cached;

        public Session(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler) {
            this.request = request;
            this.handler = handler;
        }

        public void setStatActionExt(String actionExt) {
            statActionExt = actionExt;
        }

        public String statActionExt() {
            return statActionExt;
        }

        public void addStatExtraData(String key, Object value) {
            // Null keys and null values are skipped because ConcurrentHashMap does not accept
            // nulls.
            if (key != null && value != null) {
                statExtraData.put(key, value);
            }
        }

        public Map<String, Object> statExtraData() {
            return statExtraData;
        }

        public void addStatComExtraParams(String key, Object value) {
            if (key != null && value != null) {
                statComExtraParams.put(key, value);
            }
        }

        public Map<String, Object> statComExtraParams() {
            return statComExtraParams;
        }
    }

    /**
     * The lenient number adapters are registered for both boxed and primitive int, long and float.
     * A field sent as "" or as another non-number therefore becomes 0 instead of failing the whole
     * parse.
     */
    private static final Gson GSON = new GsonBuilder()
            .registerTypeAdapter(Integer.class, new IntAdapter()).registerTypeAdapter(int.class, new IntAdapter())
            .registerTypeAdapter(Long.class, new LongAdapter()).registerTypeAdapter(long.class, new LongAdapter())
            .registerTypeAdapter(Float.class, new FloatAdapter()).registerTypeAdapter(float.class, new FloatAdapter())
            .create();

    protected final Context context;
    protected final String userAgent;
    private BasicParamsCreator basicParamsCreator;
    private final StatisticsService statisticsService;
    private MApiStatistics mapiStatistics = new DefaultMApiStatistics();
    private HttpService http;
    private CacheService cache;
    /**
     * Holds the live requests, keyed by request object. An entry lives from startSession until
     * deliver, abort or the end of execSync.
     */
    private final Map<MApiRequest, Session> sessions = new ConcurrentHashMap<MApiRequest, Session>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DefaultMApiService(Context context, String userAgent, BasicParamsCreator basicParamsCreator,
                              StatisticsService statisticsService) {
        this.context = context;
        this.userAgent = userAgent;
        this.basicParamsCreator = basicParamsCreator;
        this.statisticsService = statisticsService;
    }

    public Context context() {
        return context;
    }

    public String userAgent() {
        return userAgent;
    }

    public synchronized HttpService httpService() {
        if (http == null) {
            // Created lazily on first use. Because the LinkedBlockingQueue is unbounded, work
            // beyond the two core threads waits in the queue.
            http = new DefaultHttpService(context, new ThreadPoolExecutor(2, 6, 60, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>()));
        }
        return http;
    }

    public synchronized CacheService cache() {
        if (cache == null) {
            // Created lazily; the method is synchronized so concurrent callers share one cache
            // instance.
            cache = new BlobCacheService(context, "mapi_cache");
        }
        return cache;
    }

    /** Keeps the newest count answers of the cache, in the background. */
    public void asyncTrimToCount(final int count) {
        // Starts a new thread on every call. The cast needs the cache to be the BlobCacheService
        // that cache() creates.
        new Thread(new Runnable() {
            @Override
            public void run() {
                ((BlobCacheService) cache()).trimToCount(count);
            }
        }, "mapi-cache-trim").start();
    }

    public BasicParamsCreator getBasicParamsCreator() {
        return basicParamsCreator;
    }

    public void setBasicParamsCreator(BasicParamsCreator creator) {
        basicParamsCreator = creator;
    }

    public MApiStatistics getMApiStatistics() {
        return mapiStatistics;
    }

    public void setMApiStatistics(MApiStatistics statistics) {
        mapiStatistics = statistics;
    }

    @Override
    public void exec(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler) {
        exec(request, handler, null);
    }

    @Override
    public void exec(final MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler,
                     RequestInterceptor<MApiRequest, MApiResponse> interceptor) {
        // The session starts before the cache check, so even a request answered from the cache can
        // be aborted before the posted delivery runs.
        final Session session = startSession(request, handler);
        CacheType type = request.defaultCacheType();
        final MApiResponse cached = readCache(request);
        // A fresh NORMAL or PERSISTENT cache entry answers without any network. The delivery is
        // still posted to the main looper, so the handler is never called from inside exec. record
        // then skips it because the response is cached.
        if (cached != null && (type == CacheType.NORMAL || type == CacheType.PERSISTENT)
                && isFresh(request, type)) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    deliver(session, cached);
                }
            });
            return;
        }
        // For RIVAL, the cached answer is posted to the handler as a finish and the request is
        // still sent. The handler can therefore get onRequestFinish twice, first with the cached
        // answer and then with the network one. This path bypasses deliver, so the session stays
        // open and no statistics event is recorded.
        if (cached != null && type == CacheType.RIVAL) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!session.aborted && session.handler != null) {
                        session.handler.onRequestFinish(request, cached);
                    }
                }
            });
        }
        session.cached = cached;
        if (interceptor != null) {
            // The interceptor runs before the common parameters and User-Agent are added, and gets
            // a null response.
            interceptor.onBeforeRequest(request, null);
        }
        prepare(request);
        session.httpHandler = new RequestHandler<HttpRequest, HttpResponse>() {
            @Override
            public void onRequestStart(HttpRequest r) {
                if (session.handler != null) {
                    session.handler.onRequestStart(request);
                }
            }

            @Override
            public void onRequestProgress(HttpRequest r, int total, int current) {
                if (session.handler != null) {
                    session.handler.onRequestProgress(request, total, current);
                }
            }

            @Override
            public void onRequestFailed(HttpRequest r, HttpResponse response) {
                // Both a failure and a finish go through answer, which decides success by parsing.
                // An HTTP success whose body carries an errno, or cannot be read, still ends in
                // onRequestFailed.
                deliver(session, answer(session, response));
            }

            @Override
            public void onRequestFinish(HttpRequest r, HttpResponse response) {
                deliver(session, answer(session, response));
            }
        };
        httpService().exec(request, session.httpHandler);
    }

    @Override
    public MApiResponse execSync(MApiRequest request) {
        Session session = startSession(request, null);
        MApiResponse cached = readCache(request);
        CacheType type = request.defaultCacheType();
        try {
            // A fresh cache answer is returned without a statistics event. The finally block
            // removes the session on every path, exceptions included.
            if (cached != null && (type == CacheType.NORMAL || type == CacheType.PERSISTENT) && isFresh(request, type)) {
                return cached;
            }
            session.cached = cached;
            prepare(request);
            MApiResponse response = answer(session, httpService().execSync(request));
            record(session, response);
            return response;
        } finally {
            sessions.remove(request);
        }
    }

    @Override
    public void abort(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler, boolean discardPrefetchedResult) {
        // a request that was never made (null, as callers abort on leaving) has nothing to abort
        Session session = request == null ? null : sessions.get(request);
        // Only the handler that started the request can abort it; for execSync sessions that
        // handler is null.
        if (session != null && session.handler == handler) {
            sessions.remove(request);
            session.aborted = true;
            if (session.httpHandler != null) {
                // The HTTP service is always asked to discard its result, whatever
                // discardPrefetchedResult says.
                httpService().abort(request, session.httpHandler, true);
            }
        }
    }

    private Session startSession(MApiRequest request, RequestHandler<MApiRequest, MApiResponse> handler) {
        Session session = new Session(request, handler);
        // Only a BasicMApiRequest learns its session; any other request returns whatever its own
        // session() gives. A second start of the same request replaces the map entry.
        if (request instanceof BasicMApiRequest) {
            ((BasicMApiRequest) request).setSession(session);
        }
        sessions.put(request, session);
        return session;
    }

    private void prepare(MApiRequest request) {
        request.appendBasicParams(basicParamsCreator);
        // A User-Agent is added only when the request has no such header, so a caller's own value
        // stands.
        if (userAgent != null && (request.headers() == null || com.baidu.tuan.core.util.HttpUtils.getHeader(request.headers(), "User-Agent") == null)) {
            request.addHeader("User-Agent", userAgent);
        }
    }

    private boolean isFresh(MApiRequest request, CacheType type) {
        // A negative age, meaning a stored time ahead of the clock, counts as stale. Example: with
        // maxAgeMillis 60000, an entry written 30 s ago is fresh and one written 90 s ago is not.
        long age = System.currentTimeMillis() - cache().getTime(request);
        return age >= 0 && age <= type.maxAgeMillis();
    }

    /** The cached answer of the request, parsed, or null (none, or cache disabled). */
    private MApiResponse readCache(MApiRequest request) {
        if (request.defaultCacheType() == CacheType.DISABLED || request.defaultCacheType() == CacheType.PREDICT) {
            return null;
        }
        // The cast needs BlobCacheService. The entry is parsed as a status 200 answer with isCache
        // true and runloop 0, and a stored answer that parses to no result counts as no cache.
        BlobCacheResponse entry = (BlobCacheResponse) cache().execSync(request);
        if (entry.bytes() == null) {
            return null;
        }
        MApiResponse response = parse(request, 200, entry.bytes(), null, true, 0);
        return response.result() != null ? response : null;
    }

    /** The mapi answer of an HTTP answer; a good one is stored in the cache. */
    private MApiResponse answer(Session session, HttpResponse http) {
        MApiRequest request = session.request;
        long runloop = SystemClock.elapsedRealtime() - session.startTime;
        MApiResponse response;
        // A byte[] result is the HTTP success path. The raw bytes are stored with the current
        // wall-clock time, which isFresh compares later. PREDICT answers are stored too, even
        // though exec never reads the cache for PREDICT.
        if (http.result() instanceof byte[]) {
            response = parse(request, http.statusCode(), (byte[]) http.result(), http.headers(), false, runloop);
            if (response.result() != null && request.defaultCacheType() != CacheType.DISABLED) {
                cache().put(request, http.result(), System.currentTimeMillis());
            }
        } else if (http.statusCode() > 0) {
            // When there is an HTTP status but no result, the error body is parsed. Its errno
            // message is kept unless it is itself the server-error code. Otherwise a server error
            // with a fixed text containing the status code is used.
            MApiResponse parsed = http.error() instanceof byte[]
                    ? parse(request, http.statusCode(), (byte[]) http.error(), http.headers(), false, runloop) : null;
            MApiMsg msg = parsed != null && parsed.message() != null && parsed.message().getErrorNo() != MApiMsg.ERROR_SERVER
                    ? parsed.message() : new MApiMsg(MApiMsg.ERROR_SERVER, "服务器开小差了 (" + http.statusCode() + ")");
            response = new BasicMApiResponse(http.statusCode(), null, null, http.headers(), msg, false, runloop);
        } else {
            // A status of zero or less means no answer arrived, which is reported as a network
            // error.
            Log.w("mapi", "request failed " + request.url() + ": " + http.error());
            response = new BasicMApiResponse(0, null, null, http.headers(),
                    new MApiMsg(MApiMsg.ERROR_NETWORK, "网络不给力，请稍后再试"), false, runloop);
        }
        // A failed CRITICAL request falls back to the answer cached at start. That answer has
        // isCache true, so no statistics event is recorded for it.
        if (response.result() == null && session.cached != null && request.defaultCacheType() == CacheType.CRITICAL) {
            return session.cached;
        }
        return response;
    }

    private MApiResponse parse(MApiRequest request, int status, byte[] bytes, List<NameValuePair> headers,
                               boolean isCache, long runloop) {
        MApiResultParser parser = request.parser();
        Object result;
        MApiMsg msg;
        try {
            // The request's parser, when set, takes precedence over resultClazz. A null result
            // becomes a parse failure.
            result = parser != null ? parser.parseResult(bytes, request) : getResult(bytes, request.resultClazz());
            if (result == null) {
                msg = new MApiMsg(MApiMsg.ERROR_SERVER, "数据解析失败");
            } else if (parser != null) {
                long errno = parser.getErrorCode(request, result);
                msg = errno != 0 ? new MApiMsg(errno, parser.getErrorMsg(request, result)) : null;
                // Only fresh answers set the server time; cached ones carry an old timestamp.
                if (!isCache) {
                    setServerTime(parser.getTimestamp(request, result));
                }
            } else {
                msg = getErrorMsg(request, result);
                if (!isCache && result instanceof BaseNetBean) {
                    setServerTime(((BaseNetBean) result).timestamp);
                }
            }
        } catch (Exception e) {
            // Any exception thrown by the parser or Gson becomes the same parse failure as a null
            // result.
            Log.w("mapi", "cannot read the answer of " + request.url(), e);
            result = null;
            msg = new MApiMsg(MApiMsg.ERROR_SERVER, "数据解析失败");
        }
        // A response carries either a result or a message, never both, and it keeps the raw bytes
        // in both cases.
        return msg != null ? new BasicMApiResponse(status, bytes, null, headers, msg, isCache, runloop)
                : new BasicMApiResponse(status, bytes, result, headers, null, isCache, runloop);
    }

    private static void setServerTime(long timestamp) {
        if (timestamp > 0) {
            // A value below 100000000000 is taken as seconds and multiplied by 1000. Example:
            // 1700000000 becomes 1700000000000, while 1700000000000 stays as it is.
            DateUtil.setServerTime(timestamp < 100000000000L ? timestamp * 1000 : timestamp);
        }
    }

    /** The answer read into resultClass; without a class the answer stays a String. */
    protected Object getResult(byte[] response, Class<?> resultClass) throws Exception {
        String text = new String(response, StandardCharsets.UTF_8).trim();
        // The text is decoded as UTF-8 and trimmed. Gson returns null for empty text, which parse
        // reports as a failure.
        return resultClass == null ? text : GSON.fromJson(text, resultClass);
    }

    /** The failure that the answer tells of (an errno other than 0), or null. */
    protected MApiMsg getErrorMsg(Request request, Object result) {
        if (result instanceof BaseNetBean) {
            BaseNetBean bean = (BaseNetBean) result;
            return bean.errno != 0 ? new MApiMsg(bean.errno, bean.errmsg) : null;
        }
        if (result instanceof String) {
            try {
                // For a String result, only a top-level JSON object with an errno is checked, and
                // errmsg may be missing. Text that is not JSON, or an errno that is not a number,
                // means no failure.
                JsonElement json = JsonParser.parseString((String) result);
                if (json.isJsonObject() && json.getAsJsonObject().has("errno")) {
                    JsonObject o = json.getAsJsonObject();
                    long errno = o.get("errno").getAsLong();
                    if (errno != 0) {
                        return new MApiMsg(errno, o.has("errmsg") ? o.get("errmsg").getAsString() : null);
                    }
                }
            } catch (RuntimeException e) {
                // not JSON: a plain answer
            }
        }
        return null;
    }

    private void deliver(Session session, MApiResponse response) {
        // An aborted session gets neither a callback nor a statistics event.
        if (session.aborted) {
            return;
        }
        // The two-argument remove keeps a newer session for the same request in place.
        sessions.remove(session.request, session);
        session.response = response;
        if (session.handler != null) {
            if (response.result() != null) {
                session.handler.onRequestFinish(session.request, response);
            } else {
                session.handler.onRequestFailed(session.request, response);
            }
        }
        record(session, response);
    }

    /** One statistics event per request that the MApiStatistics accepts. */
    private void record(Session session, MApiResponse response) {
        session.response = response;
        MApiStatistics stats = mapiStatistics;
        // Nothing is recorded for cached answers, for a session whose enableStatistics is off, or
        // when the MApiStatistics rejects the session.
        if (statisticsService == null || stats == null || response.isCache() || !session.enableStatistics
                || !stats.accept(session)) {
            return;
        }
        boolean success = response.result() != null;
        Map<String, Object> notes = new HashMap<String, Object>();
        // The failure text is MApiMsg's toString, "errno: errmsg". Keys from extraInfo are put
        // last, so they overwrite notes with the same name.
        Map<String, Object> given = stats.notes(session, success, success ? null : String.valueOf(response.message()));
        if (given != null) {
            notes.putAll(given);
        }
        Map<String, String> extra = stats.extraInfo(session);
        if (extra != null) {
            notes.putAll(extra);
        }
        String actionExt = stats.actionExt(session);
        // The event name is actionId, plus "|" and actionExt when one is given; example: "a" and
        // "b" give "a|b".
        statisticsService.onEventElapse("mapi", stats.actionId(session) + (actionExt == null ? "" : "|" + actionExt),
                response.runloop(), notes);
    }

    /** The path of the request's url, as the statistics name it. */
    static String path(MApiRequest request) {
        Uri uri = request.uri();
        // Returns null when the request has no uri.
        return uri == null ? null : uri.getPath();
    }

    static Map<String, String> strings(Map<String, Object> map) {
        // Values become text through String.valueOf, so a null value becomes "null". The output
        // keeps the input map's iteration order.
        Map<String, String> out = new LinkedHashMap<String, String>();
        for (Map.Entry<String, Object> e : map.entrySet()) {
            out.put(e.getKey(), String.valueOf(e.getValue()));
        }
        return out;
    }
}
