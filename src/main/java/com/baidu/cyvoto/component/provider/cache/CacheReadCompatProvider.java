/*
 * Reads one cached string like CacheReadBaseProvider but treats a missing key as success with no
 * data instead of an error. CacheProvider registers this class by name for getItem. doAction
 * validates the cache service and args synchronously, then readValue does the lookup, decoding and
 * callback on the thread pool. readValue is private, so the read step cannot be changed by
 * subclassing.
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

public class CacheReadCompatProvider extends Action {

    @Override
    public boolean needStatRunloop() {
        // Returns true, the same value as the other cache actions.
        return true;
    }

    @Override
    public void doAction(HostContext hostContext, final JSONObject args, final ResultCallback resultCallback,
            final Component component, String version) {
        // readValue relies on this check, because it calls the cache provider without testing it
        // for null.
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
        // Only the early errors above are delivered on the caller's thread. Every other result
        // comes from a pool thread.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                readValue(args, resultCallback, component);
            }
        });
    }

    /**
     * The key comes from "k", and an empty or missing key gives error 60011. A found value is cast
     * to byte[] and decoded as UTF-8. A decoding failure gives error 30012.
     */
    private void readValue(JSONObject args, ResultCallback callback, Component component) {
        if (args == null) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "args is illegal"));
            return;
        }
        String key = args.optString("k", null);
        if (TextUtils.isEmpty(key)) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "key is empty"));
            return;
        }

        Object val = ServiceManager2.getInstance().getCacheProvider().get(key, component);
        byte[] bytes = null;
        // An absent key is reported as success with no data, so a caller can tell "not cached"
        // only by the missing payload, not by an error code.
        if (val == null) {
            callback.onResult(ActionResult.success());
        } else {
            try {
                bytes = (byte[]) val;
                String value = new String(bytes, "UTF-8");
                // The per-component choice is the same as in the base reader: one component ID
                // gets mode 1, and other or null components get plain data.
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
