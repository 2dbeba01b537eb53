/*
 * Concrete food presenter: it creates a FoodModel, stores each FoodBean it receives into the model
 * and asks the view to rebuild, and on a tile tap logs a statistics event with the tapped index
 * before redirecting to that tile's landing page.
 */
package com.baidu.bainuo.nativehome.travel.food;

import com.baidu.cyvoto.nativehome.travel.food.FoodBean;

import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.internal.MVPBaseModel;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.alvatix.R;

public class FoodPresenterImpl extends FoodPresenter {

    @Override
    public MVPBaseModel createModel() {
        return createFoodModel();
    }

    @Override
    public void onItemClick(String landingPage, int index) {
        TravelStatistics.logEventWithParam(R.string.native_travel_home_food_item_click_id,
                R.string.native_travel_home_food_item_click_name,
                "pos", index);
        // The redirect runs only when UiUtil.checkActivity accepts the container's activity; a
        // rejected click is still logged but goes nowhere.
        if (UiUtil.checkActivity(getContainer().getActivity())) {
            UiUtil.redirect(getContainer().getActivity(), landingPage);
        }
    }


    public FoodModel createFoodModel() {
        return new FoodModel();
    }

    @Override
    public void onDataReceived(Object data) {
        // The cast assumes the delivered data is a FoodBean; any other type throws
        // ClassCastException here. The view then reads the bean back from the model.
        getModel().setBean((FoodBean) data);
        getView().onDataLoaded();
    }
}
