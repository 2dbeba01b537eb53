/*
 * Presenter for the home page like feed. It creates the LikeListModel, binds the LikeView to the
 * fragment container, and sends page requests to the container's loadLikeFeed. Data from the
 * container comes back through onDataReceived, which stores it in the model and tells the view to
 * redraw. Item clicks are logged with the page's experiment ids, then open the item's schema.
 */
package com.baidu.cyvoto.nativehome.like;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.externallink.ExternalLinkHelper;
import com.baidu.cyvoto.externallink.ExternalLinkInfo;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 默认猜你喜欢 Presenter
 */
public class DefaultLikePresenter extends LikePresenter {
    @Override
    public MVPBaseModel createModel() {
        // Delegates to the public createLikeListModel, so a subclass can override that method to
        // supply another model.
        return createLikeListModel();
    }

    @Override
    public void onItemClick(LikeItem item, String s, int index) {
        // The same map feeds both the statistics event and RetailLog, which also gets the
        // experiment ids of the loaded page.
        Map<String, Object> map = new HashMap<>();
        map.put("tpl", item.tpl);
        map.put("type", item.type);
        map.put("poi_id", item.poiid);
        map.put("s", s);
        NativeHomeStatistics.logEvent(R.string.native_home_like_favorite_feed_click_id, R.string.native_home_like_favorite_feed_click_name, map);
        RetailLog.log("index_favoritefeed_click", "首页新版猜你喜欢feed点击", getNewExpIds(), map);
        Activity context = getContainer().getActivity();
        // Nothing opens when schema is empty or the activity fails UiUtil.checkActivity, but the
        // click has already been logged.
        if (!ValueUtil.isEmpty(item.schema) && UiUtil.checkActivity(context)) {
            // Only a tpl 3 card can go through ExternalLinkHelper, and only when it reports a
            // dialog is due for this advId. Every other case fires a plain ACTION_VIEW intent on
            // schema.
            if (item.tpl == 3 && ExternalLinkHelper.shouldShowDialogForId(item.external, item.advId)) {
                ExternalLinkHelper.launch(getContainer().getActivity(),
                        new ExternalLinkInfo(item.advId, item.externalText, item.schema));
            } else {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(item.schema)));
            }
        }
    }

    /**
     * Checks model, bean and data for null so click logging works before any page has loaded,
     * returning an empty string in that case.
     */
    private String getNewExpIds() {
        if (getModel() != null && getModel().getBean() != null && getModel().getBean().data != null) {
            return getModel().getBean().data.newExpIds;
        }
        return "";
    }

    @Override
    public void changeFeed(int index) {
        // Passes true where loadMore passes false.
        getContainer().loadLikeFeed(index, true);
        NativeHomeStatistics.logEvent(R.string.native_home_like_favorite_feed_change_click, R.string.native_home_like_favorite_feed_change_name, null);
    }

    @Override
    public void loadMore() {
        // Asks for the page after the current one: a pageIndex of 1 requests page 2.
        getContainer().loadLikeFeed(getModel().pageIndex + 1, false);
        NativeHomeStatistics.logEvent(R.string.native_home_like_favorite_feed_exposure_id, R.string.native_home_like_favorite_feed_exposure_name, null);

    }

    @Override
    public void attachView(LikeView mLikeView) {
        getContainer().bindLikeView(mLikeView);
    }


    public LikeListModel createLikeListModel() {
        return new LikeListModel();
    }

    @Override
    public void onDataReceived(Object data) {
        // The cast assumes a HomeLikeInfo; any other type throws ClassCastException before the
        // view is notified.
        getModel().setBean((HomeLikeInfo) data);
        getView().onDataLoaded();
    }

}
