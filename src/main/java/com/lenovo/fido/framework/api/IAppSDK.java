package com.lenovo.fido.framework.api;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;

import com.lenovo.appsdk.FidoOut;

/**
 * A way for the app SDK to hand a UAF request to the FIDO client and get its answer.
 */
public interface IAppSDK {
    short init(Context appContext, Handler handler);

    AuthenticatorApi.ResultType NotifyResponse(String response);

    void cancel();

    FidoOut process(Context context, Intent intent);
}
