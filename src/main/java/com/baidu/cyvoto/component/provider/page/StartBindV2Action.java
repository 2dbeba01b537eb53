/*
 * Checks that the account is logged in, installs a result listener, then opens the host's binding
 * screen with a numeric action and answers the callback when that screen returns. A logged-out
 * account gets error 1003 at once, and no screen opens.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.bainuo.component.service.ServiceManager2;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * "startBind" from API 2.2 on: opens the phone binding page like version "0" (StartBindAction),
 * but the page may name the binding action itself ("action"); without it the action follows from
 * whether the account has a phone number (7) or not (6).
 */
public class StartBindV2Action extends Action {

    /**
     * Reports false, while StartPageAction reports true.
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context, JSONObject args, final ResultCallback callback, Component comp,
            String env) {
        if (!ServiceManager2.getInstance().getCompConfig().getAccount().isLogin) {
            callback.onResult(ActionResult.createError(1003, "not login"));
            return;
        }
        // The listener goes in before the screen starts, so the result for request code 1 has a
        // receiver when it comes back.
        context.replaceOnActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Only request code 1, the one passed to startActivityForResult below, answers;
                // any other result is ignored and leaves the callback waiting.
                if (1 == requestCode) {
                    callback.onResult(resultCode == Activity.RESULT_OK ? ActionResult.success()
                            : ActionResult.createError(50022, "startbind failed"));
                }
            }
        });
        String mobile = ServiceManager2.getInstance().getCompConfig().getAccount().mobile;
        // A null or empty mobile gives 6, and so does " null ", because trim turns it into "null".
        // A number such as "13800000000" gives 7, and so does "   ", which is not empty and trims
        // to "".
        int action = !TextUtils.isEmpty(mobile) && !mobile.trim().equals("null") ? 7 : 6;
        if (args != null) {
            // optInt keeps the derived value when "action" is absent or not a number, so
            // {"action":5} gives 5 and {"action":"x"} keeps 6 or 7.
            action = args.optInt("action", action);
        }
        context.startActivityForResult(new Intent(Intent.ACTION_VIEW, Uri.parse(
                ServiceManager2.getInstance().getCompConfig().getLocalString("scheme") + "://passbind?action=" + action)), 1);
    }
}
