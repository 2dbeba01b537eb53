/*
 * Holds the page state that the cart controllers share: the chosen phone number, the discount
 * state and the commit state. The constructor creates both state objects, so they are non-null
 * from the start. LoadingStatus gives each load stage a code and two tip texts loaded from string
 * resources.
 */
package com.baidu.cyvoto.paycart.controller;

import com.baidu.cyvoto.app.BNApplication;
import com.alvatix.R;

public class SubmitCartDataController {
    /**
     * Starts null. PhoneController sets it from the init data or through setMobile.
     */
    public String mobile = null;
    public DiscountState discount = null;
    public CommitState commit = null;

    public SubmitCartDataController() {
        discount = new DiscountState();
        commit = new CommitState();
    }

    private static String okCalTips = "";
    /**
     * These load from resources when the class initialises, so BNApplication.instance() must
     * already return a working application by then.
     */
    private static String loadingCalTips = BNApplication.instance().getString(R.string.submit_tips_limit_cal_loading);
    private static String failedCalTips = BNApplication.instance().getString(R.string.submit_tips_limit_cal_failed);
    private static String errorCalTips = BNApplication.instance().getString(R.string.submit_tips_limit_cal_error);
    
    private static String okGetTips = "";
    private static String loadingGetTips = BNApplication.instance().getString(R.string.submit_tips_limit_get_loading);
    private static String failedGetTips = BNApplication.instance().getString(R.string.submit_tips_limit_get_failed);
    private static String errorGetTips = BNApplication.instance().getString(R.string.submit_tips_limit_get_error);
    
    /**
     * Codes run from 0 for OK down to -3 for Error. CommitController shows tipsCal in its price
     * label for any status other than OK.
     */
    public enum LoadingStatus {
        OK(0, okCalTips, okGetTips), 
        Loading(-1, loadingCalTips, loadingGetTips), 
        Failed(-2, failedCalTips, failedGetTips), 
        Error(-3, errorCalTips, errorGetTips);

        LoadingStatus(int i, String tipsCal, String tipsGet) {
            statusCode = i;
            this.tipsCal = tipsCal;
            this.tipsGet = tipsGet;
        }

        public final int statusCode;
        public final String tipsCal;
        public final String tipsGet;
    }
    
    /**
     * Mutable discount state. PaymentController renders from it, writes checkbox choices into it,
     * and copies it into a HongbaoSelection in fillPayInfo. Both checkboxes start unticked and the
     * status starts at OK.
     */
    public static class DiscountState{
        public long redpacketCanUse;
        public long balanceCanUse;
        public long redpacketAvailable;
        public long extraAmount;
        public long fullPayAmount;
        public long redpacketAmount;
        public long totalPrice;
        public long balanceAmount;
        public long balanceAvailable;
        public LoadingStatus status = LoadingStatus.OK;
        public boolean cheatUser = false;
        public boolean redpacketChecked = false;
        public boolean balanceChecked = false;
        public boolean balanceTouched = false;
    }
    
    /**
     * Read by CommitController, which shows totalAmount and honours commitEnabled only while
     * status is OK. The button starts disabled.
     */
    public static class CommitState {
        public LoadingStatus status = LoadingStatus.OK;
        public boolean commitEnabled = false;
        public long totalAmount = 0l;
    }
}
