/*
 * Holds one seller's name, address, distance text, phone, id and schema URL, with latitude and
 * longitude kept as floats.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 商家信息类
 *
 */
public class SellerInfo implements KeepAttr, Serializable {

    public String seller_name;
    public String seller_address;
    public String location_distance;
    public String seller_phone;
    public String seller_id;
    public float lat;
    public float lng;
    public String schemaUrl;

}
