/*
 * Stores timestamps in milliseconds for the phases of one request (DNS lookup, connect, SSL, send,
 * first byte, receive) plus an overall start and end. It derives each phase duration by
 * subtracting that phase's start from its end. Setters store any value as given. Costs are
 * computed on each call from the current fields, so they change as soon as a setter runs.
 */
package com.baidu.tuan.core.dataservice.http.journal.impl;

import com.baidu.tuan.core.dataservice.http.journal.Timeline;

public class TimelineImpl implements Timeline {

    /**
     * Every timestamp starts at its own negative value, from -1 down to -13, so an unset field can
     * be told apart from a real time and from the other unset fields. Each start and its end
     * differ by one, so a cost whose two ends were never set reads -1, e.g. dnsEnd -3 minus
     * dnsStart -2.
     */
    private long startMillis = -1;
    private long dnsStartMillis = -2;
    private long dnsEndMillis = -3;
    private long connectStartMillis = -4;
    private long connectEndMillis = -5;
    private long sslStartMillis = -6;
    private long sslEndMillis = -7;
    private long sendStartMillis = -8;
    private long sendEndMillis = -9;
    private long ttfbMillis = -10;
    private long receiveStartMillis = -11;
    private long receiveEndMillis = -12;
    private long endMillis = -13;

    public TimelineImpl() {

    }

    @Override
    public long getStartMillis() {
        return startMillis;
    }

    @Override
    public long getDnsStartMillis() {
        return dnsStartMillis;
    }

    @Override
    public long getDnsEndMillis() {
        return dnsEndMillis;
    }

    @Override
    public long getConnectStartMillis() {
        return connectStartMillis;
    }

    @Override
    public long getConnectEndMillis() {
        return connectEndMillis;
    }

    @Override
    public long getSslStartMillis() {
        return sslStartMillis;
    }

    @Override
    public long getSslEndMillis() {
        return sslEndMillis;
    }

    @Override
    public long getSendStartMillis() {
        return sendStartMillis;
    }

    @Override
    public long getSendEndMillis() {
        return sendEndMillis;
    }

    @Override
    public long getTtfbMillis() {
        return ttfbMillis;
    }

    @Override
    public long getReceiveStartMillis() {
        return receiveStartMillis;
    }

    @Override
    public long getReceiveEndMillis() {
        return receiveEndMillis;
    }

    @Override
    public long getEndMillis() {
        return endMillis;
    }

    @Override
    public void setStartMillis(long startMillis) {
        this.startMillis = startMillis;
    }

    @Override
    public void setDnsStartMillis(long dnsStartMillis) {
        this.dnsStartMillis = dnsStartMillis;
    }

    @Override
    public void setDnsEndMillis(long dnsEndMillis) {
        this.dnsEndMillis = dnsEndMillis;
    }

    @Override
    public void setConnectStartMillis(long connectStartMillis) {
        this.connectStartMillis = connectStartMillis;
    }

    @Override
    public void setConnectEndMillis(long connectEndMillis) {
        this.connectEndMillis = connectEndMillis;
    }

    @Override
    public void setSslStartMillis(long sslStartMillis) {
        this.sslStartMillis = sslStartMillis;
    }

    @Override
    public void setSslEndMillis(long sslEndMillis) {
        this.sslEndMillis = sslEndMillis;
    }

    @Override
    public void setSendStartMillis(long sendStartMillis) {
        this.sendStartMillis = sendStartMillis;
    }

    @Override
    public void setSendEndMillis(long sendEndMillis) {
        this.sendEndMillis = sendEndMillis;
    }

    @Override
    public void setTtfbMillis(long ttfbMillis) {
        this.ttfbMillis = ttfbMillis;
    }

    @Override
    public void setReceiveStartMillis(long receiveStartMillis) {
        this.receiveStartMillis = receiveStartMillis;
    }

    @Override
    public void setReceiveEndMillis(long receiveEndMillis) {
        this.receiveEndMillis = receiveEndMillis;
    }

    @Override
    public void setEndMillis(long endMillis) {
        this.endMillis = endMillis;
    }

    /**
     * Meaningful only once both ends are set; if only the end is set the result is that time plus
     * 2, e.g. an end of 1000 gives 1002, so check both fields before trusting the value.
     */
    @Override
    public long getDnsCost() {
        return getDnsEndMillis() - getDnsStartMillis();
    }

    @Override
    public long getConnectCost() {
        return getConnectEndMillis() - getConnectStartMillis();
    }

    @Override
    public long getSslCost() {
        return getSslEndMillis() - getSslStartMillis();
    }

    @Override
    public long getSendCost() {
        return getSendEndMillis() - getSendStartMillis();
    }

    /**
     * Unlike the other costs, this measures from the overall start rather than from a phase start,
     * so it includes everything between start and first byte; with neither set it reads -9 (-10
     * minus -1).
     */
    @Override
    public long getTtfbCost() {
        return getTtfbMillis() - getStartMillis();
    }

    @Override
    public long getReceiveCost() {
        return getReceiveEndMillis() - getReceiveStartMillis();
    }
}
