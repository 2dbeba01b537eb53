package com.baidu.rigel.http.base;

import com.baidu.rigel.http.RequestManager;

/**
 * One call of the chat server: a subclass builds the HTTP request and the parser of its reply;
 * send and execute run it through RequestManager, under a tag that cancelRequests can use.
 */
public abstract class AbstractRequester {
    private volatile boolean cancelled;

    protected abstract HttpRequest createRequest();

    protected abstract ResponseParser createParser();

    public HttpRequest buildHttpRequest() {
        return createRequest();
    }

    public ResponseParser buildParser() {
        return createParser();
    }

    /** A cancelled requester delivers no response. */
    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void send(ResponseListener listener, String tag) {
        RequestManager.execute(this, listener, tag);
    }

    public void send(ResponseListener listener) {
        RequestManager.execute(this, listener, null);
    }

    public void execute(ResponseListener listener, String tag) {
        RequestManager.execute(this, listener, tag);
    }

    public void execute(ResponseListener listener) {
        RequestManager.execute(this, listener, null);
    }
}
