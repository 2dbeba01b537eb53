/*
 * Plain mutable holder for one offline-count entry: a sender account with its role, a message
 * count, a start and end time window, and a fetch-type code. Getters and setters store values with
 * no checks, and BlkOfflineCountResponse collects these entries in a list.
 */
package com.baidu.blink.entity;

/**
 * Offline message count of one sender (and the range to fetch them).
 */
public class BlKOfflineCount {
    /**
     * Null until setAccount is called; toString then prints account=null rather than failing.
     */
    private BlkAccount account;
    private int role;
    private int count;
    /**
     * starttime and endtime are stored as given; nothing here checks that starttime is not after
     * endtime.
     */
    private long starttime;
    private long endtime;
    private int getMsgType;

    public BlkAccount getAccount() {
        return account;
    }

    public void setAccount(BlkAccount account) {
        this.account = account;
    }

    public int getRole() {
        return role;
    }

    public void setRole(int role) {
        this.role = role;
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

    public int getGetMsgType() {
        return getMsgType;
    }

    public void setGetMsgType(int getMsgType) {
        this.getMsgType = getMsgType;
    }

    @Override
    public String toString() {
        return "BlKOfflineCount{account=" + account + ", role=" + role + ", count=" + count + ", starttime=" + starttime + ", endtime=" + endtime + ", getMsgType=" + getMsgType + "}";
    }
}
