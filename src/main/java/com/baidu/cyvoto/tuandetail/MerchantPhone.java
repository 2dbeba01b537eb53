/*
 * Pairs a merchant phone number string with the seller id it belongs to.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class MerchantPhone implements KeepAttr, Serializable {

    public String phone_number;
    public String seller_id;
}
