/*
 * Answers anti-cheating requests. When "type" is "waimai-sdk", it asks the AntiSpam SDK for cheat
 * info keyed by the device's CUID and replies later with the returned map as a JSON object. Any
 * other type falls back to the inherited doActionSync and replies at once. A location report is
 * sent first for every request, whatever its type.
 */
package com.baidu.cyvoto.component.provider.system2;

import android.content.Context;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.env.DeviceUtil;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.lbs.waimai.antispam.AntiSpam;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

/**
 * 外卖反作弊数据接入
 */
public class AntiCheatingAction extends Action {

    @Override
    public void doAction(HostContext context, JSONObject requestData, ResultCallback callback,
                         Component component, String frameId) {
        DeviceUtil.reportLocation();
        // A missing "type" becomes "", which takes the fallback branch.
        String type = requestData.optString("type", "");
        if ("waimai-sdk".equals(type)) {
            AntiSpam.fetchCheatInfo(EnvInfo.getCuidValue(), new AntiCheatingCallback(callback));
            // Held weakly so the destroy listener does not keep the activity reachable; if it has
            // already been collected, the unregister step is skipped.
            final WeakReference<Context> activityContextRef = new WeakReference<Context>(
                    context.getActivityContext());
            //停止充电监听
            context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {

                @Override
                public void onDestroy() {
                    Context activityContext = activityContextRef.get();
                    if (activityContext != null) {
                        DeviceUtil.unregisterBatteryReceiver(activityContext);
                    }
                }
            });
        } else {
            // doActionSync is not overridden in this class, so this reply comes from the inherited
            // implementation.
            ActionResult result = this.doActionSync(context, requestData, component, frameId);
            callback.onResult(result);
        }
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    /**
     * Bridges AntiSpam's map result to the action callback. The callback is held only weakly, so
     * once nothing else references it the result is dropped without any reply.
     */
    private class AntiCheatingCallback implements AntiSpam.ResultCallback {

        private WeakReference<ResultCallback> callbackRef = null;

        private AntiCheatingCallback(ResultCallback callback) {
            this.callbackRef = new WeakReference<ResultCallback>(callback);
        }

        @Override
        public void onResult(HashMap<String, String> result) {
            ResultCallback callback = null;
            if (this.callbackRef != null && this.callbackRef.get() != null) {
                callback = this.callbackRef.get();
            }
            if (callback != null) {
                // A null or empty map is a failure; otherwise each entry becomes a string field,
                // for example {"k1": "v1"} for a single entry.
                if (result == null || result.size() == 0) {
                    callback.onResult(ActionResult.fail());
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        Set<Map.Entry<String, String>> entrys = result.entrySet();
                        for (Map.Entry<String, String> entry : entrys) {
                            jsonObject.put(entry.getKey(), entry.getValue());
                        }
                        callback.onResult(ActionResult.successWithData(jsonObject));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
