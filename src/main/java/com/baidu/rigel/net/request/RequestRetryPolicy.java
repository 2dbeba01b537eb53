package com.baidu.rigel.net.request;

import com.baidu.rigel.http.RetryPolicy;

/**
 * Timeout and retries of a file request.
 */
public class RequestRetryPolicy extends RetryPolicy {
    public RequestRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier) {
        super(timeoutMs, maxRetries, backoffMultiplier);
    }
}
