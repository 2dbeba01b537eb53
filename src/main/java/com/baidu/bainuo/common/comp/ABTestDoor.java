/*
 * Keeps two sample ids from the "component" config entry, and opens category and picture-detail
 * pages by building a scheme URI and firing an ACTION_VIEW intent. init() reads sample_sid and
 * tuwen_sample_sid once and registers a listener so later config pushes overwrite them. Any
 * missing or malformed value becomes -1, which means no sample. The open methods read those ids to
 * decide whether and how to send a ctag statistics cookie before launching. The public componet
 * flag picks between the component portal and the categorylist URI for categories that have no
 * schema of their own.
 */
package com.baidu.bainuo.common.comp;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.home.model.Category;
import com.baidu.cyvoto.movie.MovieUtil;
import com.baidu.tuan.core.configservice.ConfigChangeListener;
import com.baidu.tuan.core.util.Log;

import java.util.HashMap;
import java.util.Map;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * abtest 控制入口
 *
 */
public class ABTestDoor {

    /**
     * When true, a category with no schema that matches no special id opens the catg component
     * portal; when false it goes to the categorylist URI.
     */
    public static boolean componet = true;

    /**
     * -1 means no sample; any other value is sent as the sid with the category ctag cookie.
     */
    private static int componentSampleSid = -1;

    private static boolean useCompPicDetail = true;

    /**
     * While -1, the picture-detail ctag cookie is not sent at all.
     */
    private static int tuwenSampleSid = -1;

    public static void init() {
        try {
            // Each field is parsed in its own try, so one bad value does not reset the other. A
            // missing config object throws here, and the outer catch resets both.
            JsonObject jo = BNApplication.getInstance().configService().getJsonObject("component");
            try {
                componentSampleSid = jo.get("sample_sid").getAsInt();
            } catch (Exception e) {
                componentSampleSid = -1;
            }
            try{
                tuwenSampleSid = jo.get("tuwen_sample_sid").getAsInt();
            } catch (Exception e) {
                tuwenSampleSid = -1;
            }

        } catch (Exception e) {
            componentSampleSid = -1;
            tuwenSampleSid = -1;

        }

        // Keeps both ids in step with later config changes; a removed entry (null new value)
        // resets both to -1.
        BNApplication.getInstance().configService().addListener("component", new ConfigChangeListener() {
            @Override
            public void onConfigChange(String key, JsonElement old, JsonElement newJson) {
                if (newJson != null) {
                    try {
                        componentSampleSid = newJson.getAsJsonObject().get("sample_sid").getAsInt();
                    } catch (Exception e) {
                        componentSampleSid = -1;
                    }
                    try {
                        tuwenSampleSid = newJson.getAsJsonObject().get("tuwen_sample_sid").getAsInt();
                    } catch (Exception e) {
                        tuwenSampleSid = -1;
                    }
                } else {
                    componentSampleSid = -1;
                    tuwenSampleSid = -1;
                }
            }
        });
    }

    /**
     * Resolves a URI for the category and starts it from the fragment, with the bundle as extras.
     * A null fragment does nothing, and a failed launch is only logged.
     */
    public static void openCategoryListPage(Fragment frag, Category category, Bundle bundle, Map<String, Object> extraData,
                                            String ctagKey, String ctagValue) {
        if (frag == null) {
            return;
        }

        long catgId = -1;
        long parentId = -1;

        if (category != null) {
            // category_id wins when non-zero, else catg_id is used: category_id 0 with catg_id 12
            // gives catgId 12. A parent id of 0 is treated as no parent (-1).
            catgId = category.category_id == 0 ? category.catg_id : category.category_id;

            parentId = category.parent_catg_id == 0 ? -1 : category.parent_catg_id;
        }

        //科目点击统计cookie字段 科目id sid字段
        if (!TextUtils.isEmpty(ctagKey) && !TextUtils.isEmpty(ctagValue)) {
            BNApplication.getInstance().statisticsService().
                    onCtagCookie(frag.getActivity(), ctagKey, ctagValue, catgId + "",
                            componentSampleSid == -1 ? null : componentSampleSid + "");
        }

        String schema = category == null ? null : category.schema;
        //使用科目shema
        if (schema == null || schema.equals("")) {
            // A category with id 0 and no parent opens the more-categories page.
            if (category != null && catgId == 0 && parentId == -1) {
                schema = "cyvoto://morecategory";
            } else if ((category != null && "345".equals(String.valueOf(catgId))) ||
                    "345".equals(String.valueOf(parentId))) {
                // This id hands off to MovieUtil.openPortal and returns without starting an intent
                // here.
                MovieUtil.openPortal(frag, MovieUtil.MoviePageSource.HOME, null, null);
                return;
            }else if (category != null && "2000000".equals(String.valueOf(catgId)) || "2000000".equals(String.valueOf(parentId))) {
                schema = "cyvoto://component?compid=waimai&comppage=shoplist";
            } else if ((category != null && "642".equals(String.valueOf(catgId))) ||
                    "642".equals(String.valueOf(parentId))) {
                // Only reached with a category, since parentId is -1 without one. A top-level
                // entry puts its id under the key category; otherwise each non-empty key or
                // parent_key is paired with its id.
                if (extraData == null) {
                    extraData = new HashMap<>();
                }
                if (category.catg_id == 0 && category.parent_catg_id == 0) {
                    extraData.put("category", category.category_id);
                } else {
                    if (!TextUtils.isEmpty(category.parent_key)) {
                        extraData.put(category.parent_key, category.parent_catg_id);
                    }
                    if (!TextUtils.isEmpty(category.key)) {
                        extraData.put(category.key, category.catg_id);
                    }
                }

                schema = ValueUtil.createUri("categorylist", extraData);
            } else if (componet) {
                // The category param uses catgId, falling back to parentId when catgId is 0:
                // catgId 0 with parentId 7 gives &category=7. extraData entries are appended as
                // &key=value without encoding.
                StringBuilder additionParams = new StringBuilder("cyvoto://component?compid=catg&comppage=portal");
                if (category != null){
                    long cid = catgId == 0 ? parentId : catgId;
                    additionParams.append("&category=").append(cid);
                }

                if(extraData != null && !extraData.isEmpty()){
                    for(Map.Entry<String, Object> entry : extraData.entrySet()){
                        additionParams.append("&").append(entry.getKey()).append("=").append(entry.getValue());
                    }
                }
                schema = additionParams.toString();
                additionParams.delete(0, additionParams.length());
            } else {
                // Same key mapping as the 642 branch, but guarded for a null category, in which
                // case only extraData forms the query.
                if (extraData == null) {
                    extraData = new HashMap<>();
                }
                if (category != null && category.catg_id == 0 && category.parent_catg_id == 0) {
                    extraData.put("category", category.category_id);
                } else if (category != null) {
                    if (!TextUtils.isEmpty(category.parent_key)) {
                        extraData.put(category.parent_key, category.parent_catg_id);
                    }
                    if (!TextUtils.isEmpty(category.key)) {
                        extraData.put(category.key, category.catg_id);
                    }
                }

                schema = ValueUtil.createUri("categorylist", extraData);
            }
        }

        if (!TextUtils.isEmpty(schema)) {
            Uri uri = Uri.parse(schema);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            if (null != bundle) {
                intent.putExtras(bundle);
            }

            try {
                frag.startActivity(intent);
            } catch (Exception e) {
                Log.e(e.getMessage());
            }
        }
    }

    /**
     * @param source 作为 s 参数拼入 schema
     * @param ctagId 统计cookie字段
     * @param scene  作为 cversion 参数拼入 schema
     * @param from   作为 from 参数拼入 schema
     */
    public static void openPicDetailPage(Activity activity, String tuanId, String source, Bundle bundle, String ctagId,
                                         String scene, String from) {
        // Without an activity or a tuan id, nothing is reported or launched.
        if (activity == null) {
            return;
        }
        if (TextUtils.isEmpty(tuanId)) {
            return;
        }

        // Uses ctagId as the id field and the tuwen sample id as the sid.
        if(tuwenSampleSid != -1) {

            //统计cookie字段 sid字段
            BNApplication.getInstance().statisticsService().
                    onCtagCookie(activity.getApplicationContext(), "tuan", "detail", ctagId, tuwenSampleSid + "");
        }
        // A null source becomes an empty s value, and tuanId and source are joined without
        // encoding. With useCompPicDetail set, the picdetailcomp host replaces picdetail and keeps
        // the same params.
        String schema = "cyvoto://picdetail?tuanid=" + tuanId + "&s=" + (source == null ? "" : source);

        if(useCompPicDetail){
            schema = "cyvoto://picdetailcomp?tuanid=" + tuanId + "&s=" + (source == null ? "" : source);
        }

        // Optional params follow in this order, cversion then from, e.g.
        // ...&s=x&cversion=a&from=b.
        if(!ValueUtil.isEmpty(scene)){
            schema = schema + "&cversion=" + scene;
        }

        if(!ValueUtil.isEmpty(from)) {
            schema = schema + "&from=" + from;
        }

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schema));
        if (null != bundle) {
            intent.putExtras(bundle);
        }
        try {
            activity.startActivity(intent);
        } catch (Exception e) {
            Log.e(e.getMessage());
        }
    }
}
