/*
 * Per-session counterpart of BlKOfflineCount, keyed by a session id string instead of an account,
 * with the same count and time-window fields and no validation. BlkOfflineCountResponse holds a
 * list of these beside its per-sender list.
 */
package com.baidu.blink.entity;

/**
 * Offline message count of one session.
 */
public class BlKOfflineSidCount {
    private String sessionId;
    private int count;
    /**
     * As in BlKOfflineCount, the window bounds are copied as given with no ordering check.
     */
    private long starttime;
    private long endtime;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public long getStarttime() {
        return starttime;
    }

    public void setStarttime(long starttime) {
        this.starttime = starttime;
    }

    public long getEndtime() {
        return endtime;
    }

    public void setEndtime(long endtime) {
        this.endtime = endtime;
    }

    @Override
    public String toString() {
        return "BlKOfflineSidCount{sessionId=" + sessionId + ", count=" + count + ", starttime=" + starttime + ", endtime=" + endtime + "}";
    }
}
