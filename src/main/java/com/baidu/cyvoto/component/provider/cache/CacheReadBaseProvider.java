/*
 * Reads one cached string for a component and reports it through the callback. doAction checks the
 * cache service and args on the caller's thread and reports those two errors at once. readValue
 * then runs on the thread pool, so a found value or a key error arrives on a pool thread.
 * readValue is protected so subclasses can change how a found value is reported. A missing key is
 * an error here, unlike in the compat reader, which reports plain success.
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

public class CacheReadBaseProvider extends Action {

    @Override
    public boolean needStatRunloop() {
        // Returns true, the same value as the other cache actions; only SignProvider returns
        // false.
        return true;
    }

    @Override
    public void doAction(HostContext hostContext, final JSONObject args, final ResultCallback resultCallback,
            final Component component, String version) {
        // If this is null, readValue is never scheduled. readValue calls the provider without
        // testing it.
        if (ServiceManager2.getInstance().getCacheProvider() == null) {
            resultCallback.onResult(ActionResult.createError(30011L, "CacheProvider "
                    + "init failed,cannot open database!"));
            return;
        }
        if (args == null) {
            resultCallback.onResult(ActionResult.createError(60011L, "args is illegal:"
                    + "args is illegal"));
            return;
        }
        // The lookup and UTF-8 decoding run on a pool thread, and the callback fires from there.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                readValue(args, resultCallback, component);
            }
        });
    }

    /**
     * Runs on a pool thread. The key comes from "k", and an absent or empty key gives error 60011.
     * The cast assumes the cache holds a byte array, as CacheWriteProvider stores, which is
     * decoded as UTF-8: the stored bytes of "abc" come back as "abc". A decoding failure gives
     * error 30012.
     */
    protected void readValue(JSONObject args, ResultCallback callback, Component component) {
        if (args == null) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "args is illegal"));
            return;
        }
        // A null default makes a missing "k" yield null, which TextUtils.isEmpty treats the same
        // as "".
        String key = args.optString("k", null);
        if (TextUtils.isEmpty(key)) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "key is empty"));
            return;
        }
        Object val = ServiceManager2.getInstance().getCacheProvider().get(key, component);
        byte[] bytes = null;
        // No cached value for this key and component is reported as error 60011, not as empty
        // success.
        if (val == null) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "key is"
                    + "invalid"));
        } else {
            try {
                bytes = (byte[]) val;
                String value = new String(bytes, "UTF-8");
                // One specific component ID gets its value through successWithDataMode with mode
                // 1. Every other component, and a null component, gets successWithData.
                if (component != null) {
                    if ("qunarhotel".equals(component.getID())){
                        callback.onResult(ActionResult.successWithDataMode(value,1));
                    } else {
                        callback.onResult(ActionResult.successWithData(value));
                    }
                } else {
                    callback.onResult(ActionResult.successWithData(value));
                }
            } catch (UnsupportedEncodingException e) {
                callback.onResult(ActionResult.createError(30012L, "Encoding value "
                        + "failed:" + e.getMessage()));
            }

        }
    }

}
