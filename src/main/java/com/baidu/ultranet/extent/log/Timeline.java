/*
 * Stores millisecond timestamps for each phase of a request: DNS, connect, SSL, send, first byte
 * and receive. It derives each phase's duration from a pair of them. Unset fields hold distinct
 * negative placeholders from reset. Each cost method subtracts start from end and clamps the
 * result, so phases that never happened report a fixed floor instead of a meaningless difference.
 */
package com.baidu.ultranet.extent.log;

/**
 * 从发起连接到连接关闭的各个时间点
 */
public class Timeline {

    private long startMillis;

    private long dnsStartMillis;

    private long dnsEndMillis;

    private long connectStartMillis;

    private long connectEndMillis;

    private long sslStartMillis;

    private long sslEndMillis;

    private long sendStartMillis;

    private long sendEndMillis;

    private long ttfbMillis;

    private long receiveStartMillis;

    private long receiveEndMillis;

    private long endMillis;

    public Timeline() {
        // Placeholder values are set at construction, so costs computed before any setter runs are
        // already clamped.
        this.reset();
    }

    public long getStartMillis() {
        return startMillis;
    }

    public long getDnsStartMillis() {
        return dnsStartMillis;
    }

    public long getDnsEndMillis() {
        return dnsEndMillis;
    }

    public long getConnectStartMillis() {
        return connectStartMillis;
    }

    public long getConnectEndMillis() {
        return connectEndMillis;
    }

    public long getSslStartMillis() {
        return sslStartMillis;
    }

    public long getSslEndMillis() {
        return sslEndMillis;
    }

    public long getSendStartMillis() {
        return sendStartMillis;
    }

    public long getSendEndMillis() {
        return sendEndMillis;
    }

    public long getTtfbMillis() {
        return ttfbMillis;
    }

    public long getReceiveStartMillis() {
        return receiveStartMillis;
    }

    public long getReceiveEndMillis() {
        return receiveEndMillis;
    }

    public long getEndMillis() {
        return endMillis;
    }

    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    public void setDnsStartMillis(long dnsStartMillis) {
        this.dnsStartMillis = dnsStartMillis;
    }

    public void setDnsEndMillis(long dnsEndMillis) {
        this.dnsEndMillis = dnsEndMillis;
    }

    public void setConnectStartMillis(long connectStartMillis) {
        this.connectStartMillis = connectStartMillis;
    }

    public void setConnectEndMillis(long connectEndMillis) {
        this.connectEndMillis = connectEndMillis;
    }

    public void setSslStartMillis(long sslStartMillis) {
        this.sslStartMillis = sslStartMillis;
    }

    public void setSslEndMillis(long sslEndMillis) {
        this.sslEndMillis = sslEndMillis;
    }

    public void setSendStartMillis(long sendStartMillis) {
        this.sendStartMillis = sendStartMillis;
    }

    public void setSendEndMillis(long sendEndMillis) {
        this.sendEndMillis = sendEndMillis;
    }

    public void setTtfbMillis(long ttfbMillis) {
        this.ttfbMillis = ttfbMillis;
    }

    public void setReceiveStartMillis(long receiveStartMillis) {
        this.receiveStartMillis = receiveStartMillis;
    }

    public void setReceiveEndMillis(long receiveEndMillis) {
        this.receiveEndMillis = receiveEndMillis;
    }

    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    public long getDnsCost() {
        // For example, with both fields unset the difference is -3 - (-2) = -1, clamped to 0.
        // Setting only the start to 1000 gives -1003, also 0.
        return Math.max(0, getDnsEndMillis() - getDnsStartMillis());
    }

    public long getConnectCost() {
        return Math.max(0, getConnectEndMillis() - getConnectStartMillis());
    }

    public long getSslCost() {
        return Math.max(0, getSslEndMillis() - getSslStartMillis());
    }

    public long getSendCost() {
        return Math.max(0, getSendEndMillis() - getSendStartMillis());
    }

    public long getTtfbCost() {
        // Measured from the overall start, not from the send end. Unset values give -10 - (-1) =
        // -9, clamped to 0.
        return Math.max(0, getTtfbMillis() - getStartMillis());
    }

    public long getReceiveCost() {
        // The floor here is 1, not 0. Unset fields give -12 - (-11) = -1, raised to 1, and a real
        // 0 ms receive also reports 1.
        return Math.max(getReceiveEndMillis() - getReceiveStartMillis(), 1);
    }

    public void reset() {
        // Each placeholder is smaller than the one before it, so every end minus its own start is
        // negative while unset, and the clamps above catch it.
        startMillis = -1;
        dnsStartMillis = -2;
        dnsEndMillis = -3;
        connectStartMillis = -4;
        connectEndMillis = -5;
        sslStartMillis = -6;
        sslEndMillis = -7;
        sendStartMillis = -8;
        sendEndMillis = -9;
        ttfbMillis = -10;
        receiveStartMillis = -11;
        receiveEndMillis = -12;
        endMillis = -13;
    }

    @Override
    public String toString() {
        // Durations only, in a fixed order, each clamped as its getter does.
        StringBuilder builder = new StringBuilder();
        builder.append("dnscost: ")
                .append(getDnsCost())
                .append(", " + "connectcost: ")
                .append(getConnectCost())
                .append(", " + "sslcost: ")
                .append(getSslCost())
                .append(", " + "sendcost: ")
                .append(getSendCost())
                .append(", " + "ttfb: ")
                .append(getTtfbCost())
                .append(", " + "recvcost: ")
                .append(getReceiveCost());
        return builder.toString();
    }

}
