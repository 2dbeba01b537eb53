/*
 * Contract through which the submit-page controllers reach shared page state and the screen
 * itself. The controllers shown get an implementation from getProvider(), look up their child
 * views through getRootView in init, and read getInitBean, getQueryBean and getReservationInfo
 * when refreshing. The other members cover loading and submit state, the selection items, deal
 * options, contact details, messages and the owning activity. Every getter result is null-checked
 * by the callers shown before it is used.
 */
package com.baidu.cyvoto.pay.controller;

import android.app.Activity;
import android.view.View;

import com.baidu.cyvoto.pay.PaySelectionState;
import com.baidu.cyvoto.pay.SubmitBaseBean;
import com.baidu.cyvoto.pay.SubmitInitNetBean;
import com.baidu.cyvoto.pay.SubmitInitOptimizedNetBean;
import com.baidu.cyvoto.pay.SubmitModel;
import com.baidu.cyvoto.pay.SubmitQueryNetBean;

import java.util.Map;

public interface SubmitView {

    /**
     * May return null; both controllers shown skip their refresh when it does.
     */
    SubmitInitNetBean.SubmitInitBean getInitBean();

    SubmitQueryNetBean.SubmitQueryBean getQueryBean();

    String getOrderToken();

    /**
     * SubmitTitleController treats a null result as "no reservation" and hides its reservation
     * area.
     */
    SubmitModel.ReservationInfo getReservationInfo();

    Map<String, SubmitModel.DealOptionItem> getDealOptions();

    void resetState();

    void clearState();

    boolean isLoading();

    boolean isSubmitting();

    boolean isDataReady();

    void notifyDataChanged();

    SubmitDataController getDataController();

    void startLoading();

    void stopLoading();

    long getRequestTime();

    SubmitDataController.DataState getLoadingState();

    PaySelectionState getPriceItem();

    PaySelectionState getShopItem();

    PaySelectionState getDateItem();

    PaySelectionState getTipsItem();

    void setLoadingStatus(SubmitDataController.LoadingStatus status);

    void updateOrderData(long requestTime, String orderToken, SubmitBaseBean.SubmitActivityBean[] dealActivities,
            String dealToken, SubmitInitOptimizedNetBean.SubmitVoucherBean[] vouchers, boolean hasReservation,
            boolean hasCurrentPrice, boolean hasTitleHighPrice, boolean hasPushRefundAuth);

    void showLoadingStatus(SubmitDataController.LoadingStatus status);

    void updateActivities(String dealActivity, SubmitBaseBean.SubmitActivityBean[] dealActivities,
            SubmitBaseBean.SubmitItemActivityBean[] itemActivities, boolean hasReservation, boolean hasCurrentPrice);

    void setSubmitEnabled(boolean enabled);

    void hideLoadingStatus(SubmitDataController.LoadingStatus status);

    void addItem(PaySelectionState item);

    void removeItem(PaySelectionState item);

    boolean hasOption(int option);

    void setOptionSelected(boolean selected, int option);

    void showMessage(String msg);

    void showHint(String msg);

    Activity getOwnerActivity();

    /**
     * Controllers find all their views under this view, and skip the lookup entirely when it is
     * null.
     */
    View getRootView();

    void replaceItem(PaySelectionState item);

    void setDealOptions(Map<String, SubmitModel.DealOptionItem> option);

    void updateContact(String name, String contact, String address);

    void showProgress();
}
