/*
 * Adds a row of selectable tags to the host's title view, built from a tagList JSON array string
 * and a selectIndex. It checks for a title view and a live lifecycle, then parses the parameters
 * and turns each array element into its string form. It passes the tags, the index and the
 * callback to TagRowLayout, and adds the view it returns to the title.
 */
package com.baidu.cyvoto.actionprovider.uiprovider;

import com.baidu.cyvoto.actionprovider.uiprovider.socialtaglist.TagRowLayout;
import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;
import com.baidu.tuan.core.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialTagListAction extends Action {
    private final static String TAG = SocialTagListAction.class.getSimpleName();

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext hostContext,
                            JSONObject param,
                            final ResultCallback callback, Component component,
                            String extraKey) {
        super.doAction(hostContext, param, callback, component, extraKey);

        // With no title view, the action only logs and returns; a failed lifecycle check reports
        // error 50012.
        if (hostContext.getTitleView() == null) {
            Log.e(TAG, "titleView is null!!");
            return;
        } else if (!hostContext.checkLifecycle()) {
            callback.onResult(ActionResult.createError(50012L, "get context error"));
            return;
        }

        JSONArray array = null;
        int index;
        try {
            // An absent tagList becomes "", which JSONArray rejects, giving error 60012; a
            // selectIndex that cannot be read as an int gives the same error, and an absent
            // selectIndex defaults to 0.
            array = new JSONArray(param.optString("tagList", ""));
            index = param.has("selectIndex") ? param.getInt("selectIndex") : 0;
        } catch (Exception e) {
            callback.onResult(ActionResult.createError(60012L, "json parse error"));
            return;
        }
        // An empty array such as [] fails with code -1, because at least one tag is required.
        if (array == null || array.length() < 1) {
            callback.onResult(ActionResult.createError(-1L, "tagList's number must be >=1"));
            return;
        }

        String[] tags = new String[array.length()];
        for (int i = 0, length = tags.length; i < length; i++) {
            tags[i] = "";
            try {
                // Elements become strings through toString, so ["a",3] gives the tags "a" and "3";
                // an element that cannot be read stays "".
                tags[i] = array.get(i).toString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        TagRowLayout tagRowLayout = new TagRowLayout(hostContext.getActivityContext());
        // optInt gives 0 when id is absent, so the row then gets view id 0.
        tagRowLayout.setId(param.optInt("id"));
        hostContext.getTitleView().addTagList(tagRowLayout.setTags(hostContext.getActivityContext(), tags, index, callback));
    }
}
