/*
 * Hides the host's tip view with an argument of 200. Unless the settings set "bHasStatistic" to
 * true, it then reports the component page as loaded to the host. It returns error 60016 when no
 * tip view exists and 50012 when the lifecycle check fails.
 */
package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 隐藏loadingPage
 *
 */
public class HideLoadingPageAction extends BaseIconAction {
    /**
     * 不需要runloop统计
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject settings, final Component ownerObj, String proxyId) {
        if (hostContext.getTipView() == null) {
            Log.e("UIProvider", "tipView is null!!");
            return ActionResult.createError(60016L, "tipView is null");
        }

        if (!hostContext.checkLifecycle()) {
            return ActionResult.createError(50012L, "context is null");
        }

        // False by default, including when settings are null, so the page-loaded notice is sent
        // unless the caller opts out.
        boolean mHasStatistic = false;
        if (settings != null) {
            mHasStatistic = settings.optBoolean("bHasStatistic", false);
        }

        hostContext.getTipView().hide(200);
        if (!mHasStatistic) {
            hostContext.onCompPageLoaded();
        }

        return ActionResult.success();
    }
}
