package com.baidu.ultranet;

import java.io.IOException;

/**
 * Callback interface for notifying the application
 * of the result of asynchronous requests.
 */
public interface Callback {

    /**
     * Called when the request could not be executed due to cancellation,
     * a connectivity problem or timeout. Because networks can fail during an exchange,
     * it is possible that the remote server accepted the request before the failure.
     */
    void onFailure(Call call, IOException e);

    /**
     * Called when the HTTP response was successfully returned by the remote server.
     */
    void onResponse(Call call, Response response) throws IOException;

}
