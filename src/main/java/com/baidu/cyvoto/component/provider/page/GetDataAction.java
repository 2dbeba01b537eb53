/*
 * Returns the data passed to the current page as a JSON object, taken from the first source found.
 * The sources are a _data URI in the attached fragment's arguments, the JSON _params extra of the
 * activity intent merged with the intent URI's query, or that query alone. The intent side is what
 * OpenPageAction writes before loading a page.
 */
package com.baidu.cyvoto.component.provider.page;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.cyvoto.component.utils.JsonUtils;
import com.baidu.tuan.core.util.Log;

import java.net.URLDecoder;

import org.json.JSONObject;

/**
 * @file GetDataAction
 *       <code>
 *       <p/>
 *       this.ns.invoke("page.getData",{"a" : 12, "b" : "123"}, function(result) {});
 *       </code>
 */
public class GetDataAction extends Action {
    private static final String TAG = GetDataAction.class.getSimpleName();

    @Override
    public boolean needStatRunloop() {
        return true;
    }

    @Override
    public ActionResult doActionSync(HostContext hostContext, JSONObject params, Component comp,
            String remoteHandlerName) {
        // 带参数的页面切换
        JsonUtils.JsonObjectBuilder builder = JsonUtils.newBuilder();
        Fragment attachedFragment = hostContext.getAttachedFragment();
        ActionResult result;
        // fragment 换页跳转
        if (attachedFragment != null && attachedFragment.getArguments() != null && attachedFragment
                .getArguments()
                .getString("_data") != null) {
            // When _data is present, the result comes from it alone, or is error 50015 if parsing
            // it throws.
            String dataParmas = attachedFragment.getArguments().getString("_data");
            if (dataParmas != null) {
                try {
                    Uri jumpUri = Uri.parse(dataParmas);
                    if (jumpUri != null) {
                        String queryStr = jumpUri.getEncodedQuery();
                        if (queryStr != null) {
                            // Pairs are split on & and then on =, and only pieces with exactly two
                            // parts are kept. Values are URL-decoded while keys stay as they are,
                            // so a=1&flag&c=1=2&d=&b=x%3Dy gives a:1 and b:x=y.
                            String pairs[] = queryStr.split("&");
                            for (String p : pairs) {
                                String[] keyValue = p.split("=");
                                if (keyValue.length == 2) {
                                    // A malformed escape such as %zz makes decode throw, which
                                    // turns the whole call into error 50015.
                                    builder.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                                }
                            }

                        }
                        result = ActionResult.successWithData(builder.build());
                        Log.d("getdata_scromp", result.toString());
                        return result;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "getData failed", e);
                    return ActionResult.createError(50015L, "getData failed");
                }
            }
        }

        Activity activity = hostContext.getActivityContext();
        Intent intent = activity.getIntent();
        // OpenPageAction sets this from its params object, or removes it when none was given.
        String extraParams = intent.getStringExtra("_params");
        try {
            if (extraParams != null) {
                // Invalid JSON here throws and yields error 50015.
                JSONObject json = new JSONObject(extraParams);

                Uri uri = intent.getData();
                if (uri != null) {
                    String queryStr = uri.getEncodedQuery();
                    if (queryStr != null) {
                        String pairs[] = queryStr.split("&");
                        for (String p : pairs) {
                            String[] keyValue = p.split("=");
                            if (keyValue.length == 2) {
                                // Query values overwrite keys of the same name taken from _params.
                                json.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                            }
                        }

                    }
                }
                result = ActionResult.successWithData(json);
            } else {
                // Without _params, the query alone is returned, as an empty object when the intent
                // has no data.
                Uri uri = intent.getData();
                if (uri != null) {
                    String queryStr = uri.getEncodedQuery();
                    if (queryStr != null) {
                        String pairs[] = queryStr.split("&");
                        for (String p : pairs) {
                            String[] keyValue = p.split("=");
                            if (keyValue.length == 2) {
                                builder.put(keyValue[0], URLDecoder.decode(keyValue[1], "UTF-8"));
                            }
                        }

                    }
                }
                result = ActionResult.successWithData(builder.build());
                Log.d("getdata_scromp", result.toString());
            }
        } catch (Exception e) {
            Log.e(TAG, "getData failed", e);
            result = ActionResult.createError(50015L, "getData failed");
        }
        return result;
    }
}
