package com.baidu.rigel.net;

/**
 * A request that failed, with its cause when there is one.
 */
public class RequestError extends Exception {
    public RequestError() {
    }

    public RequestError(Throwable cause) {
        super(cause);
    }
}
