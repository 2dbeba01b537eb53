/*
 * Synchronous statistics action that reads short keys from the request JSON: s as the event type,
 * k as the name, v as the description and x as the extra data. It passes them to the app
 * statistics service's onCtagCookie, which has a standard form and a custom form.
 */
package com.baidu.cyvoto.actionprovider.stat;

import android.text.TextUtils;
import android.util.Log;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.bainuolib.app.BDApplication;

import org.json.JSONObject;

/**
 * 统计接口
 */
public class AddCtagAction extends Action {
  private static final String TAG = AddCtagAction.class.getSimpleName();

  @Override
  public boolean needStatRunloop() {
    return false;
  }

  @Override
  public ActionResult doActionSync(HostContext hostContext, JSONObject jsonObject, Component component, String type) {
    try {
      String eventType = jsonObject.optString("s");
      String eventName = jsonObject.optString("k");
      String eventDesc = jsonObject.optString("v", null);
      String extData = jsonObject.optString("x", null);

      int tagType = jsonObject.optInt("type", 0);         // 0 百度ctag统计 1表示Na自定义ctag统计
      // option defaults to 1 and is used only on the custom path below.
      int pageViewSwitch = jsonObject.optInt("option", 1);

      if (tagType == 0) {
        // The standard path needs both s and k. If either is missing, the action returns error
        // 8001 and nothing is reported. v and x may be null, because those are their defaults.
        if (!TextUtils.isEmpty(eventType) && !TextUtils.isEmpty(eventName)) {
          BDApplication.instance().statisticsService().onCtagCookie(hostContext.getActivityContext(), eventType, eventName, eventDesc, extData);
        } else {
          return ActionResult.createError(8001L, "options is null");
        }
      } else {
        // Any nonzero type, for example 1, takes the custom path with the fixed string
        // "bn_na_home_entry" and the option value. It sends s and k even when they are empty.
        BDApplication.instance().statisticsService().onCtagCookie(hostContext.getActivityContext(), eventType, eventName, eventDesc, extData, "bn_na_home_entry", pageViewSwitch);
      }
    } catch (Exception e) {
      // Any exception is only logged, so the action still returns success.
      Log.i(TAG, "AddCtagAction fail");
    }
    return ActionResult.success();
  }
}
