/*
 * Shows or hides the title bar's back (home-as-up) control according to the boolean bShow, but
 * only when the host activity passes checkActivity.
 */
package com.baidu.cyvoto.component.provider.ui;

import android.app.Activity;
import android.os.Build;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * 显示导航栏回退按钮
 */
public class ToggleBackButtonAction extends Action {

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject args, Component comp, String page) {
        ActionResult result;
        // optBoolean gives false for a missing key, so omitting bShow hides the button.
        boolean show = args.optBoolean("bShow");

        if (!checkActivity(hostContext.getActivityContext())) {
            result = ActionResult.fail();
        } else {
            if (show) {
                // Showing enables up-display before the home button; hiding switches them off in
                // the reverse order.
                hostContext.getTitleView().setDisplayHomeAsUpEnabled(true);
                hostContext.getTitleView().setHomeButtonEnable(true);
            } else {
                hostContext.getTitleView().setHomeButtonEnable(false);
                hostContext.getTitleView().setDisplayHomeAsUpEnabled(false);
            }
            result = ActionResult.success();
        }
        return result;
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    private boolean checkActivity(final Activity context) {
        // The activity must be non-null, not finishing and not restricted. isDestroyed exists only
        // on API 17 (JELLY_BEAN_MR1) and above, and the && short-circuits so it is never called on
        // older versions.
        return null != context && !context.isFinishing() && !context.isRestricted()
                && !(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && context.isDestroyed());
    }
}
