/*
 * Stand-in for the QQ open SDK (com.tencent.tauth, not served): only the members the app calls.
 * No QQ client runs here: a share (a: to a friend, d: to the zone) is answered at once as sent, on
 * the main thread, to the given IUiListener; a result the client hands back through
 * onActivityResult (requests 10103, 10104) goes to the listener as done or cancelled.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    /** Share to a QQ friend. */
    public void a(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    /** Share to the QQ zone. */
    public void d(Activity activity, Bundle params, IUiListener listener) {
        answerShare(params, listener);
    }

    private void answerShare(final Bundle params, final IUiListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (params.getString("title") == null && params.getString("imageLocalUrl") == null
                        && params.getString("summary") == null) {
                    listener.onError(new UiError(-6, "nothing to share", null));
                } else {
                    listener.onComplete(params);
                }
            }
        });
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (requestCode != 10103 && requestCode != 10104) {
            return false;
        }
        if (resultCode == Activity.RESULT_OK) {
            listener.onComplete(data == null ? null : data.getExtras());
        } else {
            listener.onCancel();
        }
        return true;
    }
}
