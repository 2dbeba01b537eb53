/*
 * Concrete like-feed presenter that keeps feed state in a LikeModel and hands loading and view
 * binding to the container fragment. Paging calls go to the container's loadLikeFeed, and data
 * arriving in onDataReceived is stored in the model before the view is told. Each paging and click
 * action also logs a statistics event, and a click opens the item's schema URI.
 */
package com.baidu.cyvoto.nativehome.travel.like;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class LikePresenterImpl extends LikePresenter {

    @Override
    public MVPBaseModel createModel() {
        // Model creation goes through createHolder, so a subclass can swap the model by overriding
        // that one method.
        return createHolder();
    }

    @Override
    public void onDataReceived(Object data) {
        // The cast throws ClassCastException for anything but a HomeLikeInfo; the model is updated
        // first so onDataLoaded reads the new data.
        getModel().setLikeInfo((HomeLikeInfo) data);
        getView().onDataLoaded();
    }

    @Override
    public void onItemClick(LikeItem item, String clickData, int position) {
        Map<String, Object> map = new HashMap<>();
        map.put("", item.tpl);
        map.put("type", item.type);
        map.put("", item.poiid);
        map.put("", clickData);
        NativeHomeStatistics.logEvent(R.string.native_travel_home_like_favorite_feed_click_id,
                R.string.native_travel_home_like_favorite_feed_click_name, map);

        Activity activity = getContainer().getActivity();
        // Logging happens before this check, so a click is counted even when there is no schema or
        // the activity fails UiUtil.checkActivity.
        if (ValueUtil.isEmpty(item.schema) || !UiUtil.checkActivity(activity)) {
            return;
        }

        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.schema)));
    }

    @Override
    public void switchFeedPage(int pageIndex) {
        getContainer().loadLikeFeed(pageIndex, true);
        NativeHomeStatistics.logEvent(R.string.native_travel_home_like_favorite_feed_change_click,
                R.string.native_travel_home_like_favorite_feed_change_name, null);
    }

    @Override
    public void loadNextFeed() {
        // Requests the page after the one held in the model, e.g. pageIndex 2 asks for 3, passing
        // false where switchFeedPage passes true.
        getContainer().loadLikeFeed(getModel().pageIndex + 1, false);
        NativeHomeStatistics.logEvent(R.string.native_travel_home_like_favorite_feed_exposure_id,
                R.string.native_travel_home_like_favorite_feed_exposure_name, null);
    }

    @Override
    public void bindView(LikeView likeView) {
        getContainer().bindLikeView(likeView);
    }

    public LikeModel createHolder() {
        return new LikeModel();
    }

}
