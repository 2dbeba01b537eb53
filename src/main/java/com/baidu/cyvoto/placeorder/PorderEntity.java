/*
 * Serializable result of the seller stock request: a booking flag (1 means bookable), the per-date
 * entries, a total and the merchant.
 */
package com.baidu.cyvoto.placeorder;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class PorderEntity implements KeepAttr, Serializable {

    private static final long serialVersionUID = -4132526792283700435L;

    public int support_book;

    public PorderDateEntity[] list;

    public int total;

    public PorderMerchatEntity merchant_info;

}
