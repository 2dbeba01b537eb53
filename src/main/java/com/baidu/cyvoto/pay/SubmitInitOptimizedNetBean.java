/*
 * Network response whose data extends the submit init bean with a voucher list and cal_strategy;
 * the nested beans describe those vouchers.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SubmitInitOptimizedNetBean extends BaseNetBean {
    public SubmitInitOptimizedBean data;

    /**
     * 优惠券
     */
    public static class SubmitVoucherBean implements KeepAttr, Serializable {

        public String status;
        public String expireTime;
        /**
         * voucher_type starts at 2 and voucher_status at 1 until assigned; expireTime and
         * expire_time are two separate strings.
         */
        public int voucher_type = 2;
        public String track_descript;
        public String expire_time;
        public int voucher_status = 1;
        public String coupon_id;
        public String money;
        public String name;
        public String used_money;
        public String threshold;
    }

    /**
     * 优惠券列表
     */
    public static class SubmitVoucheListBean implements KeepAttr, Serializable {
        public String total;
        /**
         * total is a string count kept apart from the list, which stays null until assigned.
         */
        public SubmitVoucherBean[] list;

    }

    /**
     * 提供优惠券
     */
    public static class SubmitInitOptimizedBean extends SubmitInitNetBean.SubmitInitBean {
        public SubmitVoucheListBean voucher;
        public String cal_strategy;
    }
}
