/*
 * Reports title-bar and status-bar heights in density-independent pixels through the callback.
 * doAction reads the title view's height, converts it with toDp, and fills "height",
 * "statusBarHeight" and "navigationBarHeight". getStatusBarHeight looks up the platform dimension,
 * first by its public resource name and then through reflection, with 24 as the fallback.
 * isComponentLaunch decides whether "height" is reported as 0.
 */
package com.baidu.bainuo.component.provider.ui;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 获取系统bar的信息
 * <p/>
 */
public class SystemBarInfoProvider extends Action {

    @Override
    public void doAction(HostContext hostContext, JSONObject jsonObject, ResultCallback callback, Component component, String param) {

        // Without a host or a title view, nothing is reported to the callback.
        if (hostContext == null || hostContext.getTitleView() == null) {
            return;
        }

        JSONObject data = new JSONObject();

        // optInt gives 0 for a missing type, so only an explicit 1 can zero the height.
        int type = jsonObject.optInt("type");


        try {

            int height = toDp(hostContext, hostContext.getTitleView().getHeight());

            // With type 1 and a launch from a URI whose host is "component", height is reported as
            // 0. navigationBarHeight below still carries the measured value.
            if (type == 1 && isComponentLaunch(hostContext)) {
                data.put("height", 0);
            } else {
                data.put("height", height);
            }

            // Before KitKat the status bar height is reported as 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                data.put("statusBarHeight", getStatusBarHeight(hostContext));
            } else {
                data.put("statusBarHeight", 0);
            }
            data.put("navigationBarHeight", height);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callback.onResult(ActionResult.successWithData(data));
    }

    /**
     * Returns the status bar height in dp, or 24 when the context is missing or both lookups fail.
     */
    private int getStatusBarHeight(HostContext hostContext) {
        if (hostContext == null)
            return 24;
        Activity context = hostContext.getActivityContext();
        if (context == null)
            return 24;

        Resources res = context.getResources();
        try {
            // getIdentifier returns 0 when the name is absent, which falls through to the
            // reflection lookup.
            int id = res.getIdentifier("status_bar_height", "dimen", "android");
            if (id > 0)
                return toDp(hostContext, res.getDimensionPixelSize(id));

            // 通过反射读取系统内部的 status_bar_height 资源 id
            Class<?> forName = Class.forName("com.android.internal.R$dimen");
            // The field holds an int resource id; toString followed by parseInt turns the boxed
            // value back into an int.
            Object vars = forName.newInstance();
            Field field = forName.getField("status_bar_height");
            String name = field.get(vars).toString();
            int idStatue = Integer.parseInt(name);

            return toDp(hostContext, res.getDimensionPixelSize(idStatue));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 24;
    }

    /**
     * Returns true only when the activity's intent data is a URI whose host is exactly
     * "component".
     */
    private boolean isComponentLaunch(HostContext hostContext) {
        if (hostContext == null)
            return false;
        Activity context = hostContext.getActivityContext();
        if (context == null)
            return false;

        Intent intent = context.getIntent();
        if (intent == null) {
            return false;
        }

        Uri data = intent.getData();
        if (data == null || TextUtils.isEmpty(data.getHost()) || !data.getHost().equals("component")) {
            return false;
        }

        return true;
    }


    /**
     * Converts pixels to dp, rounded to the nearest whole number. At density 3.0, 72 px gives 24 +
     * 0.5, truncated to 24, and 74 px gives 24.67 + 0.5 = 25.17, truncated to 25. Returns 0 when
     * there is no host or activity.
     */
    public int toDp(HostContext hostContext, float pxValue) {
        if (hostContext == null)
            return 0;
        Activity context = hostContext.getActivityContext();
        if (context == null)
            return 0;
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }

    @Override
    public boolean needStatRunloop() {
        return false;
    }

}
