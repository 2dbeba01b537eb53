/*
 * Stores a script's message as the current Activity's result. The page that started this Activity
 * for a result receives the arguments as a JSON string under the _result extra, with RESULT_OK.
 * The callback is never invoked. A failed lifecycle check or null args only logs and, in debug
 * builds, shows a toast.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.utils.LifecycleUtils;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class PostMessageAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject args, ResultCallback callback, Component baseComp, String fromJS) {
        if (!hostContext.checkLifecycle()) {
            Log.d("PostMessageAction","context error");
            if (EnvInfo.isDebug()) {
                Toast.makeText(hostContext.getActivityContext(),"context error",Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if(args==null) {
            Log.d("PostMessageAction","args is null");
            if (EnvInfo.isDebug()) {
                Toast.makeText(hostContext.getActivityContext(),"args is null",Toast.LENGTH_SHORT).show();
            }
            return;
        }
        final Activity activity = hostContext.getActivityContext();
        // setResult only records the data. It reaches the caller when this Activity finishes, and
        // a later call before then overwrites it.
        if (LifecycleUtils.isActivityAlive(activity)) {
            Intent data = new Intent();
            data.putExtra("_result", args.toString());
            activity.setResult(Activity.RESULT_OK, data);
        }
    }
}
