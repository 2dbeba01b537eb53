/*
 * Cart contents and price summary handed to the submit step. SubmitCartModel serializes dealList
 * with Gson and sends it as the cartmoney request's dealList parameter. Amounts are kept as
 * strings, and parseVipReductionAmount converts one of them.
 */
package com.baidu.cyvoto.paycart;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.order.OrderUtils;

import java.io.Serializable;

public class SubmitCartInfoBean implements KeepAttr, Serializable {
    public String discountDetail;
    public String isJoin;
    public String totalMoney;
    public String totalReduction;
    public String fullDiscountMoney;
    public String vipReductionAmount;
    public SubmitCartDealInfoBean[] dealList;

    public long parseVipReductionAmount() {
        // With a default of -1, a missing, unparseable or negative value returns 0; for example
        // "250" gives 250, and "abc" gives -1 and then 0.
        long vipAmount = OrderUtils.parseLongOrDefault(vipReductionAmount, -1L);
        if (vipAmount >= 0) {
            return vipAmount;
        } else {
            return 0;
        }
    }

    public static class SubmitCartDealInfoBean implements KeepAttr, Serializable {
        public String dealName;
        public String dealId;
        public String payMoney;
        public String count;
        public String price;
        /**
         * Defaults to "0", so a serialized deal carries a value even when nothing sets it.
         */
        public String isDelivery = "0";
        public String activityId;
        public String activityType;
        public String extInfo;
        public String giftCardId;
        public String giftCardReduceMoney;
        public String immedActivityMoney;
    }
}
