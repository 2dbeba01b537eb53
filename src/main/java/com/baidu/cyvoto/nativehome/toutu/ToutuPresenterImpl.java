/*
 * Concrete presenter that builds a fresh ToutuModel, stores each received bean in it before
 * telling the view, and hands non-empty URLs to UiUtil.redirect with the container's activity.
 */
package com.baidu.cyvoto.nativehome.toutu;

import android.text.TextUtils;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class ToutuPresenterImpl extends ToutuPresenter {

    @Override
    public MVPBaseModel createModel() {
        return createToutuModel();
    }

    public ToutuModel createToutuModel() {
        return new ToutuModel();
    }

    @Override
    public void onDataReceived(Object data) {
        // The cast assumes data is a ToutuBean, and the bean must be set first because
        // onDataLoaded reads it back from the model.
        getModel().setBean((ToutuBean) data);
        getView().onDataLoaded();
    }

    @Override
    void openUrl(String newsUrl) {
        if (!TextUtils.isEmpty(newsUrl)) {
            UiUtil.redirect(getContainer().getActivity(), newsUrl);
        }
    }
}
