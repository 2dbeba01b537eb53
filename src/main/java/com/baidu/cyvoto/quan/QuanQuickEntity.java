/*
 * Holds a merchant list response: an array of merchant entries plus a separate public merchant
 * count field.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 商户列表 bean
 */
public class QuanQuickEntity implements KeepAttr, Serializable {

    private static final long serialVersionUID = -4132526792283700435L;
    public QuanQuickMerchatEntity[] seller_list;
    public int seller_num;

}
