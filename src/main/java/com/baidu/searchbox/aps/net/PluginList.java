package com.baidu.searchbox.aps.net;

import android.text.TextUtils;

import com.baidu.searchbox.aps.base.Plugin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The plug-in list that the server answers: one Plugin a package, offered as an update (type 3)
 * ("plugins": [{package, name, icon_url, version, update_version, download_url, cmd_list,
 * install_tip, silent, enable, visible, broken, need_remove}]).
 */
public class PluginList {
    private final List mPluginList = new ArrayList();

    public List getPluginList() {
        return mPluginList;
    }

    /** The list in the answer's data; null when the answer is no list. */
    public static PluginList parse(JSONObject data) {
        JSONArray plugins = data == null ? null : data.optJSONArray("plugins");
        if (plugins == null) {
            return null;
        }
        PluginList list = new PluginList();
        for (int i = 0; i < plugins.length(); i++) {
            JSONObject o = plugins.optJSONObject(i);
            if (o == null || TextUtils.isEmpty(o.optString("package"))) {
                continue;
            }
            Plugin p = new Plugin(o.optString("package"));
            p.type = 3;
            p.name = o.optString("name", null);
            p.iconUrl = o.optString("icon_url", null);
            p.version = o.optLong("version");
            p.updateVersion = o.optLong("update_version");
            p.downloadUrl = o.optString("download_url", null);
            p.cmdList = o.optString("cmd_list", null);
            p.installTip = o.optString("install_tip", null);
            p.silentEnable = o.optInt("silent") == 1;
            p.enable = o.optInt("enable", 1) == 1;
            p.visible = o.optInt("visible", 1) == 1;
            p.broken = o.optInt("broken") == 1;
            p.needRemove = o.optInt("need_remove") == 1;
            list.mPluginList.add(p);
        }
        return list;
    }

    static PluginList parseAnswer(String body) throws JSONException {
        JSONObject answer = new JSONObject(body);
        return answer.optInt("errno", -1) == 0 ? parse(answer.optJSONObject("data")) : null;
    }
}
