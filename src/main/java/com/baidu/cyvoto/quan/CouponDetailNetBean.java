/*
 * Network response for a single coupon: data carries a creation-status flag, a message for that
 * status and the coupon item itself.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class CouponDetailNetBean extends BaseNetBean {
    public CouponListBean data;

    public static class CouponListBean implements KeepAttr, Serializable {
        public int couponCreating; // 1 创建中 0 创建成功
        public String couponCreatingMsg;
        public QuanListItemBean couponInfo;
    }
}
