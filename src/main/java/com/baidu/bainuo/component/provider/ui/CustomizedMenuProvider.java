/*
 * Puts a shopping-cart button with a count badge into the title bar, and reports success through
 * the callback on each click. The layout and the views it uses depend on the kind of title bar. A
 * fade title bar gets a layout with cross-fade icons, plus a fade listener that blends the icons
 * and the count text as the bar fades. A plain bar gets a layout with only a count text view. The
 * count comes from "shopCount" and decides both the badge's visibility and its text.
 */
package com.baidu.bainuo.component.provider.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionBarExtension;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.DefaultFadeTitleView;
import com.baidu.cyvoto.component.context.view.FadeListener;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.widget.CrossFadeIcon;
import com.baidu.cyvoto.component.widget.CrossFadeTextView;
import com.baidu.tuan.core.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 自定义菜单
 */
public class CustomizedMenuProvider extends Action {

    @Override
    public void doAction(HostContext hostContext, JSONObject jsonObject,
                         final ResultCallback callback, Component component, String param) {

        if (hostContext.getTitleView() == null) {
            Log.e("AddCustomizedMenuAction", "titleView is null!!");
            return;
        }

        // Computed before the lifecycle check because every later branch depends on it; the two
        // layouts expose different view ids.
        final boolean isFadeTitle = hostContext.getTitleView() instanceof DefaultFadeTitleView;

        if (!hostContext.checkLifecycle()) {
            callback.onResult(ActionResult.createError(50012,
                    "get context error"));
            return;
        }

        final LayoutInflater inflater = hostContext.getActivityContext()
                .getLayoutInflater();

        View cartBarView;

        // The three views are final so that the fade listener created below can capture them.
        final TextView countView;
        final CrossFadeIcon cartIcon;
        final CrossFadeIcon cartBgIcon;
        if (isFadeTitle) {
            cartBarView = inflater.inflate(EnvInfo.getResourceId(
                    "component_shoppingcart_actionbar_container_for_fade",
                    "layout"), null);

            countView = (TextView) cartBarView.findViewById(EnvInfo
                    .getResourceId("icon_shoppingcart_count_fade", "id"));
            cartIcon = (CrossFadeIcon) cartBarView.findViewById(EnvInfo
                    .getResourceId("icon_shoppingcart_fade", "id"));
            cartBgIcon = (CrossFadeIcon) cartBarView.findViewById(EnvInfo
                    .getResourceId("icon_shoppingcart_count_bg_fade", "id"));
        } else {
            cartBarView = inflater.inflate(EnvInfo.getResourceId(
                    "component_shoppingcart_actionbar_container", "layout"),
                    null);

            countView = (TextView) cartBarView.findViewById(EnvInfo
                    .getResourceId("icon_shoppingcart_count", "id"));
            // The plain layout has no cross-fade icons; these two stay null because every use of
            // them is under isFadeTitle.
            cartIcon = null;
            cartBgIcon = null;
        }

        int shopCartCount = 0;

        // A missing or non-integer shopCount leaves the count at 0, which hides the badge.
        if (jsonObject.has("shopCount")) {
            try {
                shopCartCount = jsonObject.getInt("shopCount");
            } catch (JSONException e) {
                // 传的数据不合法
            }
        }

        String tag = jsonObject.optString("tag", "action");

        // In fade mode the badge background icon is shown or hidden; in plain mode the count text
        // itself is.
        if (shopCartCount > 0) {
            if (isFadeTitle) {
                cartBgIcon.setVisibility(View.VISIBLE);
            } else {
                countView.setVisibility(View.VISIBLE);
            }

            // Counts above 99 are capped in the text: 150 shows "99+", while 7 shows "7".
            if (shopCartCount > 99) {
                countView.setText("99+");
            } else {
                countView.setText("" + shopCartCount);
            }
        } else {
            if (isFadeTitle) {
                cartBgIcon.setVisibility(View.GONE);
            } else {
                countView.setVisibility(View.GONE);
            }
        }

        ActionBar2 actionBar = hostContext.getTitleView();
        // This constructor takes a ready view instead of text and an icon.
        ActionMenuItem actionMenuItem = new ActionMenuItem(tag, cartBarView) {
            @Override
            public void onMenuItemClicked() {
                callback.onResult(ActionResult.success());
            }
        };
        actionBar.addActioneMenu(actionMenuItem);
        // The listener is keyed by the same tag as the menu item, so the fade bar can reach this
        // item's views. The cast relies on a fade title bar also implementing ActionBarExtension.
        if (isFadeTitle) {
            ((ActionBarExtension) actionBar).setSpecialIconFadeListener(tag,
                    new FadeListener() {
                        // The cast of countView to CrossFadeTextView relies on the fade layout
                        // using that class for the count id.
                        @Override
                        public void onFadeProgress(float percent) {
                            ((CrossFadeTextView) countView).blendColor(percent);
                            // percent is scaled to a whole-number percentage and truncated, so
                            // 0.356 becomes 35.
                            cartBgIcon
                                    .setCrossFadePercentage((int) (percent * 100));
                            cartIcon
                                    .setCrossFadePercentage((int) (percent * 100));
                        }
                    });
        }
        actionBar.updateActionBar();
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
