/*
 * Adds a clickable custom title to the host's title bar and reports success on the callback each
 * time it is tapped. The "type" setting picks the layout: 2 uses the arrow layout, while 1 and any
 * other value use the centered one. The chosen layout is inflated, its "title" text view is filled
 * from the settings, and the view is appended to the title bar. Nothing is sent to the callback
 * when the title view is missing or the lifecycle check fails.
 */
package com.baidu.cyvoto.component.provider.ui;

import android.view.View;
import android.widget.TextView;

import com.baidu.cyvoto.component.common.EnvInfo;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONObject;

/**
 * 设置可点击的标题,点击时回调页面
 * 可以设置不同的标题样式
 *
 */

public class SetTitleForClickAction extends BaseIconAction {

    /**
     * 不需要runloop统计
     */
    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(final HostContext hostContext, JSONObject settings, Action.ResultCallback callback,  Component ownerObj, String proxyId) {
        if (hostContext.getTitleView() == null) {
            Log.e("UIProvider", "hybridContainer is null!!");
            return;
        }

        if (!hostContext.checkLifecycle()) {
            return;
        }

        // A missing "type" defaults to 1, so {"title":"Home"} gets the centered layout.
        int type = settings.optInt("type", 1);
        switch (type) {
            case 1:
                addCenterTitle(hostContext, settings, callback);
                break;
            case 2:
                addArrowTitle(hostContext, settings, callback);
                break;
            default:
                addCenterTitle(hostContext, settings, callback);
                break;
        }
    }

    private void addArrowTitle(HostContext hostContext, JSONObject settings, ResultCallback callback) {
        addTitleView("component_ttitle_arrowtype", hostContext, settings, callback);
    }

    private void addCenterTitle(HostContext hostContext, JSONObject settings, ResultCallback callback) {
        addTitleView("comp_web_custom_title_center", hostContext, settings, callback);
    }

    /**
     * drawableId is actually a layout name, resolved at run time through EnvInfo with the "layout"
     * type. The named layout must contain a view with the id "title".
     */
    private void addTitleView(String drawableId, HostContext hostContext, JSONObject settings,final ResultCallback callback) {
        int layout = EnvInfo.getResourceId(drawableId, "layout");
        View view = View.inflate(hostContext.getActivityContext(), layout, null);
        if (view != null) {
            String title = settings.optString("title", "");
            TextView textView = (TextView) view.findViewById(EnvInfo.getResourceId("title", "id"));
            textView.setText(title);
            hostContext.getTitleView().addTagList(view);
            // 设置回调JS
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // No data is sent, so the page learns only that a tap happened. The callback
                    // fires once per tap.
                    callback.onResult(ActionResult.success());
                }
            });
        }
    }
}
