/*
 * Statistics contract covering events with a label or an elapsed time, NALog events keyed by uri
 * and statistics URL, synchronous variants of both, page start, stop and drop tracking, flushing,
 * malformed-data reports tagged with a MalformedType, and storing, reading and removing ctag,
 * copid and entry cookies through a Context.
 */
package com.baidu.tuan.core.statisticsservice;

import android.content.Context;

import java.util.Map;

/**
 * 统计服务的接口
 */
public interface StatisticsService {

    void onEvent(String category, String act, String lab, Map<String, Object> notes);

    void onEventElapse(String category, String act, long elapse, Map<String, Object> notes);

    void onEventNALog(String uri, String statisticsUrl, String statisticsExtra, Map<String, Object> values);

    void onEventElapseNALog(String category, String act, long elapse, Map<String, Object> notes);

    /**
     * Takes the same arguments as onEvent; only the Sync suffix sets it apart in the signature.
     */
    void onEventSync(String category, String act, String lab, Map<String, Object> notes);

    void onEventNALogSync(String uri, String statisticsUrl, String statisticsExtra, Map<String, Object> values);

    /**
     * 本地日志大于阈值时将会自动发送日志，此方法强制发送本地日志数据。
     */
    void localFlushSync();

    void onPageStart(Context context, String title);

    void onPageStop(Context context, String title);

    void flush();

    void onPageDrop(Context context, String title, long duration);

    void onMalformedLog(MalformedType type, String category, String inputdata, Throwable throwable, Map<String, Object> notes);

    /**
     * The three overloads differ in whether ptype is given and at which position, and in whether
     * an extra object string is passed.
     */
    void onCtagCookie(Context context, String ctag, String copid, String entryid, int ptype, String stra);

    void onCtagCookie(Context context, String ctag, String copid, String entryid, String stra);

    void onCtagCookie(Context context, String ctag, String copid, String entryid, String object, String stra, int ptype);

    void onCtagBase64Cookie(Context context, String base64Cookie);

    void onCtagBase64Cookie(Context context, String ctag, String base64Cookie);

    /**
     * Read side of the cookie setters: the whole ctag cookie here, or the cookie of one entry
     * looked up by its entry id.
     */
    String getCtagCookie(Context context);

    String getEntryCookie(Context context, String entryid);

    void removeEntryCookie(Context context, String entryid);

    void removeCtagCookie(Context context);

    void removeCopidCookie(Context context);
}
