/*
 * Waits for an activity result and forwards it to the action's callback; doAction only installs a
 * listener on the host context and returns without answering, so the callback fires later or not
 * at all.
 */
package com.baidu.cyvoto.actionprovider.misc;

import android.content.Intent;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class ActivityResultAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject params,
                         ResultCallback callback, Component component, String action) {
        final ResultCallback resultCallback = callback;

        hostContext.replaceOnActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only request code 2 is handled; a null Intent, another code, or a missing
                // "_result" extra leaves the callback uncalled, and the extra's string becomes the
                // success data.
                if (requestCode == 2 && data != null) {
                    if (data.hasExtra("_result")) {
                        String result = data.getStringExtra("_result");
                        ActionResult actionResult = ActionResult.successWithData(result);
                        resultCallback.onResult(actionResult);
                    }
                }
            }
        });
    }

}
