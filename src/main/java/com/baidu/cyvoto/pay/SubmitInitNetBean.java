/*
 * Returns payment initialization data as SubmitInitBean. It adds two note strings and two arrays
 * of preselected option ids to SubmitBaseBean.SubmitInitBaseBean.
 */
package com.baidu.cyvoto.pay;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 支付初始化接口
 */
public class SubmitInitNetBean extends BaseNetBean {

    public SubmitInitBean data;// 接口返回数据

    /**
     * 支付初始化
     */
    public static class SubmitInitBean extends SubmitBaseBean.SubmitInitBaseBean {
        public String item_cheat;
        public String user_cheat;// 列表上方备注信息

        public String[] voucherSelectd;// 优惠券默认选中的购买选项id列表
        public String[] activitySelectd;//立减活动默认选中的购买选项id列表
    }
}
