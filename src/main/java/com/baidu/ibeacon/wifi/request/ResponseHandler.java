package com.baidu.ibeacon.wifi.request;

/**
 * Told how a request to the Wi-Fi service ended: its body, or the failure.
 */
public interface ResponseHandler {
    void onResponse(boolean success, String body, Exception error);
}
