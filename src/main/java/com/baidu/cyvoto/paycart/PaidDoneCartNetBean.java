/*
 * Response shape of the cart payment-result request. Its data holds the cart id, mobile, user id,
 * coupon total and refund messages, plus one entry per order.
 */
package com.baidu.cyvoto.paycart;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuandetail.SeeBuy;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

/**
 * 订单支付成功页面网络协议层数据
 *
 */
public class PaidDoneCartNetBean extends BaseNetBean {

    private static final long serialVersionUID = 5968180159676176308L;

    public PaidDoneCartBean data;

    public static class PaidDoneCartBean implements KeepAttr, Serializable {
        public String shoppingCartId;
        public String mobile;
        public String userId;
        /**
         * Kept as text and not as a number.
         */
        public String totalCouponNum;

        public String[] refundMsg;

        public PaidDoneCartItemBean[] list;//订单项order列表

        public SeeBuy buy2buy;
    }

    public static class PaidDoneCartItemBean implements KeepAttr, Serializable {
        public String count;
        public String dealId;
        public String dealTitle;
        public String orderId;

        /**
         * Certificates belonging to this order item, one string each.
         */
        public String[] certificates;

    }
}
