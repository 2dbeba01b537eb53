/*
 * Network response for a single coupon: its ids, its code and status strings, and integer user
 * verification and refund statuses.
 */
package com.baidu.cyvoto.quan;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class SelfServiceCouponlist extends BaseNetBean{
    private static final long serialVersionUID = 1L;
    public String coupon_id;
    public String deal_id;
    public String coupon_code;
    public String coupon_status;
    //用户审核状态
    public int userverify_status;
    //退款状态
    public int refund_status;
}
