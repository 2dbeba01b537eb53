/*
 * Holds a voucher and a bduss string as public fields so the pair can be passed around as one
 * serializable object.
 */
package com.baidu.cyvoto.login;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class AccountBindData implements KeepAttr, Serializable {

    private static final long serialVersionUID = -981238788541221771L;
    public String voucher;
    public String bduss;
}
