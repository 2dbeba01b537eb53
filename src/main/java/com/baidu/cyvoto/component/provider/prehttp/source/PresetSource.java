/*
 * Supplies the two built-in "preset." values and caches each in the caller's symbol map. Any other
 * preset name returns null, which PreHttpParser reports as an unparsable symbol.
 */
package com.baidu.cyvoto.component.provider.prehttp.source;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.baidu.cyvoto.component.common.EnvInfo;

import java.util.Map;

import org.json.JSONArray;

/**
 * 预置参数解析器
 */
public class PresetSource {
  public PresetSource() {
  }

  public static Object resolvePreset(String symbol, Map<String, Object> resolvedSymbols) {
    Object value = null;

    if (symbol != null) {
      if ("preset.timestamp".equals(symbol)) { // 当前时间戳
        // Reached only when no timestamp is cached yet, since PreHttpParser checks the map before
        // calling here.
        value = Long.valueOf(System.currentTimeMillis());
        resolvedSymbols.put("preset.timestamp", value);
      } else if ("preset.sidListArray".equals(symbol)) { // sid清单，数组
        value = new JSONArray();
        SharedPreferences sp = EnvInfo.getContext().getSharedPreferences("comps", Context.MODE_PRIVATE);
        // The stored string is split on "_": "a_b" gives ["a","b"], and an empty or missing value
        // gives an empty array.
        String sidList = sp.getString("sidList", "");
        if (!TextUtils.isEmpty(sidList)) {
          String[] sids = sidList.split("_");
          if (sids.length > 0) {
            int len = sids.length;
            for (int i = 0; i < len; i++) {
              ((JSONArray) value).put(sids[i]);
            }
          }
        }
        resolvedSymbols.put("preset.sidListArray", value);
      }
    }

    return value;
  }
}
