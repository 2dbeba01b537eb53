/*
 * Holds one safeguard entry's name, web value and icon id; OrderCartDetailData keeps an array of
 * these.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderDetailCartSafeGuardBean implements KeepAttr, Serializable{

    private static final long serialVersionUID = 1L;

    public String safeguardName;
    public String safeguardWeb;
    public String iconId;
}
