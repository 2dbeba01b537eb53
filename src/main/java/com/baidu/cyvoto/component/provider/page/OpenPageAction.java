/*
 * Opens a page from a url parameter. It stores the optional params object and the url on the
 * current activity's intent, starts a preload from that intent, then asks the host context to load
 * the page.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.service.JsbPreloadManager;

import org.json.JSONObject;

/**
 * @file OpenPageAction
 *       <code>
 *       <p/>
 *       this.ns.invoke("page.openPage", {
 *       "url":"..."
 *       }, function() {
 *       });
 *       </code>
 */
public class OpenPageAction extends Action {
    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component comp,
            String remoteHandlerName) {
        ActionResult result;
        String urlStr = params.optString("url");
        // An empty or missing url ends with error 50001 and leaves the intent untouched.
        if (TextUtils.isEmpty(urlStr)) {
            result = ActionResult.createError(50001L, "url is empty");
        } else {
            Activity activity = hostContext.getActivityContext();
            Intent intent = activity.getIntent();
            JSONObject pJson = params.optJSONObject("params");
            if (pJson != null) {
                intent.putExtra("_params", pJson.toString());
            } else {
                // Removing the old extra keeps a previous page's params out of GetDataAction's
                // _params branch.
                intent.removeExtra("_params");
            }
            Uri uri = Uri.parse(urlStr);
            intent.setData(uri);
            // 预加载数据
            JsbPreloadManager.getInstance().preloadFromIntent(intent, null);

            // When the url's query has its own url parameter, that decoded inner address is loaded
            // instead of the whole url.
            String requestUrl = uri.getQueryParameter("url");
            if (!TextUtils.isEmpty(requestUrl)) {
                hostContext.loadPage(requestUrl);
            } else {
                hostContext.loadPage(urlStr);
            }
            result = ActionResult.success();
        }
        return result;
    }

}
