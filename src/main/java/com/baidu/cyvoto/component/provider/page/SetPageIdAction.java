/*
 * Registers a page ID chosen by the script for the current Activity in PageStack and reports
 * whether it was accepted. It extends PageBackAction, but its doAction does not call the parent's.
 */
package com.baidu.cyvoto.component.provider.page;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

public class SetPageIdAction extends PageBackAction {

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public void doAction(final HostContext context, JSONObject args, ResultCallback callback, Component baseComp, String fromJS) {
        String pageId = args.optString("pageId");
        if (TextUtils.isEmpty(pageId)) {
            callback.onResult(ActionResult.createError(50030, "ID为空，请设置非空的ID字符串"));
        } else {
            int ret = PageStack.registerPage(pageId, context.getActivityContext());
            // Only -5 is an error; -6 (ID replaced on the top page) and 0 both count as success.
            // Since an empty ID is caught above, -5 here means the ID is already in the stack.
            if (ret == -5) {
                callback.onResult(ActionResult.createError(50031, "此ID已经被注册，请重新注册"));
            } else {
                callback.onResult(ActionResult.success());
                // 页面销毁时出栈
                context.registerLifeCycleListener(new HostContext.LifeCycleAdapter() {
                    @Override
                    public void onDestroy() {
                        // Pops only if this Activity is still on top. Each accepted call adds
                        // another such listener.
                        PageStack.popActivity(context.getActivityContext());
                    }
                });
            }
        }
    }

}
