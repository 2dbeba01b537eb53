/*
 * Lets a script listen for in-app broadcasts. Each call registers a receiver on the host Activity
 * for the action named in args, and each matching broadcast answers that call's callback with the
 * JSON parsed from its _params extra. Receivers are kept in a static map, first by context and
 * then by name, so registering the same name again replaces and unregisters the earlier receiver.
 * unregisterReceiver removes one receiver by name, and unregisterAllReceivers runs when the
 * context is destroyed. Both work through this map.
 */
package com.baidu.cyvoto.component.provider.page;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import java.util.Map;

import org.json.JSONObject;

/**
 * 以name为action注册广播接收器，收到广播时将其中的参数回调给调用方
 */
public class RegisterReceiverAction extends Action {

    private static final String TAG = RegisterReceiverAction.class.getSimpleName();

    /**
     * Static, so receivers stored by one instance can be found by another. Entries for a whole
     * context leave this map only through unregisterAllReceivers.
     */
    private static Map<HostContext, Map<String, BroadcastReceiver>> receiversByContext = new ArrayMap<>();

    @Override
    public void doAction(final HostContext context, JSONObject args, final ResultCallback callback, Component baseComponent, String fromJS) {
        // optString returns an empty string for a missing name, which the check below rejects.
        // args itself must not be null.
        final String name = args.optString("name");
        if (TextUtils.isEmpty(name)) {
            Log.d("RegisterReceiverAction","name is null");
            if (EnvInfo.isDebug()) {
                Toast.makeText(context.getActivityContext(),"name is null",Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Map<String, BroadcastReceiver> receiverMap = receiversByContext.get(context);
        if (receiverMap == null) {
            receiverMap = new ArrayMap<>();
            receiversByContext.put(context, receiverMap);
        } else {
            // Re-registering a name unregisters the old receiver first, so at most one receiver
            // per name and context stays registered.
            BroadcastReceiver alreadyBL = receiverMap.remove(name);
            if (alreadyBL != null) {
                context.getActivityContext().unregisterReceiver(alreadyBL);
            }
        }
        BroadcastReceiver mReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The filter already limits actions to name; this check compares again.
                if (intent.getAction().equals(name)) {
                    String paramsStr = intent.getStringExtra("_params");
                    JSONObject params;
                    try {
                        // A missing or empty _params gives an empty object. Malformed JSON answers
                        // error 50015 instead.
                        params = TextUtils.isEmpty(paramsStr) ? new JSONObject() : new JSONObject(paramsStr);
                        ActionResult result = ActionResult.successWithData(params);
                        callback.onResult(result);
                    } catch (Exception e) {
                        Log.e(TAG, "getData failed", e);
                        callback.onResult(ActionResult.createError(50015, "getData failed"));
                        return;
                    }
                }
            }
        };
        receiverMap.put(name, mReceiver);
        IntentFilter mFilter = new IntentFilter();
        mFilter.addAction(name);
        // On API 33 and above the receiver is registered as not exported, so broadcasts from other
        // apps do not reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.getActivityContext().registerReceiver(mReceiver, mFilter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            context.getActivityContext().registerReceiver(mReceiver, mFilter);
        }

        //bind the lifecycle
        context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
            @Override
            public void onDestroy() {
                // Every call adds another destroy listener. The first one removes the context's
                // map, so later ones find nothing to unregister.
                unregisterAllReceivers(context);
            }
        });
    }

    /**
     * Returns true only when a receiver for that action existed for this context and was
     * unregistered.
     */
    protected boolean unregisterReceiver(HostContext context, String action) {
        boolean isUnregistered = false;
        Map<String, BroadcastReceiver> receiverMap = receiversByContext.get(context);
        if (receiverMap != null && receiverMap.size() > 0) {
            BroadcastReceiver mReceiver = receiverMap.remove(action);
            if (mReceiver != null) {
                context.getActivityContext().unregisterReceiver(mReceiver);
                isUnregistered = true;
            }
        }
        return isUnregistered;
    }

    private void unregisterAllReceivers(HostContext context) {
        Map<String, BroadcastReceiver> receiverMap = receiversByContext.remove(context);
        if (receiverMap != null) {
            for (Map.Entry<String, BroadcastReceiver> entry : receiverMap.entrySet()) {
                BroadcastReceiver mReceiver = entry.getValue();
                context.getActivityContext().unregisterReceiver(mReceiver);
            }
        }
    }

    @Override
    public boolean needStatRunloop() {
        return true;
    }

}
