/*
 * Remote model for the food block; getBeanClass tells the MVPRemoteModel base that its data is a
 * FoodBean.
 */
package com.baidu.bainuo.nativehome.travel.food;

import com.baidu.cyvoto.nativehome.travel.food.FoodBean;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * 美食Model;
 */
public class FoodModel extends MVPRemoteModel<FoodBean> {

    @Override
    public Class getBeanClass() {
        return FoodBean.class;
    }
}
