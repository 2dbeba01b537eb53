/*
 * Uses a ToutuLoader as its model. Each received result is stored on that model before the view's
 * onDataLoaded reads it back.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;

public class ToutuPresenterImpl extends ToutuPresenter {
    @Override
    public MVPBaseModel createModel() {
        return createToutuLoader();
    }

    @Override
    public void onDataReceived(Object model) {
        getModel().setBean((ToutuBean) model);
        getView().onDataLoaded();
    }

    public ToutuLoader createToutuLoader() {
        return new ToutuLoader();
    }
}
