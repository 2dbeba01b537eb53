/*
 * Reports a custom event through StatService. eventId is required and eventLabel is optional, and
 * each call counts as one occurrence.
 */
package com.baidu.cyvoto.actionprovider.stat;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.mobstat.StatService;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 百度综合统计
 */
public class StatEventAction extends Action {
  @Override
  public boolean needStatRunloop() {
    return false;
  }

  @Override
  public ActionResult doActionSync(HostContext hostContext, JSONObject jsonObject, Component component, String actionID) {

    String mAction = jsonObject.optString("eventId");
    // An absent or empty eventId returns error 8001 before anything is sent.
    if (TextUtils.isEmpty(mAction)) {
      return ActionResult.createError(8001L, "actionID is null");
    }

    // An absent eventLabel becomes an empty string.
    String mLabel = jsonObject.optString("eventLabel");

    JSONObject mNoteJson = jsonObject.optJSONObject("note");
    if (mNoteJson != null) {
      Map<String, Object> mMap = new HashMap<String, Object>();
      Iterator iterator = mNoteJson.keys();
      while (iterator.hasNext()) {
        String key = (String) iterator.next();
        mMap.put(key, mNoteJson.opt(key));
      }
    }

    // The last argument, 1, is the event count. The event is reported against the application
    // instance, not the host activity.
    StatService.onEvent(BNApplication.getInstance(), mAction, mLabel, 1);
    return ActionResult.success();
  }
}
