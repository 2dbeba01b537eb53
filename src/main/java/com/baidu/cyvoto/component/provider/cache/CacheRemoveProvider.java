/*
 * Deletes one component's cached entry by key. doAction rejects the call at once if the cache
 * service is absent or args is null. Otherwise removeValue runs on the thread pool, reads the key
 * from "k", calls remove on the cache and reports success.
 */
package com.baidu.cyvoto.component.provider.cache;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.utils.ThreadPoolUtils;

import org.json.JSONObject;

/**
 * remove cache data
 */
public class CacheRemoveProvider extends Action {

    @Override
    public boolean needStatRunloop() {
        // Returns true, the same value as the read and write cache actions.
        return true;
    }

    /**
     * Success is reported after remove without checking whether the key existed, so removing an
     * absent key also succeeds. An empty or missing key gives error 60011, and nothing is removed.
     */
    private void removeValue(JSONObject args, ResultCallback callback, Component component) {
        if (args == null) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "args is illegal"));
            return;
        }
        String key = args.optString("k", null);
        if (TextUtils.isEmpty(key)) {
            callback.onResult(ActionResult.createError(60011L, "args is illegal:" + "key is empty"));
            return;
        }
        ServiceManager2.getInstance().getCacheProvider().remove(key, component);
        callback.onResult(ActionResult.success());
    }

    @Override
    public void doAction(HostContext hostContext, final JSONObject args, final ResultCallback resultCallback,
            final Component component, String version) {
        // removeValue calls the cache provider without testing it, so this check is what keeps a
        // missing service from reaching it.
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
        // The removal and its callback happen on a pool thread, after doAction has returned.
        ThreadPoolUtils.execute(new Runnable() {
            @Override
            public void run() {
                removeValue(args, resultCallback, component);
            }
        });

    }

}
