package com.lenovo.fido.framework.api;

/**
 * Told the FIDO client's answer to a request sent through UafRemoteCommClient.
 */
public interface ICommunicationClientResponse {
    void onResponse(String message, Object response);

    void onError(String message);

    void onRemoveRequest();
}
