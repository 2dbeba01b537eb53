package com.lenovo.fido.framework;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.lenovo.fido.framework.api.ICommunicationClientResponse;

/**
 * Sends a UAF request to the FIDO client through IntentActivity; the answer comes back to the
 * listener from the activity's result.
 */
public class UafRemoteCommClient {
    private final Context context;

    public UafRemoteCommClient(Context context) {
        this.context = context;
    }

    public void sendRequest(String target, Bundle extras, Intent request, ICommunicationClientResponse listener) {
        UafRequestObject registered = UafRequestObject.register(listener);
        Intent intent = new Intent(request);
        if (extras != null) {
            intent.putExtras(extras);
        }
        intent.setClass(context, IntentActivity.class);
        intent.putExtra("requestId", registered.getId());
        intent.putExtra("target", target);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
