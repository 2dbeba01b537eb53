/*
 * Goes back one page, or, given destPageId, has PageStack finish pages down to that ID. It returns
 * error 50021 when PageStack reports status -10.
 */
package com.baidu.cyvoto.component.provider.page;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONObject;

/**
 * @file PageBackAction
 *       <code>
 *       <p/>
 *       this.ns.invoke("page.back", {}, function() {});
 *       this.ns.invoke("page.back", {"destPageId":"natbioihdjkfhsdlf"}, function() {});
 *       </code>
 */
public class PageBackAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component comp,
            String remoteHandlerName) {

        String destPageId = null;
        if (params != null) {
            destPageId = params.optString("destPageId");
        }
        if (TextUtils.isEmpty(destPageId)) {
            hostContext.back(false, true);
        } else {
            // This is read before finishPagesUntil runs, because finishing pages can change which
            // activity is on top.
            boolean isTopPage = PageStack.isTopActivity(hostContext.getActivityContext());
            int status = PageStack.finishPagesUntil(destPageId);

            // With status 0, the host also goes back itself, but only if its activity was not on
            // top. Statuses other than -10 still report success.
            if (status == 0 && !isTopPage) {
                hostContext.back(false, true);
            }

            if (-10 == status) {
                return ActionResult.createError(50021L, "在堆栈中没有找到相应的ID");
            }
        }
        return ActionResult.success();
    }
}
