/*
 * Stores a string value under a key for a component. doAction checks the cache service and args on
 * the caller's thread, then writeValue runs on the thread pool. It reads "k" and "v", encodes the
 * value as UTF-8 and calls putObject with the current time. The result is success or error 30013,
 * depending on putObject's return value. The byte array it stores is what the read providers cast
 * back and decode.
 */
package com.baidu.cyvoto.component.provider.cache;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class CacheWriteProvider extends Action {

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(HostContext hostContext, final JSONObject args, final ResultCallback resultCallback,
            final Component component, String version) {
        if (ServiceManager2.getInstance().getCacheProvider() == null) {
            resultCallback.onResult(
                    ActionResult.createError(30011L, "CacheProvider " + "init failed,cannot open database!"));
            return;
        }
        if (args == null) {
            resultCallback.onResult(ActionResult.createError(60011L, "args is illegal:" + "arges is null"));
            return;
        }
        // The encoding and database write run on a pool thread, and the callback fires from there.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                writeValue(args, resultCallback, component);
            }
        });
    }

    private void writeValue(JSONObject args, ResultCallback callback, Component component) {
        if (args == null) {
            callback.onResult(
                    ActionResult.createError(60011L, "args is illeg:" + "alarges is null"));
            return;
        }
        // Both are read with a null default, and an empty string counts as missing, so a value of
        // "" cannot be stored and gives error 60011.
        String key = args.optString("k", null);
        String value = args.optString("v", null);
        // The key is checked before the value, so when both are empty the reported error is "key
        // is empty".
        if (TextUtils.isEmpty(key)) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "key is empty"));
            return;
        }
        if (TextUtils.isEmpty(value)) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "value is empty"));
            return;
        }

        try {
            // UTF-8 encoding turns "é" into two bytes, which the readers decode back into "é".
            byte[] val = value.getBytes("UTF-8");
            // putObject's boolean decides the result: true gives plain success and false gives
            // error 30013. The current time in milliseconds is passed along with the bytes.
            if (ServiceManager2.getInstance().getCacheProvider().putObject(key, component, val,
                    System.currentTimeMillis())) {
                callback.onResult(ActionResult.success());
            } else {
                callback.onResult(ActionResult.createError(30013L, "cache failed!"));
            }
        } catch (UnsupportedEncodingException e) {
            callback.onResult(
                    ActionResult.createError(30012L, "Encoding value failed:" + e.getMessage()));
        }
    }

}
