/*
 * Abstract presenter that binds the travel home fragment as container, FoodModel as model and
 * FoodView as view, and adds one abstract hook for tile taps.
 */
package com.baidu.bainuo.nativehome.travel.food;

import com.baidu.cyvoto.nativehome.travel.food.FoodView;

import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;

public abstract class FoodPresenter
        extends
        MVPBasePresenter<NativeTravelHomeFragment, FoodModel, FoodView> {


    /**
     * 处理点击事件;
     */
    public abstract void onItemClick(String landingPage, int index);

}
