/*
 * Shows a tip text through the host's tip view, passing flag and type from the arguments, after
 * the same tip-view and lifecycle checks as the loading-page action.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 显示提示信息。
 */
public class ShowTipsAction extends BaseIconAction{
    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component comp, String page) {
        ActionResult result;
        if (hostContext.getTipView() == null) {
            Log.e("UIProvider", "tipView is null!!");
            result = ActionResult.fail();
        } else if (!hostContext.checkLifecycle()) {
            result = ActionResult.fail();
        } else {
            // flag is 0 when absent or not numeric.
            int flag = args.optInt("flag");
            // 如果type 没有传值时默认为-2。
            int type = args.optInt("type",-2);
            // -2 doubles as the "missing" marker, so an explicit -2, or a type that is not
            // numeric, also yields error 60011.
            if (type == -2) {//-2代表没有传入有效的type值。
                result = ActionResult.createError(60011, "type 参数错误");
            } else {
                // A missing text is passed on as "" from optString.
                hostContext.getTipView().showTips(args.optString("text"), flag, type);
                result = ActionResult.success();
            }
        }
        return result;
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
