/*
 * Turns the "url" argument into a VIEW intent and starts it. It answers success as soon as the
 * start call returns, and answers an error when the url is empty or starting throws; buildIntent
 * is shared with StartPageForResultAction.
 */
package com.baidu.cyvoto.component.provider.page;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * "start": opens the page at "url" (a scheme such as bainuo://component?compid=...&comppage=...,
 * or a web address) in a new screen; "params" reach it as the "_params" extra (see GetDataAction).
 */
public class StartPageAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(HostContext context, JSONObject args, ResultCallback callback, Component comp, String env) {
        Intent intent = buildIntent(args);
        // A null intent covers both a null args object and an empty url.
        if (intent == null) {
            callback.onResult(ActionResult.createError(50001L, "url is empty"));
            return;
        }
        try {
            // Success means only that the start call did not throw; it says nothing about the page
            // loading.
            context.startActivity(intent);
            callback.onResult(ActionResult.success());
        } catch (Exception e) {
            // Any exception from starting, such as no activity handling the uri, becomes 50002
            // with the uri in the message.
            callback.onResult(ActionResult.createError(50002L, "cannot open " + intent.getData()));
        }
    }

    static Intent buildIntent(JSONObject args) {
        // optString gives "" for a missing key, so a missing and an empty url both return null.
        String url = args == null ? null : args.optString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        // A "params" value that is not a JSON object is ignored, and no extra is set.
        JSONObject params = args.optJSONObject("params");
        if (params != null) {
            intent.putExtra("_params", params.toString());
        }
        return intent;
    }
}
