/*
 * Opens the host app's binding page for a logged-in user and reports the outcome to the script.
 * The activity-result listener is replaced before the launch, so the result with request code 1
 * answers this call's callback: success on RESULT_OK, 50022 otherwise. A user who is not logged in
 * gets error 1003 and no page is opened.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.ActivityResultListener;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.service.ServiceManager2;

import org.json.JSONObject;

public class StartBindAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext context, JSONObject args, final ResultCallback callback,
            Component baseComp, String fromJS) {
        // Installed even when the user is not logged in, in which case no page is started and this
        // listener gets no result from this call.
        context.replaceOnActivityResultListener(new ActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // Results with any other request code are ignored here.
                if (1 == requestCode) {
                    // 绑定页面返回
                    if (resultCode == Activity.RESULT_OK) {
                        callback.onResult(ActionResult.success());
                    } else {
                        callback.onResult(ActionResult.createError(50022,
                                "startbind failed"));
                    }
                }

            }
        });
        boolean isLogin = ServiceManager2.getInstance().getCompConfig().getAccount().isLogin;
        if (isLogin) {
            String mobile = ServiceManager2.getInstance().getCompConfig().getAccount().mobile;
            // 已有手机号时使用action 7，否则使用action 6
            int action = 6;
            // A mobile that is empty, or whose trimmed text is the word null, keeps action 6. For
            // example, " null " gives 6 and a real number gives 7.
            if (!TextUtils.isEmpty(mobile) && (mobile != null && !mobile.trim().equals("null"))) {
                action = 7;
            }
            // The URI is built as <scheme>://passbind?action=N, with the scheme read from the
            // local config. Request code 1 ties the result to the listener above.
            context.startActivityForResult(new Intent("android.intent.action.VIEW", Uri.parse(ServiceManager2.getInstance()
                            .getCompConfig().getLocalString("scheme") + "://passbind?" + "action" + "=" + action)),
                    1);
        } else {
            callback.onResult(ActionResult.createError(1003, "not login"));
        }
    }
}
