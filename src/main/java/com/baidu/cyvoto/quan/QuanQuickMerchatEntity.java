/*
 * Holds one merchant's id, name, address and distance text as public strings; it is Serializable
 * with a fixed serialVersionUID.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 商家 bean
 */
public class QuanQuickMerchatEntity implements KeepAttr, Serializable {

    private static final long serialVersionUID = -7732425370256688169L;

    public String seller_id;  // 商家id

    public String seller_name;  // 商家名称

    public String seller_address;  // 商家地址

    public String location_distance;  // 距离描述

}
