package com.baidu.ultranet;

import java.io.IOException;

/**
 * One request made ready to run, once, either now (execute) or on the dispatcher (enqueue).
 */
public interface Call {

    Request request();

    Response execute() throws IOException;

    void enqueue(Callback responseCallback);

    void cancel();

    boolean isExecuted();

    boolean isCanceled();
}
