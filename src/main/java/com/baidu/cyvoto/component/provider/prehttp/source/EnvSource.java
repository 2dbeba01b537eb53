/*
 * Fetches environment information by calling the JsBridge singleton's "env" service with action
 * "getEnv". It parses the returned data's string form as a JSON object and copies each top-level
 * key into the map under "env.<key>".
 */
package com.baidu.cyvoto.component.provider.prehttp.source;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.prehttp.parse.PreHttpParseException;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

/**
 * 环境信息
 */
public class EnvSource implements Source2 {
  @Override
  public void fill(Component component, CompPage page, Map<String, Object> map) throws PreHttpParseException {
    try {
      ActionResult ret = com.baidu.cyvoto.component.context.JsBridge.getInstance()
          .invokeService(null, "env", "getEnv", null, component, page != null ? page.getName() : null, true);

      Object data = ret.getData();
      // A non-zero errno or null data leaves the map unchanged, so "env." symbols resolve to "".
      if (ret.getErrno() != 0 || data == null) {
        return;
      }

      JSONObject obj = null;
      obj = new JSONObject(data.toString());

      Iterator<String> keys = obj.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        map.put("env." + key, obj.opt(key));
      }
    } catch (Exception e) {
      // Parse errors and other failures are wrapped, which aborts the whole preload parse.
      throw new PreHttpParseException(e);
    }
  }
}
