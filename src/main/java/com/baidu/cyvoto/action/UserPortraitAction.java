/*
 * Adds a "userPortrait" button to the host page's title bar and passes every other icon request to
 * ActionMenuProvider. doAction checks the params and picks the nav-style or the plain icon
 * resolver, depending on whether the title view is a DefaultFadeTitleView. It then builds an
 * ActionMenuItem whose click reports success through the callback, adds it to the bar and
 * refreshes the bar.
 */
package com.baidu.cyvoto.action;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.DefaultFadeTitleView;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuo.component.provider.ui.ActionMenuProvider;

import org.json.JSONObject;

public class UserPortraitAction extends ActionMenuProvider {

    /**
     * Only the "userPortrait" icon name is mapped to its own resource name here; every other name
     * goes through the parent's mapping.
     */
    @Override
    protected String resolveIconName(String iconName, Component pageInfo, Context c) {
        if ("userPortrait".equals(iconName)) {
            return "component_icon_userPortrait";
        }
        return super.resolveIconName(iconName, pageInfo, c);
    }

    @Override
    public void doAction(HostContext hostContext, JSONObject paramsJson,
            Action.ResultCallback callback, Component pageInfo, String groupId) {
        // iconName is null when there are no params. The check below sends that case, an empty
        // icon or any other icon to the parent unchanged.
        String iconName = paramsJson != null ? paramsJson.optString("icon", "") : null;
        if (paramsJson == null || TextUtils.isEmpty(iconName) || !"userPortrait".equals(iconName)) {
            super.doAction(hostContext, paramsJson, callback, pageInfo, groupId);
            return;
        }
        // Without a title view there is nowhere to add the item, so the call ends without ever
        // invoking the callback.
        if (hostContext.getTitleView() == null) {
            // titleView为空时，仅在调试模式下提示
            if (EnvInfo.isDebug()) {
                Toast.makeText(hostContext.getActivityContext(), "titleView is null!!", Toast.LENGTH_SHORT)
                        .show();
            }
            return;
        }
        boolean isActionBar2 = false;
        if (hostContext.getTitleView() instanceof DefaultFadeTitleView) {
            isActionBar2 = true;
        }
        // "action" is the fallback for both keys. A tag left at that value, whether it is missing
        // or literally "action", stops the call, so every added item carries its own tag.
        String text = paramsJson.optString("text", "action");
        String tag = paramsJson.optString("tag", "action");
        if (tag.equals("action")) {
            if (EnvInfo.isDebug()) {
                Toast.makeText(hostContext.getActivityContext(), "tag is null!!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // -1 marks a missing style. A style that is present but not numeric yields optInt's
        // default of 0 instead.
        int style = paramsJson.has("style") ? paramsJson.optInt("style") : -1;

        if (isActionBar2) {
            // Only the resolver changes between the two title view kinds; the resolved name is
            // what the menu item is given.
            iconName = resolveNavIconName(iconName, pageInfo, hostContext.getActivityContext());
        } else {
            iconName = resolveIconName(iconName, pageInfo, hostContext.getActivityContext());
        }
        ActionBar2 actionBar = hostContext.getTitleView();
        // The item keeps the callback and calls it on each click, not when the item is added, so
        // one doAction can report success many times.
        ActionMenuItem item = new ActionMenuItem(tag, text, iconName, style) {
            @Override
            public void onMenuItemClicked() {
                callback.onResult(ActionResult.success());
            }
        };
        actionBar.addActioneMenu(item);
        actionBar.updateActionBar();

    }
}
