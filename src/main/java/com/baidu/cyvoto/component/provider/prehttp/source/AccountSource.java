/*
 * Fetches the current account through the JsBridge singleton, calling service "account" with
 * action "getAccount" and passing the component and page name. It parses the returned data's
 * string form as a JSON object and copies each top-level key into the map as "account.<key>".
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
 * 账号
 */
public class AccountSource implements Source2 {
  @Override
  public void fill(Component component, CompPage page, Map<String, Object> map) throws PreHttpParseException {
    try {
      ActionResult ret = com.baidu.cyvoto.component.context.JsBridge.getInstance()
          .invokeService(null, "account", "getAccount", null, component, page != null ? page.getName() : null,
              true);

      Object data = ret.getData();
      // A non-zero errno or null data leaves the map untouched, so PreHttpParser resolves these
      // symbols to "".
      if (ret.getErrno() != 0 || data == null) {
        return;
      }

      JSONObject obj = null;
      obj = new JSONObject(data.toString());

      Iterator<String> keys = obj.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        map.put("account." + key, obj.opt(key));
      }
    } catch (Exception e) {
      // Non-JSON data and any other failure end the parse through this exception.
      throw new PreHttpParseException(e);
    }
  }
}
