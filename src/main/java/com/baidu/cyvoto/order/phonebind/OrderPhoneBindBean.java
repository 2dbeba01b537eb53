/*
 * Reply body shared by the phone bind endpoints. errno is the error code, getMessage prefers msg
 * and falls back to errmsg when msg is empty, and getCode or getPhone return null when no data
 * block is present.
 */
package com.baidu.cyvoto.order.phonebind;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderPhoneBindBean implements KeepAttr, Serializable {
    private static final long serialVersionUID = -5196888595697282689L;
    public String errmsg;
    public String msg;
    public int errno;
    public Data data;

    public static class Data implements KeepAttr, Serializable {
        String phone;
        String code;
    }

    public int getErrorCode() {
        return errno;
    }

    public String getMessage() {
        return !TextUtils.isEmpty(msg) ? msg : errmsg;
    }

    public String getCode() {
        return data == null ? null : data.code;
    }

    public String getPhone() {
        return data == null ? null : data.phone;
    }
}
