/*
 * Holds an int status and two phone strings, pass_phone and phone, with a fixed serialVersionUID.
 */
package com.baidu.cyvoto.order.phonebind;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 校验普通/本地手机号是否绑定信息
 */

public class CheckPhoneBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 4314227412596385525L;
    public int status;
    public String pass_phone;
    public String phone;
}
