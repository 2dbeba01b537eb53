/*
 * Turns the app's statistics calls into StatData events, keeps them in a StatisticsCacheHelper
 * file and posts them to the log server. push hands each event to one background thread, which
 * appends it and uploads once FLUSH_COUNT are waiting. pushSync, localFlushSync and flush all go
 * through the same upload. upload takes every waiting event out of the cache and sends them in one
 * form request; on any failure it writes them back for the next try. The ctag methods use a
 * separate preferences file and never touch the event queue.
 */
package com.baidu.tuan.core.statisticsservice.impl;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.mapi.BasicParamsCreator;
import com.baidu.tuan.core.statisticsservice.MalformedType;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.statisticsservice.bean.StatData;
import com.baidu.tuan.core.statisticsservice.bean.StatDataSuite;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.StreamUtils;

import org.apache.http.NameValuePair;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Records the app's statistics events and sends them to the log server: events wait in a
 * StatisticsCacheHelper and go up together (POST data=the suite's JSON, with the basic params)
 * once enough wait, on flush, or at once for the sync forms. Events that could not be sent wait
 * for the next upload. The ctag cookies of ad clicks are kept in preferences.
 */
public class DefaultStatisticsService implements StatisticsService {

    /**
     * Number of waiting events at which push starts an upload: with 20, the twentieth queued event
     * triggers it.
     */
    private static final int FLUSH_COUNT = 20;
    private static final String CTAG_PREFS = "statistics_ctag";

    private final Context context;
    private final String uploadUrl;
    private final BasicParamsCreator paramsCreator;
    /**
     * A single thread, so pushed events are appended and uploaded in push order, and a flush runs
     * after the pushes made before it.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created on first use by cache(), which is synchronized so the executor thread and callers of
     * the sync methods share one helper.
     */
    private StatisticsCacheHelper cache;

    public DefaultStatisticsService(Context context, String uploadUrl, BasicParamsCreator paramsCreator) {
        this.context = context;
        this.uploadUrl = uploadUrl;
        this.paramsCreator = paramsCreator;
    }

    protected String uploadUrl() {
        return uploadUrl;
    }

    /**
     * Overridable hook; maxCount is the threshold the helper reports through isFull.
     */
    protected StatisticsCacheHelper createCacheHelper(Context context, int maxCount) {
        return new StatisticsCacheHelper(context, maxCount);
    }

    private synchronized StatisticsCacheHelper cache() {
        if (cache == null) {
            cache = createCacheHelper(context, FLUSH_COUNT);
        }
        return cache;
    }

    protected void push(final StatData stat) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                cache().add(stat);
                if (cache().isFull()) {
                    upload();
                }
            }
        });
    }

    /**
     * Runs the append and the network request on the calling thread, and also sends whatever was
     * already waiting.
     */
    protected void pushSync(StatData stat) {
        cache().add(stat);
        upload();
    }

    /**
     * Sends what waits; true when nothing waits any more.
     */
    protected boolean upload() {
        // pack empties the file and resets the count, so events pushed while this upload runs form
        // the next batch.
        StatDataSuite suite = cache().pack();
        if (suite == null) {
            return true;
        }
        HttpURLConnection connection = null;
        OutputStream out = null;
        try {
            // The whole suite is one URL-encoded form field, e.g. {"os":"android"} becomes
            // data=%7B%22os%22%3A%22android%22%7D.
            StringBuilder body = new StringBuilder("data=").append(URLEncoder.encode(suite.toJson().toString(), "UTF-8"));
            List<NameValuePair> params = paramsCreator == null ? null : paramsCreator.create();
            if (params != null) {
                for (NameValuePair p : params) {
                    // Params with a null value are left out; names and values are encoded the same
                    // way as the data field.
                    if (p.getValue() != null) {
                        body.append('&').append(URLEncoder.encode(p.getName(), "UTF-8")).append('=')
                                .append(URLEncoder.encode(p.getValue(), "UTF-8"));
                    }
                }
            }
            connection = (HttpURLConnection) new URL(uploadUrl()).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            // Connect and read timeouts are 15 seconds each; a timeout lands in the catch, and the
            // events are queued again.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.flush();
            int status = connection.getResponseCode();
            // Any 2xx status counts as sent, e.g. 204 / 100 = 2; a 500 gives 5 and falls through
            // to re-queuing.
            if (status / 100 == 2) {
                return true;
            }
            Log.w("statistics", "upload answered " + status);
        } catch (Exception e) {
            Log.w("statistics", "upload failed", e);
        } finally {
            StreamUtils.closeQuietly(out);
            if (connection != null) {
                connection.disconnect();
            }
        }
        // Reached on a non-2xx answer or an exception. The taken events are appended back behind
        // any events added meanwhile, so they go out with the next upload.
        cache().addAll(suite.data);
        return false;
    }

    /**
     * timestamp is the epoch milliseconds at creation, as a string; the other StatData fields stay
     * null.
     */
    private StatData create(int type, String actionId, String actionExt, String category, Map<String, Object> note) {
        StatData stat = new StatData();
        stat.type = type;
        stat.actionID = actionId;
        stat.actionExt = actionExt;
        stat.category = category;
        stat.note = note;
        stat.timestamp = String.valueOf(System.currentTimeMillis());
        return stat;
    }

    /**
     * When a map is given, runloop is written into the caller's own map; with null, a new map
     * holds only runloop.
     */
    private static Map<String, Object> withRunloop(Map<String, Object> notes, long elapse) {
        Map<String, Object> note = notes == null ? new HashMap<String, Object>() : notes;
        note.put("runloop", elapse);
        return note;
    }

    @Override
    public void onEvent(String category, String act, String lab, Map<String, Object> notes) {
        // The arguments shift by one field: category becomes actionID, act becomes actionExt and
        // lab becomes the StatData category.
        push(create(1, category, act, lab, notes));
    }

    @Override
    public void onEventSync(String category, String act, String lab, Map<String, Object> notes) {
        pushSync(create(1, category, act, lab, notes));
    }

    @Override
    public void onEventElapse(String category, String act, long elapse, Map<String, Object> notes) {
        // type 0 marks an elapsed-time record; the elapse goes into the note as runloop, and
        // category stays null.
        push(create(0, category, act, null, withRunloop(notes, elapse)));
    }

    @Override
    public void onEventNALog(String uri, String statisticsUrl, String statisticsExtra, Map<String, Object> values) {
        onEvent(uri, statisticsUrl, statisticsExtra, values);
    }

    @Override
    public void onEventNALogSync(String uri, String statisticsUrl, String statisticsExtra, Map<String, Object> values) {
        onEventSync(uri, statisticsUrl, statisticsExtra, values);
    }

    @Override
    public void onEventElapseNALog(String category, String act, long elapse, Map<String, Object> notes) {
        onEventElapse(category, act, elapse, notes);
    }

    /**
     * Uploads on the calling thread rather than through the executor.
     */
    @Override
    public void localFlushSync() {
        upload();
    }

    @Override
    public void flush() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                upload();
            }
        });
    }

    @Override
    public void onPageStart(Context context, String title) {
        // Page events become actionID = title and actionExt = start, end or drop, with an empty
        // category.
        onEvent(title, "start", "", null);
    }

    @Override
    public void onPageStop(Context context, String title) {
        onEvent(title, "end", "", null);
    }

    @Override
    public void onPageDrop(Context context, String title, long duration) {
        onEvent(title, "drop", "", withRunloop(null, duration));
    }

    @Override
    public void onMalformedLog(MalformedType type, String category, String inputdata, Throwable throwable,
            Map<String, Object> notes) {
        // As in withRunloop, page and detail are written into the caller's map when one is given.
        Map<String, Object> note = notes == null ? new HashMap<String, Object>() : notes;
        note.put("page", category);
        // detail is the input data followed by a newline and the stack trace when there is a
        // throwable, e.g. just "abc" when throwable is null.
        note.put("detail", (inputdata == null ? "" : inputdata) + (throwable == null ? "" : "\n" + android.util.Log.getStackTraceString(throwable)));
        push(create(1, "MalformedLog", type == null ? null : type.value(), null, note));
    }

    private SharedPreferences ctag(Context context) {
        // A null context falls back to the one given at construction.
        return (context != null ? context : this.context).getSharedPreferences(CTAG_PREFS, Context.MODE_PRIVATE);
    }

    @Override
    public void onCtagCookie(Context context, String ctag, String copid, String entryid, int ptype, String stra) {
        onCtagCookie(context, ctag, copid, entryid, null, stra, ptype);
    }

    @Override
    public void onCtagCookie(Context context, String ctag, String copid, String entryid, String stra) {
        onCtagCookie(context, ctag, copid, entryid, null, stra, 0);
    }

    @Override
    public void onCtagCookie(Context context, String ctag, String copid, String entryid, String object, String stra,
            int ptype) {
        SharedPreferences.Editor editor = ctag(context).edit();
        if (!TextUtils.isEmpty(ctag)) {
            editor.putString("ctag", ctag);
        }
        if (!TextUtils.isEmpty(copid)) {
            editor.putString("copid", copid);
        }
        if (!TextUtils.isEmpty(entryid)) {
            // The entry value is stra, or the ctag when stra is empty. An empty entryid stores no
            // entry, and an empty ctag or copid leaves the old value in place.
            editor.putString("entry_" + entryid, TextUtils.isEmpty(stra) ? ctag : stra);
        }
        // apply writes to disk in the background, but later reads through the same preferences
        // already see the edits.
        editor.apply();
    }

    @Override
    public void onCtagBase64Cookie(Context context, String base64Cookie) {
        // This form stores the base64 value under the plain ctag key, while the three-argument
        // form keeps it under ctag_base64.
        ctag(context).edit().putString("ctag", base64Cookie).apply();
    }

    @Override
    public void onCtagBase64Cookie(Context context, String ctag, String base64Cookie) {
        ctag(context).edit().putString("ctag", ctag).putString("ctag_base64", base64Cookie).apply();
    }

    @Override
    public String getCtagCookie(Context context) {
        return ctag(context).getString("ctag", null);
    }

    @Override
    public String getEntryCookie(Context context, String entryid) {
        return ctag(context).getString("entry_" + entryid, null);
    }

    @Override
    public void removeEntryCookie(Context context, String entryid) {
        ctag(context).edit().remove("entry_" + entryid).apply();
    }

    @Override
    public void removeCtagCookie(Context context) {
        ctag(context).edit().remove("ctag").remove("ctag_base64").apply();
    }

    @Override
    public void removeCopidCookie(Context context) {
        ctag(context).edit().remove("copid").apply();
    }
}
