/*
 * Network response for the submit query. Its data holds money totals, use types, stock and
 * activity lists, with every amount as a string.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SubmitQueryNetBean extends BaseNetBean {
    public SubmitQueryBean data;

    public static class SubmitQueryBean implements KeepAttr, Serializable {
        public String redPacketMoney; // 红包金额
        public String totalMoney; // 实际支付的总金额
        public String deliveryCost; // 总运费
        public String orderPrice;
        public String orderOriPrice;
        public String reductionAmount; // 优惠总金额
        public String vipReductionAmount;

        public String baifubaoUseType;
        public String redPacketUseType;
        public String voucherUseType;
        /**
         * Item and order activity lists reuse the SubmitBaseBean types, so the init and query data
         * share one shape for activities.
         */
        public SubmitBaseBean.SubmitItemActivityBean[] item_activity_list;
        public SubmitOptionBean[] options;
        public SubmitBaseBean.SubmitActivityBean[] order_activity_list;
        public String stock;
        public String bought;
        public String deal_hb_money;
        public String promoDetail;
    }

    /**
     * Stock and bought counts for one option, keyed by option_id.
     */
    public static class SubmitOptionBean implements KeepAttr, Serializable {
        public String option_id;
        public String stock;
        public String bought;
    }
}
