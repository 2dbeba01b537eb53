/*
 * Resolves ${...} placeholders inside a JSON array of preload request configs, rewriting each
 * config object in place. parse seeds one symbol map from the intent and a timestamp, then
 * parseRequest validates each entry and hands it to resolveNode, which walks objects and arrays
 * and sends every string to resolveTemplate. resolveTemplate asks resolveSymbol for each
 * placeholder, which checks the symbol map first and otherwise resolves "prehttp." references
 * against the same config, "preset." values, "bnjsapi." service calls or a prefix source that
 * fills the map. Resolved strings are cached in the map under their dotted path, so later
 * references reuse them within one parse call.
 */
package com.baidu.cyvoto.component.provider.prehttp.parse;

import android.content.Intent;
import android.net.Uri;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.CompPage;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.provider.prehttp.source.ApiSource;
import com.baidu.cyvoto.component.provider.prehttp.source.DeviceSource;
import com.baidu.cyvoto.component.provider.prehttp.source.EnvSource;
import com.baidu.cyvoto.component.provider.prehttp.source.LocationSource;
import com.baidu.cyvoto.component.provider.prehttp.source.PresetSource;
import com.baidu.cyvoto.component.provider.prehttp.source.Source2;
import com.baidu.cyvoto.component.provider.prehttp.source.WifiSource;
import com.baidu.cyvoto.component.provider.prehttp.source.AccountSource;
import com.baidu.tuan.core.util.Log;
import com.baidu.tuan.core.util.SignTool;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * preLoad模板参数解析器
 */
public class PreHttpParser {
  /**
   * Reluctant group, so "${a}-${b}" gives two matches, "a" and "b", instead of one spanning match;
   * ".+" needs at least one character, so "${}" is left as literal text.
   */
  private static final Pattern placeholderPattern = Pattern.compile("\\$\\{(.+?)\\}");
  /**
   * Builders handed out by obtainBuilder and returned by recycleBuilder; the 8 is only the
   * starting capacity, and the list grows as more builders are recycled.
   */
  private static final List<StringBuilder> builderPool = new ArrayList<StringBuilder>(8);
  /**
   * Keyed by the text before the first dot of a symbol; each source fills every key under its
   * prefix at once. "prehttp", "preset" and "bnjsapi" are handled in resolveSymbol, not here.
   */
  private static final Map<String, Source2> sources = new ArrayMap<String, Source2>();
  private static final ApiSource apiSource = new ApiSource();

  static {
    sources.put("location", new LocationSource());
    sources.put("account", new AccountSource());
    sources.put("env", new EnvSource());
    sources.put("device", new DeviceSource());
    sources.put("wifi", new WifiSource());
  }

  /**
   * Query pairs go in first and "_params" JSON keys second, so a key present in both ends up with
   * the JSON value.
   */
  private static void fillFromIntent(Map<String, Object> symbols, Intent intent) throws JSONException {
    if (symbols == null || intent == null) {
      return;
    }

    Uri data = intent.getData();
    if (data != null) {
      String query = data.getQuery();
      if (query != null) {
        String[] parts = query.split("&");
        for (String part : parts) {
          String[] kv = part.split("=");
          // A pair is kept only if it splits into exactly two pieces: "a=1" is stored, while
          // "flag" or "a=1=2" is dropped.
          if (kv.length == 2) {
            symbols.put(kv[0], kv[1]);
          }
        }
      }
    }

    String param = intent.getStringExtra("_params");
    if (!TextUtils.isEmpty(param)) {
      // Malformed JSON throws JSONException here, which parse wraps in PreHttpParseException.
      JSONObject obj = new JSONObject(param);
      Iterator<String> keys = obj.keys();
      while (keys.hasNext()) {
        String key = keys.next();
        symbols.put(key, obj.opt(key));
      }
    }
  }

  private static void putTimestamp(Map<String, Object> symbols) {
    // Seeded once per parse call, so every request in the array sees the same timestamp and
    // PresetSource is not consulted for it.
    symbols.put("preset.timestamp", System.currentTimeMillis());
  }

  /**
   * 解析组件的prehttp配置项
   * 
   * @param component
   *          组件
   * @param page
   *          页面
   * @param prehttp
   *          配置项
   * @param intent
   *          页面传参
   * @return 解析结果，null表示无需预加载
   */
  public static List<JSONObject> parse(Component component, CompPage page, JSONArray prehttp, Intent intent)
      throws PreHttpParseException {
    // Null is also returned when every entry yields null, since parsed is only created on the
    // first non-null result.
    if (prehttp == null || prehttp.length() < 1) {
      return null;
    }

    long startTime = System.currentTimeMillis();
    int i, size;
    List<JSONObject> parsed = null;
    JSONObject r;
    try {
      // One map shared by all entries; resolved strings are stored under paths that start with
      // "prehttp", so an earlier entry's cached "prehttp.url" is what a later entry's
      // ${prehttp.url} returns.
      Map<String, Object> memorizedSymbols = new ArrayMap<String, Object>(32);
      fillFromIntent(memorizedSymbols, intent);
      putTimestamp(memorizedSymbols);

      for (i = 0, size = prehttp.length(); i < size; i++) {
        // getJSONObject throws for a non-object entry, which ends the whole parse with a wrapped
        // exception.
        r = parseRequest(component, page, prehttp.getJSONObject(i), memorizedSymbols);
        if (r != null) {
          if (parsed == null) {
            parsed = new ArrayList<JSONObject>(1);
          }
          parsed.add(r);
        }
      }

      long endTime = System.currentTimeMillis();
      if (Log.isLoggable(3)) {
        Log.d("PreHttpParser", "parse prehttp cost " + (endTime - startTime) + "ms");
      }
    } catch (Exception e) {
      if (e instanceof PreHttpParseException) {
        throw (PreHttpParseException) e;
      } else {
        throw new PreHttpParseException(e);
      }
    }
    return parsed;
  }

  private static JSONObject parseRequest(Component component, CompPage page, JSONObject prehttp,
      Map<String, Object> symbols) throws PreHttpParseException {
    // A missing component or page skips the entry silently rather than failing.
    if (component == null || page == null || prehttp == null) {
      return null;
    }

    JSONObject parsedHttp = null;
    try {
      // getString throws when "action" or "url" is absent; present but empty values are rejected
      // just below.
      String action = prehttp.getString("action");
      if (TextUtils.isEmpty(prehttp.getString("url")) || TextUtils.isEmpty(action)) {
        throw new PreHttpParseException("url & action should NOT be empty!");
      }

      // 就地解析，结果即为原配置对象
      parsedHttp = prehttp;
      // The path mirrors the key chain from the root; its first element matches the "prehttp."
      // prefix that self-references use, so cache keys and lookups agree.
      List<String> path = new ArrayList<String>(6);
      path.add("prehttp");

      // The return value is not needed because a JSONObject node is updated in place and returned
      // as the same instance.
      resolveNode(component, page, prehttp, parsedHttp, path, symbols);
    } catch (Exception e) {
      if (e instanceof PreHttpParseException) {
        throw (PreHttpParseException) e;
      } else {
        throw new PreHttpParseException(e);
      }
    }

    return parsedHttp;
  }

  /**
   * Returns the replacement for node: strings become the template result (possibly a non-String
   * when the whole string is one placeholder), objects and arrays come back as the same instance
   * with children rewritten, and other values are returned unchanged.
   */
  private static Object resolveNode(Component component, CompPage page, JSONObject root, Object node,
      List<String> path, Map<String, Object> symbols) throws PreHttpParseException {
    if (root == null) {
      throw new PreHttpParseException("null root is NOT allowed!");
    }

    if (node == null) {
      return null;
    }

    Object value = node;
    try {
      if (node instanceof String) {
        value = resolveTemplate(component, page, root, (String) node, path, symbols);
      } else if (node instanceof JSONObject) {
        Object key;
        Object resolved;
        JSONObject obj = (JSONObject) node;
        value = obj;

        Iterator<String> keys = obj.keys();
        if (keys != null) {
          while (keys.hasNext()) {
            key = keys.next();
            path.add((String) key);

            Object sub = obj.get((String) key);
            resolved = resolveNode(component, page, root, sub, path, symbols);
            // Writes back only when resolution produced a different object, leaving numbers,
            // booleans and unchanged strings alone.
            if (resolved != sub) {
              obj.put((String) key, resolved);
            }
            // Pops the key pushed above so sibling keys are recorded under the correct path.
            path.remove(path.size() - 1);
          }
        }
      } else if (node instanceof JSONArray) {
        JSONArray arr = (JSONArray) node;
        value = arr;
        Object sub;
        Object resolved;
        // No index is pushed onto the path, so each templated string in an array is cached under
        // the array's own key, and a later element overwrites an earlier one there.
        for (int i = 0, size = arr.length(); i < size; i++) {
          sub = arr.get(i);
          resolved = resolveNode(component, page, root, sub, path, symbols);
          arr.put(i, resolved);
        }
      }
    } catch (Exception e) {
      if (e instanceof PreHttpParseException) {
        throw (PreHttpParseException) e;
      } else {
        throw new PreHttpParseException(e);
      }
    }

    return value;
  }

  /**
   * Builds the output by alternating literal text and resolved values. For "id=${a}&t=${b}" with
   * a="7" and b=5 it produces "id=7&t=5". When the template is exactly one placeholder, like
   * "${preset.timestamp}", the resolved object is returned as is, keeping its type (a Long here).
   */
  private static Object resolveTemplate(Component component, CompPage page, JSONObject root, String template,
      List<String> path, Map<String, Object> symbols) throws PreHttpParseException {
    Object value = template;

    Matcher m = placeholderPattern.matcher(template);

    int lastPos = 0;
    StringBuilder content = obtainBuilder();
    boolean found = false;
    Object resolved = null;
    String symbol = null;
    String part = null;
    int seq = 0;
    int preLen = 0;
    while (m.find()) {
      found = true;
      seq++;
      symbol = m.group(1);
      // Resolution runs before the literal text is appended; a null result aborts the whole parse
      // with the exception below.
      resolved = resolveSymbol(component, page, root, symbol, symbols);
      part = template.substring(lastPos, m.start());
      if (seq == 1) {
        preLen = part.length();
      }
      content.append(part);
      lastPos = m.end();

      if (resolved == null) {
        throw new PreHttpParseException("can NOT parse symbol " + symbol);
      }
      content.append(resolved);
    }

    if (!found) {
      recycleBuilder(content);
    } else {
      part = template.substring(lastPos, template.length());
      if (seq == 1 && preLen == 0 && part.length() == 0) {
        value = resolved;
      } else {
        content.append(template.substring(lastPos, template.length()));
        value = content.toString();

        // Joins the path with dots, for example ["prehttp","params","q"] becomes
        // "prehttp.params.q", and caches the string so a later ${prehttp.params.q} is answered
        // from the map.
        if (path != null) {
          content.setLength(0);
          for (int i = 0, size = path.size(); i < size; i++) {
            content.append(path.get(i));
            if (i < size - 1) {
              content.append('.');
            }
          }

          symbols.put(content.toString(), value);
        }

        recycleBuilder(content);
      }
    }

    return value;
  }

  /**
   * Returns "" for an empty symbol or a null map. A cached value wins over every other rule; an
   * unknown prefix throws, while a name without a dot yields "" with a warning.
   */
  private static Object resolveSymbol(Component component, CompPage page, JSONObject root, String symbol,
      Map<String, Object> symbols) throws PreHttpParseException {
    Object value = "";
    if (TextUtils.isEmpty(symbol) || symbols == null) {
      return value;
    }

    value = symbols.get(symbol);
    if (value != null) {
      return value;
    }

    if (symbol.startsWith("prehttp.")) {
      // 组件内部参数
      Object node;
      // findByPath ignores the first segment ("prehttp") and walks the remaining keys from the
      // config root.
      String[] seg = symbol.split("\\.");
      node = findByPath(root, seg);
      if (node == null) {
        throw new PreHttpParseException("can NOT parse symbol " + symbol);
      }

      List<String> path = new ArrayList<String>(seg.length);
      Collections.addAll(path, seg);

      // The referenced node is resolved with its own path, so nested templates inside it are
      // expanded and cached before being used here.
      value = resolveNode(component, page, root, node, path, symbols);
      if (value == null) {
        throw new PreHttpParseException("can NOT parse symbol " + symbol);
      }

      // The resolved node must be a JSONObject carrying "source" and "customerId"; any other type
      // fails the cast, and that failure surfaces as a wrapped exception. The signature itself is
      // not cached.
      if (symbol.equals("prehttp.prehttpSign")) {
        // 动态计算prehttp.prehttpSign，基于resolveNode()的更新效果
        JSONObject signArgs = (JSONObject) value;
        value = SignTool.sign(signArgs.optString("source"), signArgs.optInt("customerId"));
      } else if (symbol.startsWith("prehttp.prehttpMaps.")) {
        // prehttpMaps映射，基于resolveNode()的更新效果
        value = resolveMapping((JSONObject) value, symbol);
      }
    } else if (symbol.startsWith("preset.")) {
      // 预置参数
      value = PresetSource.resolvePreset(symbol, symbols);
    } else {
      // 其他参数
      int dot = symbol.indexOf('.');
      if (dot != -1) {
        String sourceType = symbol.substring(0, dot);
        if ("bnjsapi".equals(sourceType)) {
          String service = null, action = null;
          // Expects "bnjsapi.service.action.key": for "bnjsapi.svc.act.name", service is "svc" and
          // action is "act". Without the fourth segment there is no dot2, action stays null and
          // the symbol is rejected.
          int dot1 = symbol.indexOf('.', Math.min(dot + 1, symbol.length()));
          if (dot1 != -1) {
            service = symbol.substring(dot + 1, dot1);
            int dot2 = symbol.indexOf('.', Math.min(dot1 + 1, symbol.length()));
            if (dot2 != -1) {
              action = symbol.substring(dot1 + 1, dot2);
            }
          }

          if (TextUtils.isEmpty(service) || TextUtils.isEmpty(action)) {
            throw new PreHttpParseException("can NOT parse api symbol to service & action " + symbol);
          }

          apiSource.callApi(component, page, service, action, symbols);
          // Keys the call did not return become "" and are not cached, so each later reference to
          // them repeats the call.
          value = symbols.get(symbol);
          if (value == null) {
            value = "";
          }
        } else {
          Source2 source = sources.get(sourceType);
          if (source != null) {
            // The source fills every key under its prefix, so other symbols with the same prefix
            // are answered from the map afterwards.
            source.fill(component, page, symbols);
            value = symbols.get(symbol);
            if (value == null) {
              value = "";
            }
          } else {
            throw new PreHttpParseException("can NOT parse symbol " + symbol);
          }
        }
      } else {
        value = "";
        if (Log.isLoggable(5)) {
          Log.w("PreHttpParser", "symbol "+symbol+" is not found, return empty string instead");
        }
      }
    }

    return value;
  }

  /**
   * The spec's "key" has already been resolved in place by resolveNode. For
   * {"key":"2","map":{"1":"a","":"z"}} the result is "z", because the "" entry acts as the
   * default.
   */
  private static Object resolveMapping(JSONObject mapSpec, String symbol) throws PreHttpParseException {
    String key = mapSpec.optString("key");
    if (key == null) {
      throw new PreHttpParseException("illegal mapping, key is required!");
    }

    Object value = null;
    JSONObject map = mapSpec.optJSONObject("map");
    if (map == null) {
      throw new PreHttpParseException("illegal mapping, map is required!");
    }

    value = map.opt(key);
    if (value == null) {
      value = map.opt("");
    }

    if (value == null) {
      throw new PreHttpParseException("can not find mapped value for " + key + " in " + symbol);
    }
    return value;
  }

  /**
   * root为JSonObject形式，以[.]分割
   */
  private static Object findByPath(JSONObject root, String[] stringPath) {
    try {
      if (root != null && stringPath != null && stringPath.length > 1) {
        Object node;
        JSONObject obj = root;
        for (int i = 1, size = stringPath.length; i < size; i++) {
          node = obj.get(stringPath[i]);
          if (i == size - 1) {
            // 最后一个key
            return node;
          }

          if (node instanceof JSONObject == false) {
            return null;
          }

          obj = (JSONObject) node;
        }
      }
    } catch (Exception e) {
      e.printStackTrace();
    }

    return null;
  }

  private static StringBuilder obtainBuilder() {
    StringBuilder object = null;
    if (!builderPool.isEmpty()) {
      // Takes the most recently recycled builder; a new 1024-capacity builder is made only when
      // the pool is empty.
      object = builderPool.remove(builderPool.size() - 1);
    }

    if (object == null) {
      object = new StringBuilder(1024);
    }

    return object;
  }

  private static void recycleBuilder(StringBuilder o) {
    if (o != null) {
      // Cleared before pooling so the next obtainBuilder caller starts with an empty buffer.
      o.setLength(0);
      builderPool.add(o);
    }
  }
}
