/*
 * Millisecond timestamps for each phase of a request: overall start and end, DNS, connect, SSL,
 * send, a single time-to-first-byte mark and receive, each with a setter and getter, followed by
 * getters for per-phase costs.
 */
package com.baidu.tuan.core.dataservice.http.journal;

public interface Timeline {

    void setStartMillis(long startMillis);

    void setEndMillis(long endMillis);

    void setDnsStartMillis(long dnsStartMillis);

    void setDnsEndMillis(long dnsEndMillis);

    void setConnectStartMillis(long connectStartMillis);

    void setConnectEndMillis(long connectEndMillis);

    void setSslStartMillis(long sslStartMillis);

    void setSslEndMillis(long sslEndMillis);

    void setSendStartMillis(long sendStartMillis);

    void setSendEndMillis(long sendEndMillis);

    void setTtfbMillis(long ttfbMillis);

    void setReceiveStartMillis(long receiveStartMillis);

    void setReceiveEndMillis(long receiveEndMillis);

    long getStartMillis();

    long getEndMillis();

    long getDnsStartMillis();

    long getDnsEndMillis();

    long getConnectStartMillis();

    long getConnectEndMillis();

    long getSslStartMillis();

    long getSslEndMillis();

    long getSendStartMillis();

    long getSendEndMillis();

    long getTtfbMillis();

    long getReceiveStartMillis();

    long getReceiveEndMillis();

    /**
     * The cost getters have no matching setters, so implementations supply them; this interface
     * does not fix how they relate to the stored marks.
     */
    long getDnsCost();

    long getConnectCost();

    long getSslCost();

    long getSendCost();

    long getTtfbCost();

    long getReceiveCost();
}
