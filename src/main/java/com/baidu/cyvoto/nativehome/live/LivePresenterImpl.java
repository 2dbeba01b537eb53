/*
 * Connects LiveView to LiveModel: received data is stored in the model, which filters it, before
 * the view is told to redraw. Pager positions are written back into the current bean, and clicks
 * are logged and redirected.
 */
package com.baidu.cyvoto.nativehome.live;

import android.content.Context;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.alvatix.R;

public class LivePresenterImpl extends LiveContract.LivePresenter {

    @Override
    public LiveModel createModel() {
        return new LiveModel();
    }

    @Override
    public void onDataReceived(Object data) {

        LiveModel.LiveBean beanData = (LiveModel.LiveBean) data;

        // Storing the bean runs initData, which onDataLoaded relies on when it reads the bean back
        // from the model.
        getModel().setLiveBean(beanData);

        getView().onDataLoaded();
    }

    @Override
    void saveCurrentPosition(int position) {

        LiveModel.LiveBean beanData = (LiveModel.LiveBean) getModel().getBean();
        beanData.setCurrentPosition(position);
    }

    @Override
    void openSchema(Context context, String schema) {

        NativeHomeStatistics.logEvent(R.string.native_home_home_alive_click_id, R.string.native_home_home_alive_click_ext, null);
        UiUtil.redirect(BNApplication.getInstance(), schema);
    }
}
