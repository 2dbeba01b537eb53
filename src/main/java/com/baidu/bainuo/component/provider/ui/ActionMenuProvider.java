/*
 * Adds a custom button to the host's title bar from a JSON description, and reports success
 * through the callback each time the button is clicked. The request is checked in order: a title
 * view must exist, a real tag must be given, and style 1 needs both icon and text. Failing any of
 * these checks returns without changing the menu. The icon name is then resolved according to the
 * kind of title bar, and it must point at a drawable or an existing file before the item is added
 * and the bar refreshed.
 */
package com.baidu.bainuo.component.provider.ui;

import com.baidu.cyvoto.component.provider.ui.BaseIconAction;

import android.text.TextUtils;
import android.widget.Toast;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.view.DefaultFadeTitleView;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.FileUtils2;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 此 Action用于增加自定义菜单按钮。<br />
 * <p/>
 * { "tag": "my_tag", "style": 1, "text": "按钮标题文字", "icon": "iconName", "color":
 * "#fff" }
 * <p/>
 * style 为 1 时，icon 和 text 都不能为空。
 */
public class ActionMenuProvider extends BaseIconAction {
    @Override
    public void doAction(final HostContext ctx, JSONObject args, final ResultCallback callback, Component component, String param) {
        if (ctx.getTitleView() == null) {
            Log.e("UIProvider", "titleView is null!!");
            if (EnvInfo.isDebug()) {
                Toast.makeText(ctx.getActivityContext(), "titleView is null!!", Toast.LENGTH_SHORT).show();
            }
            return;
        }

        // Fade title bars resolve icons through the navigation variant, so the kind of bar is
        // fixed here before any argument is parsed.
        boolean isFadeTitle = ctx.getTitleView() instanceof DefaultFadeTitleView;

        String title = args.optString("text", "action");
        String color = args.optString("color", "");
        String iconName = args.optString("icon", "");
        // "action" doubles as the missing-tag marker, so a request that passes the literal tag
        // "action" is rejected the same as one with no tag.
        String tag = args.optString("tag", "action");
        if (tag.equals("action")) {
            if (EnvInfo.isDebug()) {
                Toast.makeText(ctx.getActivityContext(), "tag is null!!", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        // -1 marks an absent style; optInt would give 0 for a missing key, so has() is checked
        // first.
        int action_menu_type = -1;
        if (args.has("style"))
            action_menu_type = args.optInt("style");
        if (action_menu_type == 1) {
            if (TextUtils.isEmpty(iconName) || TextUtils.isEmpty(title)) {
                if (EnvInfo.isDebug()) {
                    Toast.makeText(ctx.getActivityContext(), "if style is 1 ,icon and text must be not null!!", Toast.LENGTH_SHORT).show();
                }
                // Tag "6702" is the one exception: it is still added under style 1 with an empty
                // icon or text.
                if (!"6702".equals(tag)) {
                    return;
                }
            }
        }
        if (isFadeTitle) {
            iconName = resolveNavIconName(iconName, component, ctx.getActivityContext());
        } else {
            iconName = resolveIconName(iconName, component, ctx.getActivityContext());
        }
        // An empty name skips the check, so a text-only item is allowed. A name such as "share"
        // passes only if a drawable of that name exists or "share" is an existing file path;
        // otherwise nothing is added.
        if (!TextUtils.isEmpty(iconName)) {
            int iconId = EnvInfo.getResourceId(iconName, "drawable");
            if (iconId <= 0 && !FileUtils2.isExistingFile(iconName)) {
                return;
            }
        }
        ActionBar2 actionBar = ctx.getTitleView();
        // The item holds the callback and fires it on every click, not only once.
        ActionMenuItem actionMenuItem = new ActionMenuItem(tag, title, iconName, action_menu_type, color) {
            @Override
            public void onMenuItemClicked() {
                callback.onResult(ActionResult.success());
            }
        };
        actionBar.addActioneMenu(actionMenuItem);
        // Added items are only shown after this refresh.
        actionBar.updateActionBar();
    }


    @Override
    public boolean needStatRunloop() {
        return false;
    }
}
