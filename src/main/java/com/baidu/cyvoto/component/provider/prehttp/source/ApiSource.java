/*
 * Calls an arbitrary service and action through the JsBridge singleton for a "bnjsapi." symbol. It
 * parses the returned data as a JSON object and stores each top-level key as
 * "bnjsapi.<service>.<action>.<key>", the same form PreHttpParser reads back. An error result or
 * null data adds nothing.
 */
package com.baidu.cyvoto.component.provider.prehttp.source;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.provider.prehttp.parse.PreHttpParseException;

import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class ApiSource {
  public void callApi(Component component, CompPage page, String service, String action, Map<String, Object> map)
      throws PreHttpParseException {
    try {
      ActionResult ret = com.baidu.cyvoto.component.context.JsBridge.getInstance()
          .invokeService(null, service, action, null, component, page != null ? page.getName() : null, true);

      Object data = ret.getData();
      if (ret.getErrno() != 0 || data == null) {
        return;
      }

      JSONObject obj = null;
      obj = new JSONObject(data.toString());
      // One builder is reused for every key, and it is cleared at the start of each loop pass.
      StringBuilder builder = new StringBuilder();
      Iterator<String> keys = obj.keys();
      while (keys.hasNext()) {
        builder.setLength(0);
        String key = keys.next();
        // For service "svc", action "act" and key "name" this builds "bnjsapi.svc.act.name".
        builder.append("bnjsapi").append('.').append(service).append('.').append(action).append('.').append(key);
        map.put(builder.toString(), obj.opt(key));
      }
    } catch (Exception e) {
      throw new PreHttpParseException(e);
    }
  }
}
