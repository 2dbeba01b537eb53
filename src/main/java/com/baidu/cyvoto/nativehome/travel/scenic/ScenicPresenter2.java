/*
 * Opens scenic links with a plain ACTION_VIEW intent and logs a statistics event when the
 * view-more link is used. It also builds a ScenicModel, which takes each ScenicBean that arrives
 * before the view is told to refresh.
 */
package com.baidu.cyvoto.nativehome.travel.scenic;

import android.content.Intent;
import android.net.Uri;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.alvatix.R;

public class ScenicPresenter2 extends ScenicPresenter {
    @Override
    public MVPBaseModel createModel() {
        return createScenicModel();
    }

    @Override
    public void openLanding(String url) {
        // Nothing is launched unless UiUtil.checkActivity accepts the container's activity.
        if (!UiUtil.checkActivity(getContainer().getActivity())) {
            return;
        }
        // Any exception from parsing or launching, such as no app being able to handle the URI, is
        // printed and swallowed, so the caller never sees a failure.
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            getContainer().startActivity(intent);
        } catch ( Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void openMore(String url) {
        openLanding(url);
        TravelStatistics.logEventWithoutParams(R.string.native_travel_home_scenic_view_more_id, R.string.native_travel_home_scenic_view_more_text);
    }

    public ScenicModel createScenicModel(){
        return new ScenicModel();
    }
    
    @Override
    public void onDataReceived(Object data) {
        getModel().setBean((ScenicBean)data);
        getView().onDataLoaded();
    }
}
