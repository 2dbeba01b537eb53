/*
 * Turns a cardList of card ids into CardRequest objects and passes them to a CardLoader, which
 * answers the callback. One CardLoader is kept per HostContext in a weak map, so repeated calls
 * from the same context reuse it. A context that is no longer referenced elsewhere can lose its
 * entry.
 */
package com.baidu.cyvoto.component.provider.card;

import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;
import com.baidu.cyvoto.component.context.CardLoader;
import com.baidu.cyvoto.component.context.HostContext;
import com.baidu.cyvoto.component.provider.Action;
import com.baidu.cyvoto.component.provider.ActionResult;

import java.util.ArrayList;
import java.util.List;
import java.util.WeakHashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class CardLoadAction extends Action {

    @Override
    public boolean needStatRunloop() {
        return false;
    }

    @Override
    public void doAction(HostContext context , JSONObject jsonObject , ResultCallback callback , Component fromComponent , String
            invokId) {
        super.doAction(context , jsonObject , callback , fromComponent , invokId);

        // The map is created lazily on the first call and belongs to this action instance; a null
        // context is a valid WeakHashMap key and gets its own loader.
        if (cardCache == null) {
            cardCache = new WeakHashMap <>();
        }

        CardLoader cardLoader = cardCache.get(context);

        if (cardLoader == null) {
            cardLoader = new CardLoader();
            cardCache.put(context , cardLoader);
        }

        // A missing key yields "", which hits the 60011 error. A value such as
        // [{"id":"a"},{"id":"b"}] produces two requests, in that order.
        String jsonArrayparms = jsonObject.optString("cardList");

        if (TextUtils.isEmpty(jsonArrayparms)) {
            ActionResult result = ActionResult.createError(60011L , "the cardList parm is null");
            callback.onResult(result);
        } else {
            // An element that is not an object or has no id throws, and the catch turns that into
            // 60012 with nothing loaded, since loadCards is reached only after the whole list has
            // parsed.
            try {
                List<CardLoader.CardRequest> requestList = new ArrayList <>();

                JSONArray array = new JSONArray(jsonArrayparms);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject itemJson = array.getJSONObject(i);
                    String id = itemJson.getString("id");
                    CardLoader.CardRequest cardRequest = new CardLoader.CardRequest(id);
                    requestList.add(cardRequest);
                }

                cardLoader.loadCards(requestList, callback);
            } catch (Exception e) {
                e.printStackTrace();
                ActionResult result = ActionResult.createError(60012L , " json parser failed");
                callback.onResult(result);
            }
        }

    }

    private WeakHashMap<HostContext, CardLoader> cardCache = null;

}
