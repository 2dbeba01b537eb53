/*
 * Network response whose data carries a total count as a string, an array of QuanYimaCouponList
 * entries and two image strings.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class QuanYimaBean extends BaseNetBean {
    private static final long serialVersionUID = 1L;
    public QuanYimaBeanData data;


    /**
     * As a non-static inner class, each instance holds a reference to an enclosing QuanYimaBean
     * and cannot be created without one.
     */
    public class QuanYimaBeanData implements KeepAttr, Serializable {
        private static final long serialVersionUID = 1L;
        public String total_num;
        public QuanYimaCouponList[] coupon_list;
        public String baseCode;  //兑换码图片
        public String base64Data;  //二维码图片
    }
}
