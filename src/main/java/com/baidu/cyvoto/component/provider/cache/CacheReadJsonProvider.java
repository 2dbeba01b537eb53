/*
 * Reuses CacheReadBaseProvider's checks and thread-pool dispatch but overrides readValue so every
 * found value is returned through successWithDataMode with mode 1, whatever the component.
 * CacheProvider registers it as the getItem reader for version "2.7".
 */
package com.baidu.cyvoto.component.provider.cache;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;

import java.io.UnsupportedEncodingException;

import org.json.JSONObject;

public class CacheReadJsonProvider extends CacheReadBaseProvider {
    @Override
    protected void readValue(JSONObject args, ResultCallback callback, Component component) {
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
        if (val == null) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "key is"
                    + "invalid"));
        } else {
            try {
                // The cast assumes the byte array written by CacheWriteProvider, decoded back as
                // UTF-8.
                bytes = (byte[]) val;
                String value = new String(bytes, "UTF-8");
                // Mode 1 is used here for every component and for a null component, where the base
                // reader uses it for only one component ID.
                callback.onResult(ActionResult.successWithDataMode(value, 1));
            } catch (UnsupportedEncodingException e) {
                callback.onResult(ActionResult.createError(30012L, "Encoding value "
                        + "failed:" + e.getMessage()));
            }

        }
    }
}
