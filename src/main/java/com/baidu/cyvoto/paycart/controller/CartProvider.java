/*
 * Contract that the host screen implements for the cart controllers. It supplies the root view,
 * the owner activity, the cart and init data and the shared SubmitCartDataController, and it
 * receives actions such as price refresh, phone selection and order submission.
 */
package com.baidu.cyvoto.paycart.controller;

import android.app.Activity;
import android.view.View;

import com.baidu.cyvoto.paycart.HongbaoSelection;
import com.baidu.cyvoto.paycart.SubmitCartInfoBean;
import com.baidu.cyvoto.paycart.SubmitCartInitNetBean;

public interface CartProvider {

    public Activity getOwnerActivity();

    public View getRootView();

    public SubmitCartInfoBean getCartInfo();

    public SubmitCartInitNetBean.SubmitCartInitBean getInitBean();

    public SubmitCartDataController getDataController();

    public HongbaoSelection getPayInfo();

    public void setCommitStatus(SubmitCartDataController.LoadingStatus status);

    public void setPriceStatus(SubmitCartDataController.LoadingStatus status);

    public void selectPhone(String originalPhone);

    public void refreshPrice();

    public void submitOrder();

}
