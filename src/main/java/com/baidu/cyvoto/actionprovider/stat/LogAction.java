/*
 * Lets a component write a line to the app log. The level, tag and message come from the request
 * JSON, and the level chooses which Log method is called.
 */
package com.baidu.cyvoto.actionprovider.stat;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class LogAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject jsonObject, Component component, String actionID) {
        // A missing level defaults to 4, which is info. tag and message default to empty strings,
        // because optString returns "" for absent keys.
        int level = jsonObject.optInt("level", 4);
        String tag = jsonObject.optString("tag");
        String message = jsonObject.optString("message");
        // 级别取值同 android.util.Log：2 verbose, 3 debug, 4 info, 5 warn, 6 error
        switch (level) {
            case 4:
                Log.i(tag, message);
                break;
            case 3:
                Log.d(tag, message);
                break;
            case 6:
                Log.e(tag, message);
                break;
            case 2:
                Log.v(tag, message);
                break;
            case 5:
                Log.w(tag, message);
                break;
            // Any level outside 2 to 6, such as 0 or 7, falls back to info, so this action always
            // returns success.
            default:
                Log.i(tag, message);
                break;
        }
        return ActionResult.success();
    }
}
