package com.baidu.ultranet;

import java.util.List;
import java.util.concurrent.ExecutorService;

/**
 * Decides when asynchronous calls run, and keeps track of the calls in flight.
 */
public interface Dispatcher {

    ExecutorService executorService();

    void setMaxRequests(int maxRequests);

    int getMaxRequests();

    void setMaxRequestsPerHost(int maxRequestsPerHost);

    int getMaxRequestsPerHost();

    void enqueue(RealCall.AsyncCall call);

    void cancelAll();

    void finished(RealCall.AsyncCall call);

    void finished(Call call);

    void executed(RealCall call);

    List queuedCalls();

    List runningCalls();

    int queuedCallsCount();

    int runningCallsCount();
}
