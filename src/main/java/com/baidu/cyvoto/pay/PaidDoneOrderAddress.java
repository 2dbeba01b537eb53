/*
 * Holds an order address and its contact as eleven string fields. Mobile, phone and telephone are
 * kept apart, and the phone also has separate extension and district parts.
 */
package com.baidu.cyvoto.pay;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class PaidDoneOrderAddress implements KeepAttr, Serializable {

    public String name;

    public String code;

    public String mobile;

    public String phone;

    public String phoneExt;

    public String phoneDistrict;

    public String address;

    public String areaCode;

    public String delivery;

    public String mark;

    public String telephone;
}
