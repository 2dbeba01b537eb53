/*
 * Fetches the user's location by calling the JsBridge singleton's "location" service with action
 * "getLocation". Only a DcpsLocation result is used: its toString output is parsed as a JSON
 * object, and each top-level key is stored as "location.<key>".
 */
package com.baidu.cyvoto.component.provider.prehttp.source;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.config.DcpsLocation;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.prehttp.parse.PreHttpParseException;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 获取当前用户位置信息
 */
public class LocationSource implements Source2 {
  @Override
  public void fill(Component component, CompPage page, Map<String, Object> map) throws PreHttpParseException {
    try {
      ActionResult ret = com.baidu.cyvoto.component.context.JsBridge.getInstance()
          .invokeService(null, "location", "getLocation", null, component, page != null ? page.getName() : null, true);

      Object data = ret.getData();
      if (ret.getErrno() != 0 || data == null) {
        return;
      }

      // Data of any other type is ignored without error, and "location." symbols then resolve to
      // "".
      if (data instanceof DcpsLocation == false) {
        return;
      }

      JSONObject obj = null;
      // The toString output must be JSON text; otherwise the parse fails and is rethrown as
      // PreHttpParseException below.
      obj = new JSONObject(data.toString());
      Iterator<String> keys = obj.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        map.put("location." + key, obj.opt(key));
      }
    } catch (Exception e) {
      throw new PreHttpParseException(e);
    }
  }
}
