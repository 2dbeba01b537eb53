/*
 * Does not extend BaseNetBean, so it declares its own error code and message fields around the
 * CheckPhoneBean payload.
 */
package com.baidu.cyvoto.order.phonebind;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 校验普通/本地手机号是否绑定信息
 */
public class CheckPhoneBaseBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = -5915685988535292414L;
    public int error;

    public String errmsg;

    public String msg;

    public CheckPhoneBean data;
}
