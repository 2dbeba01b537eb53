/*
 * Collects per-session and per-page chat statistics through one shared tracker. initSession or
 * beginPage must run before counting or timing has any effect, because every increment and finish
 * method skips when its target is null. A timing pairs markStart or markBegin with a later finish
 * call for the same integer code and appends the elapsed milliseconds to the session's detail
 * text. resumePage calls DbManager's insert methods and then starts fresh objects, unless
 * markEnded was called first. The report methods send requests or host log events and do not touch
 * the counters.
 */
package com.baidu.rigel.util;

import android.text.TextUtils;


import com.baidu.rigel.bridgeclient.request.InitStatRequest;
import com.baidu.rigel.bridgeclient.request.ReconnectRequest;
import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.chat2.Site;
import com.baidu.rigel.database.DbManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Track statistics during a chatroom session.
 */
public class ChatStatsTracker {
    /**
     * Created lazily by getInstance; reset clears it, so the next getInstance returns a new
     * tracker with empty state and ended false.
     */
    private static ChatStatsTracker instance = null;

    private MsgStatistics session;
    private ChatStats pageStats;
    /**
     * Maps an autoboxed integer code to its start time in milliseconds; initSession replaces the
     * map, so timers started earlier are dropped.
     */
    private HashMap startTimes = new HashMap();
    private boolean ended;

    private ChatStatsTracker() {
    }

    public static ChatStatsTracker getInstance() {
        if (instance == null) {
            instance = new ChatStatsTracker();
        }

        return instance;
    }

    /**
     * Records or overwrites the start time for code; markBegin does the same, so either one can
     * open a timing that either finish method closes.
     */
    public void markStart(int code) {
        startTimes.put(code, System.currentTimeMillis());
    }

    public void beginPage(ChatSession chatSession) {
        initSession(chatSession);
        resetSession(chatSession);
    }

    public void reset() {
        instance = null;
    }

    /**
     * Removing the entry finishes each start at most once: a second call, or a code never started,
     * appends nothing. Example: a start at 1000 ms and a finish at 1250 ms append "t250,". While
     * session is null the start time stays in the map.
     */
    public void finishTransition(int code) {
        if (session == null) {
            return;
        }
        final Long time = (Long) startTimes.remove(code);
        if (time != null) {
            long costTime = System.currentTimeMillis() - time;
            session.detail.append("t" + costTime).append(",");
        }
    }

    public void initSession(ChatSession chatSession) {
        final Site site = chatSession.site;
        // Both objects are rebuilt from the site's bid, site id and ucid, so the page counters
        // restart at zero.
        session = new MsgStatistics(site.getBid(), site.getSiteId(), site.getUcid());
        pageStats = new ChatStats();
        pageStats.pageName = site.getBid();
        pageStats.url = site.getSiteId();
        pageStats.param = site.getUcid();
        startTimes = new HashMap();
    }

    public void markEnded() {
        ended = true;
    }

    public void markBegin(int code) {
        startTimes.put(code, System.currentTimeMillis());
    }

    public void resetSession(ChatSession chatSession) {
        final Site site = chatSession.site;
        // Replaces only the session; page stats and pending start times are kept.
        session = new MsgStatistics(site.getBid(), site.getSiteId(), site.getUcid());
    }

    public MsgStatistics getSession() {
        return session;
    }

    /**
     * Uses the same pairing as finishTransition, but the entry is prefixed with "i", e.g. "i40,"
     * for 40 ms.
     */
    public void finishInterval(int code) {
        if (session == null) {
            return;
        }
        final Long time = (Long) startTimes.remove(code);
        if (time != null) {
            long costTime = System.currentTimeMillis() - time;
            session.detail.append("i" + costTime).append(",");
        }
    }

    public void resumePage(ChatSession chatSession) {
        // Does nothing after markEnded or before the first initSession. ended is never cleared on
        // this instance; only a new tracker from getInstance after reset starts with it false.
        if (ended || session == null || pageStats == null) {
            return;
        }

        // 写入数据库并清空数据
        DbManager.getInstance().insertMsgStatistics();
        DbManager.getInstance().insertFileStatistics();

        // Reinitializing after the inserts starts new stats objects and drops pending timers, so
        // the next page counts from scratch.
        initSession(chatSession);
        resetSession(chatSession);
    }

    public ChatStats getPageStats() {
        return pageStats;
    }

    public void reportFirst(ChatSession chatSession) {
        // reportFirst and reportSecond build the same request type; reportThird builds a
        // ReconnectRequest instead.
        new InitStatRequest(chatSession).send(null);
    }

    public void incrementSessionF() {
        if (this.session != null) {
            session.countF++;
        }
    }

    public void reportSecond(ChatSession chatSession) {
        new InitStatRequest(chatSession).send(null);
    }

    public void incrementSessionG() {
        if (this.session != null) {
            session.countG++;
        }
    }

    public void reportThird(ChatSession chatSession) {
        new ReconnectRequest(chatSession).send(null);
    }

    public void incrementSessionH() {
        if (this.session != null) {
            session.countH++;
        }
    }

    public void reportPagePvStart(ChatSession chatSession) {
        String poiId = chatSession.poiId;
        String dealId = chatSession.dealId;
        // Skips only when both ids are null or empty. The literal text "null" passes this check
        // but is kept out of params, so poiId "null" with an empty dealId still logs an event that
        // carries only schema_url.
        if (TextUtils.isEmpty(poiId) && TextUtils.isEmpty(dealId)) {
            return;
        }

        Map params = new HashMap();
        params.put("schema_url", "bdbridge://communicate?appid=YOUR_APP_ID");
        if (!TextUtils.isEmpty(poiId) && !"null".equals(poiId)) {
            params.put("poi_id", poiId);
        }
        if (!TextUtils.isEmpty(dealId) && !"null".equals(dealId)) {
            params.put("deal_id", dealId);
        }
        HostStatistics.onEventNALog("pagepv", "start", null, params);

        // Logs the raw ids, including any "null" text that was filtered out of params.
        Logger.info("stat","pagepv start" + poiId + dealId + " " + params);
    }

    public void incrementSessionI() {
        if (session != null) {
            session.countI++;
        }
    }

    public void reportPagePvEnd(ChatSession chatSession) {
        String poiId = chatSession.poiId;
        String dealId = chatSession.dealId;
        // Applies the same filter as reportPagePvStart; only the event action differs.
        if (TextUtils.isEmpty(poiId) && TextUtils.isEmpty(dealId)) {
            return;
        }

        Map params = new HashMap();
        params.put("schema_url", "bdbridge://communicate?appid=YOUR_APP_ID");
        if (!TextUtils.isEmpty(poiId) && !"null".equals(poiId)) {
            params.put("poi_id", poiId);
        }
        if (!TextUtils.isEmpty(dealId) && !"null".equals(dealId)) {
            params.put("deal_id", dealId);
        }
        HostStatistics.onEventNALog("pagepv", "end", null, params);

        Logger.info("stat", "pagepv end" + poiId + dealId + " " + params);
    }

    public void incrementSessionJ() {
        if (session != null) {
            session.countJ++;
        }
    }

    public void incrementSessionK() {
        if (session != null) {
            session.countK++;
        }
    }

    public void incrementSessionL() {
        if (session != null) {
            session.countL++;
        }
    }

    public void incrementSessionM() {
        if (session != null) {
            session.countM++;
        }
    }

    public void incrementSessionN() {
        if (session != null) {
            session.countN++;
        }
    }

    public void incrementPageF() {
        // Page counters go to pageStats, which initSession replaces, while the session counters go
        // to the MsgStatistics object.
        if (this.pageStats != null) {
            pageStats.countF++;
        }
    }

    public void incrementPageG() {
        if (this.pageStats != null) {
            pageStats.countG++;
        }
    }

    public void incrementPageH() {
        if (this.pageStats != null) {
            pageStats.countH++;
        }
    }
}
