package com.baidu.ibeacon.wifi.response;

import com.baidu.ibeacon.wifi.request.ResponseHandler;

/**
 * Keeps a request's outcome for a caller that waits on the request's Future.
 */
public class ResponseHolder implements ResponseHandler {
    private volatile boolean success;
    private volatile Object result;

    @Override
    public void onResponse(boolean success, String body, Exception error) {
        this.success = success;
        this.result = success ? body : error;
    }

    public boolean isSuccess() {
        return success;
    }

    public Object getResult() {
        return result;
    }
}
