/*
 * Adds a right-side action bar button showing an "email" or "shopcart" icon with an optional count
 * badge, then reports success to the callback each time the button is clicked. The title view's
 * type decides how it is built. A DefaultFadeTitleView gets the fade layout, whose icon, badge
 * background and count text cross-fade with the bar's fade progress; any other title view gets a
 * plain layout with a static selector image. If the title view, a live context, the layout or a
 * known icon is missing, the method returns early without calling the callback.
 */
package com.baidu.cyvoto.component.provider.ui;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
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
 * 添加气泡Icon
 */
public class BubbleIconAction extends Action {
    
    @Override
    public void doAction(final HostContext hostContext, final JSONObject args, final ResultCallback callback, Component comp, String page) {
        if (hostContext.getTitleView() == null) {
            Log.e("AddCustomizedMenuAction", "titleView is null!!");
            return;
        }
        
        boolean isFadeTitle = false;
        if (hostContext.getTitleView() instanceof DefaultFadeTitleView) {
            isFadeTitle = true;
        }
        
        // 添加按钮
        if (!hostContext.checkLifecycle()) {
            Log.e("AddCustomizedMenuAction", "get context error");
            return;
        }
        // The layout is inflated with a null parent; the view is handed to the action bar below
        // through ActionMenuItem.
        LayoutInflater layoutInflater = hostContext.getActivityContext().getLayoutInflater();
        View bubbleIconLayout = null;
        final CrossFadeIcon fadeIcon;
        TextView countText = null;
        CrossFadeIcon countBgIcon;
        if (isFadeTitle) {
            // fade 态按钮
            int bubbleIconLayoutId = EnvInfo.getResourceId("component_bubbleicon_actionbar_container_for_fade", "layout");
            if (bubbleIconLayoutId <= 0) {
                return;
            }
            bubbleIconLayout = layoutInflater.inflate(bubbleIconLayoutId, null);
            fadeIcon = (CrossFadeIcon) bubbleIconLayout.findViewById(
                EnvInfo.getResourceId("icon_bubbleicon_fade", "id"));
            // Only "email" and "shopcart" map to a name; anything else returns null and the action
            // stops here.
            String normalIconName = getNormalIconName(args.optString("icon", ""));
            if (normalIconName == null) return;
            int normalIconId = EnvInfo.getResourceId(normalIconName, "drawable");
            // The low layer uses the same name with "_low" appended, e.g.
            // component_icon_email_normal_low; each layer is set only when its drawable id is
            // positive.
            int normalLowIconId = EnvInfo.getResourceId(normalIconName + "_low", "drawable");
            if (normalIconId > 0) {
                fadeIcon.setHighLayerIconResId(normalIconId);
            }
            if (normalLowIconId > 0) {
                fadeIcon.setLowLayerIconResId(normalLowIconId);
            }
            
            countText = (TextView) bubbleIconLayout.findViewById(EnvInfo.getResourceId("icon_bubbleicon_count_fade", "id"));
            countBgIcon = (CrossFadeIcon) bubbleIconLayout.findViewById(EnvInfo.getResourceId("icon_bubbleicon_count_bg_fade", "id"));
        } else {
            // normal 态按钮
            int bubbleIconLayoutId = EnvInfo.getResourceId("component_bubbleicon_actionbar_container", "layout");
            if (bubbleIconLayoutId <= 0) {
                return;
            }
            bubbleIconLayout = layoutInflater.inflate(bubbleIconLayoutId, null);
            fadeIcon = null;
            String selectorIconName = getSelectorIconName(args.optString("icon", ""));
            if (selectorIconName == null) return;
            // Any non-null name whose drawable id is not positive stops the action, so no button
            // is added for a missing resource.
            final int iconId = EnvInfo.getResourceId(selectorIconName, "drawable");
            if (!TextUtils.isEmpty(selectorIconName) && iconId <= 0) {
                return;
            }
            countText = (TextView) bubbleIconLayout.findViewById(EnvInfo.getResourceId("icon_bubbleicon_count", "id"));
            ImageView imageView = (ImageView) bubbleIconLayout.findViewById(EnvInfo.getResourceId("icon_bubbleicon", "id"));
            // A missing ImageView is only logged; the button is still added without an image.
            if (imageView != null) {
                imageView.setImageResource(iconId);
            } else {
                Log.e("AddCustomizedMenuAction", "imageView is null!!");
            }
            countBgIcon = null;
        } 
        
        // 初始化数字个数显示
        int iPushCount = 0;
        // count is read strictly with getInt, so a value that cannot be converted throws; the
        // exception is swallowed and the badge count stays 0.
        if (args.has("count")) {
            try {
                iPushCount = args.getInt("count");
            } catch (JSONException notJsonCount) {}
        }
        
        // 初始化控件的tag
        final String tag = args.optString("tag", "action");
        
        // A positive count shows the badge and sets its text, capped above 99: 150 shows "99+" and
        // 7 shows "7", while zero or less hides it. The fade layout toggles the badge background,
        // and the plain layout toggles the count text itself.
        if (iPushCount > 0) {
            if (isFadeTitle) {
                countBgIcon.setVisibility(View.VISIBLE);
            } else {
                countText.setVisibility(View.VISIBLE);
            }
            if (iPushCount > 99) {
                countText.setText("99+");
            } else {
                countText.setText(iPushCount + "");
            }
        } else {
            if (isFadeTitle) {
                countBgIcon.setVisibility(View.GONE);
            } else {
                countText.setVisibility(View.GONE);
            }
        }
        ActionBar2 actionBar2 = hostContext.getTitleView();
        // The item carries the tag from args, defaulting to "action"; each click sends a fresh
        // success result to the same callback, so the callback may fire many times.
        actionBar2.addActioneMenu(new ActionMenuItem(tag, bubbleIconLayout) {
            @Override
            public void onMenuItemClicked() {
                callback.onResult(ActionResult.success());
            }
        });
        if (isFadeTitle) {
            // Final copies are needed so the anonymous listener can capture these values.
            final TextView countTextRef = countText;
            final CrossFadeIcon countBgIconRef = countBgIcon;
            final CrossFadeIcon fadeIconRef = fadeIcon;
            // In fade mode, the title view is cast to ActionBarExtension and the count text to
            // CrossFadeTextView, so the fade layout and title view must provide those types.
            ActionBarExtension actionBarExtension = (ActionBarExtension) actionBar2;
            actionBarExtension.setSpecialIconFadeListener(tag, new FadeListener() {
                @Override
                public void onFadeProgress(float progress) {
                    ((CrossFadeTextView) countTextRef).blendColor(progress);
                    // Progress is scaled to a whole percentage: 0.5 gives 50, and 0.333 gives 33
                    // after the int cast truncates.
                    countBgIconRef.setCrossFadePercentage((int)(progress * 100F));
                    fadeIconRef.setCrossFadePercentage((int)(progress * 100F));
                }
            });
        }
        // Runs only after both the menu item and any fade listener are registered.
        actionBar2.updateActionBar();
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    /**
     * 获取不同转态下的icon名称
     */
    protected String getSelectorIconName(String icon) {
        String iconName = null;
        if (!TextUtils.isEmpty(icon)) {
            if("email".equals(icon)) {
                iconName = "component_selector_icon_email";
            } else if ("shopcart".equals(icon)) {
                iconName = "component_selector_icon_shoppingcart_pink";
            }
        }
        return iconName;
    }

    /**
     * 获取不同转态下的icon名称
     */
    protected String getNormalIconName(String icon) {
        String iconName = null;
        if (!TextUtils.isEmpty(icon)) {
            if("email".equals(icon)) {
                iconName = "component_icon_email_normal";
            } else if ("shopcart".equals(icon)) {
                iconName = "component_icon_shoppingcart_pink_normal";
            }
        }
        return iconName;
    }
}
