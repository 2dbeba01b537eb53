/*
 * Holds one certificate's type, subtype and code; PaidDoneOrderPageBeanData keeps an array of
 * these.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class PaidDoneCertificates implements KeepAttr, Serializable {
    public String type;//页面券类型（packportal/appointment）
    public String subType;//appointment的预约券
    public String code;
}
