/*
 * Builds the same intent as StartPageAction, installs a listener for REQUEST_CODE and starts the
 * screen for a result. The listener answers once the screen closes: RESULT_OK becomes success
 * carrying the "_result" extra, and any other code becomes an error.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * "startPageforResult": opens a page like "start" and answers when it closes, with what it posted
 * (the "_result" that PostMessageAction sets), or an error when it was left without a result.
 */
public class StartPageForResultAction extends Action {

    /**
     * Ties the started screen to the listener below; both use this one constant.
     */
    static final int REQUEST_CODE = 0x2d;

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject args, final ResultCallback callback, Component comp,
            String env) {
        Intent intent = StartPageAction.buildIntent(args);
        if (intent == null) {
            callback.onResult(ActionResult.createError(50001L, "url is empty"));
            return;
        }
        // Registered before the start call, so the result has a receiver however quickly the
        // screen finishes.
        context.replaceOnActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results of other requests pass through without answering this callback.
                if (requestCode != REQUEST_CODE) {
                    return;
                }
                // Null data or a missing extra leaves result null.
                String result = data == null ? null : data.getStringExtra("_result");
                if (resultCode == Activity.RESULT_OK) {
                    // RESULT_OK with no result, or with an empty one, answers "{}" and never an
                    // empty string.
                    callback.onResult(ActionResult.successWithData(TextUtils.isEmpty(result) ? "{}" : result));
                } else {
                    // Any other result code, such as RESULT_CANCELED after the back key, gives
                    // 50003.
                    callback.onResult(ActionResult.createError(50003L, "page closed without result"));
                }
            }
        });
        try {
            context.startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            // When starting throws, 50002 is answered here and the installed listener stays in
            // place.
            callback.onResult(ActionResult.createError(50002L, "cannot open " + intent.getData()));
        }
    }
}
