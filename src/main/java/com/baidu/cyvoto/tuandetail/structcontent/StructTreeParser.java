/*
 * Turns a JSON group tree into a StructTreeBean tree, and records whether that worked. The
 * constructor parses the whole tree at once. parseGroup calls itself for each nested group and
 * fills either child groups or leaf tabs. Labels for counts and prices come from string resources
 * on the application instance. Callers should check isValid, or rely on getTree returning null
 * when parsing failed.
 */
package com.baidu.cyvoto.tuandetail.structcontent;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StructTreeParser {

    /**
     * False when the content was empty or any part of the tree failed to parse; set once by the
     * constructor.
     */
    private boolean valid ;
    private StructTreeBean tree;

    public StructTreeParser(String content){
        if(TextUtils.isEmpty(content)){
            valid = false;
        } else {
            tree = new StructTreeBean();
            // tree exists before parsing, so parseGroup can fill it in place.
            parseJson(content);
        }
    }

    private void parseJson(String json){
        try {
            JSONObject object = new JSONObject(json);
            // The top-level object is treated as a group, so it must carry a "group_content"
            // array.
            valid = parseGroup(object, tree);
        } catch (JSONException e) {
            e.printStackTrace();
            valid = false;
        }

    }

    /**
     * Returns false on any JSONException, or as soon as a nested group fails, so one bad node
     * invalidates the whole tree. The local valid hides the field of the same name.
     */
    private boolean parseGroup(JSONObject jsonObject, StructTreeBean bean){
        boolean valid = true;
        try {

            String group_name = jsonObject.has("group_name")?jsonObject.getString("group_name"):
                    null;
            int total = jsonObject.has("total_count")?toInt(jsonObject.get("total_count")):0;
            int select = jsonObject.has("select_count")?toInt(jsonObject.get("select_count")):0;
            int repeatP = jsonObject.has("can_repeat")?toInt(jsonObject.get("can_repeat")):0;
            // The count suffix is added only when both counts are positive; otherwise the bare
            // group name is kept, which may be null.
            if(total > 0 && select > 0){
                if(repeatP == 1){
                    bean.groupName =
                            group_name + BNApplication.getInstance().getString(R.string
                                    .tuan_detail_struct_select_repeat, total, select);
                } else {
                    bean.groupName =
                            group_name + BNApplication.getInstance().getString(R.string
                                    .tuan_detail_struct_select_normal, total, select);
                }
            } else {
                bean.groupName = group_name;
            }

            if(jsonObject.has("ext_info")){
                bean.extInfos = new ArrayList<String>();
                JSONArray array = jsonObject.getJSONArray("ext_info");
                int count = array.length();
                for(int i = 0; i < count; i++){
                    bean.extInfos.add(array.getString(i));
                }
            }

            bean.treeBeans = new ArrayList<StructTreeBean>();
            bean.treeTabs = new ArrayList<StructTreeBean.TreeTab>();
            // getJSONArray throws when "group_content" is missing, so every group, the root
            // included, needs this key.
            JSONArray array = jsonObject.getJSONArray("group_content");
            int count = array.length();
            for(int i = 0; i < count; i++){
                JSONObject object = array.getJSONObject(i);
                // An element with its own "group_content" is a sub-group and clears treeTabs; any
                // other element is a tab and clears treeBeans. If a group mixes both kinds, both
                // lists end up null.
                if(object.has("group_content")){
                    bean.treeTabs = null;
                    StructTreeBean subBean = new StructTreeBean();
                    boolean _valid = parseGroup(object, subBean);
                    if(!_valid){
                        return false;
                    } else if(bean.treeBeans != null){
                        bean.treeBeans.add(subBean);
                    }
                } else {
                    bean.treeBeans = null;
                    StructTreeBean.TreeTab subBean = new StructTreeBean.TreeTab();
                    // "fuwu_name", "fuwu_count" and "measurement" are required, since a missing
                    // one throws and fails the group. "price" goes through toInt and becomes 0 if
                    // it cannot be read.
                    subBean.tabName = object.getString("fuwu_name");
                    subBean.tabCount = formatCount(object.getInt("fuwu_count")) + object.getString
                            ("measurement");
                    subBean.tabPrice =
                            BNApplication.getInstance().getString(R.string
                                    .tuan_detail_struct_fuwu_price, formatCount(toInt(object.get
                                            ("price"))));
                    if(object.has("special_desc")){
                        subBean.tabSpec = object.getString("special_desc");
                    }
                    if(bean.treeTabs != null){
                        bean.treeTabs.add(subBean);
                    }
                }
            }
        } catch (JSONException e) {
            valid = false;
            e.printStackTrace();
        }
        return valid;
    }

    /**
     * Round-trips through String so both numbers and numeric strings work: "12" gives 12. Anything
     * that is not an integer gives 0, for example 3.5 becomes "3.5" and fails to parse.
     */
    private int toInt(Object obj){
        try {
            return Integer.valueOf(String.valueOf(obj));
        } catch (Exception e){
            e.printStackTrace();
            return 0;
        }
    }

    /**
     * Divides by 1000, with a decimal only when there is a remainder: 1500 gives "1.5", 2000 gives
     * "2", 0 gives "0". A negative value such as -1500 has remainder -500, so it takes the integer
     * branch and gives "-1".
     */
    private String formatCount(int time){
        return time % 1000 > 0?time / 1000.0f + "":time / 1000 + "";
    }

    public boolean isValid() {
        return valid;
    }

    public StructTreeBean getTree() {
        return valid?tree:null;
    }
}
