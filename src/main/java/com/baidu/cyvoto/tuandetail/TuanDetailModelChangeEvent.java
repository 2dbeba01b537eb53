/*
 * Carries one message code plus result fields to listeners of the deal-detail model. The code is
 * fixed at construction, and each is* method tests it for equality with one constant.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.app.PageModel;

/**
 * 团model变化事件
 */
public class TuanDetailModelChangeEvent extends PageModel.ModelChangeEvent {

    /**
     * Codes 2, 3, 9 and 11 have no matching tester, so an event built with one of them answers
     * false to every is* method.
     */
    private int msg = 0;
    public static final int MSG_REQUEST_DONE = 1;
    public static final int MSG_RECREAT_DONE = 2;
    public static final int MSG_BASICINFO_DONE = 3;
    public static final int MSG_SEEBUY_RECOMMEND_DONE = 4;//其它模块的数据
    public static final int MSG_UGC_DONE = 5;
    public static final int MSG_ALLREQUEST_DONE = 6;
    public static final int MSG_OFFLINEBEAN_DONE = 7;
    public static final int MSG_SHOWOFFLINETIP_DONE = 8;
    public static final int MSG_HIDEOFFLINETIP_DONE = 9;
    public static final int MSG_UGC_OFFLINE_DONE = 10;//点评缓存回来
    public static final int MSG_SHOPPING_CART_COUT = 11;//更新最新的购物车数目
    /**
     * These start at false or 0 and are public, so the sender fills them after construction.
     */
    public boolean isSucceed = false;
    public boolean isContentEmpty = false;
    public long logId;
    public long respTime;

    public TuanDetailModelChangeEvent(int msg) {
        super(0L, 0, "_ALL");
        this.msg = msg;
    }

    public boolean isRequestDone() {
        return MSG_REQUEST_DONE == msg;
    }

    public boolean isSeeBuyRecommendDone() {
        return MSG_SEEBUY_RECOMMEND_DONE == msg;
    }

    public boolean isUgcDone() {
        return MSG_UGC_DONE == msg;
    }

    public boolean isUgcOfflineDone() {
        return MSG_UGC_OFFLINE_DONE == msg;
    }

    public boolean isAllRequestDone() {
        return MSG_ALLREQUEST_DONE == msg;
    }

    public boolean isOfflineBeanDone() {
        return MSG_OFFLINEBEAN_DONE == msg;
    }

    public boolean isShowOfflineTipDone() {
        return MSG_SHOWOFFLINETIP_DONE == msg;
    }

}
