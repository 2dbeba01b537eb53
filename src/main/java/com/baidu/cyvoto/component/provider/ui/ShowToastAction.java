/*
 * Shows a toast with the "text" argument, short by default or long when "length" is any non-zero
 * value, and returns success; only null args yield an error.
 */
package com.baidu.cyvoto.component.provider.ui;

import android.widget.Toast;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.ToastHelper;

import org.json.JSONObject;

public class ShowToastAction extends BaseIconAction {
    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component comp, String page) {
        ActionResult result;
        if (args == null) {
            result = ActionResult.createError(60011, "args can't be null");
        } else {
            // A missing or non-numeric length reads as 0 and gives LENGTH_SHORT, while 1, -1 or 5
            // all give LENGTH_LONG.
            int duration = args.optInt("length", 0);
            if (duration == 0) {
                // A missing text is passed on as "".
                ToastHelper.showToast(hostContext.getActivityContext(), args.optString("text"), Toast.LENGTH_SHORT);
            } else {
                ToastHelper.showToast(hostContext.getActivityContext(), args.optString("text"), Toast.LENGTH_LONG);
            }
            result = ActionResult.success();
        }
        return result;
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
