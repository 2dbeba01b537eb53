/*
 * Contract for queuing HTTP tasks, cancelling a request together with its handler, marking tasks
 * finished and counting running ones; a nested strategy decides whether execution is allowed.
 */
package com.baidu.tuan.core.dataservice.http.impl.okhttp;

import com.baidu.tuan.core.dataservice.RequestHandler;
import com.baidu.tuan.core.dataservice.http.HttpRequest;
import com.baidu.tuan.core.dataservice.http.HttpResponse;
import com.baidu.tuan.core.dataservice.http.impl.BaseHttpTask;

public interface Dispatcher {

    void enqueue(BaseHttpTask baseHttpTask);

    /**
     * The boolean is passed through; its meaning rests with the implementation.
     */
    void cancel(HttpRequest httpRequest, RequestHandler<HttpRequest, HttpResponse> requestHandler, boolean mayInterruptIfRunning);

    boolean finished(BaseHttpTask baseHttpTask);

    int runningTasks();

    public static interface Strategy {

        boolean allowExecute(Dispatcher dispatcher);

        /**
         * This overload also receives the task itself, so a strategy can rule on one task as well
         * as on the dispatcher's overall state.
         */
        boolean allowExecute(Dispatcher dispatcher, BaseHttpTask baseHttpTask);
    }
}
