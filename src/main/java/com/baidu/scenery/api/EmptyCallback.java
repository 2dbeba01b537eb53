/*
 * Retrofit callback that ignores both the response and any failure, for requests whose outcome
 * nobody reads.
 */
package com.baidu.scenery.api;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class EmptyCallback implements Callback {

    @Override
    public void onResponse(Call call, Response response) {

    }

    @Override
    public void onFailure(Call call, Throwable t) {

    }
}
