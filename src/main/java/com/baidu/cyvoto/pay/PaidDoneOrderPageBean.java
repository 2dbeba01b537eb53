/*
 * Wraps PaidDoneOrderPageBeanData as its data field on BaseNetBean.
 */
package com.baidu.cyvoto.pay;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 支付成功页信息
 * 
 */
public class PaidDoneOrderPageBean extends BaseNetBean {

    public PaidDoneOrderPageBeanData data;
}
