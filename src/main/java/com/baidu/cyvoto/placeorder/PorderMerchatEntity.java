/*
 * Serializable merchant data shown on the booking page; after a successful load, merchant_id
 * replaces the model's shop id.
 */
package com.baidu.cyvoto.placeorder;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class PorderMerchatEntity implements KeepAttr, Serializable {

    private static final long serialVersionUID = -7732425370256688169L;

    public String name;

    public String address;

    public String option_id;

    public String distance;

    public String merchant_id;

}
