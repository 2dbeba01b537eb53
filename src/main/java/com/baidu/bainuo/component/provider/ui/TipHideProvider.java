/*
 * Hides the host's tip view synchronously. It returns fail when no tip view exists or the
 * lifecycle check fails, and success otherwise.
 */
package com.baidu.bainuo.component.provider.ui;

import com.baidu.cyvoto.component.provider.ui.BaseIconAction;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

public class TipHideProvider extends BaseIconAction {

    @Override
    public ActionResult doActionSync(HostContext ctx, JSONObject args,
                                     Component component, String param) {
        // The tip view is tested before the lifecycle, so a missing view is logged even when the
        // context is gone.
        if (ctx.getTipView() == null) {
            Log.e("UIProvider", "tipview is null!!");
            return ActionResult.fail();

        }

        if (!ctx.checkLifecycle()) {
            return ActionResult.fail();
        }

        ctx.getTipView().hide(400);
        return ActionResult.success();
    }


    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
