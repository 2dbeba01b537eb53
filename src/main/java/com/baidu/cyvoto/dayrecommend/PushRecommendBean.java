/*
 * Serializable payload of a pushed recommendation list: its groupons, a total count, a title and a
 * voucher.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.Groupon;

import java.io.Serializable;

public class PushRecommendBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = -2051299404259523346L;

    public Groupon[] list;

    public int total;

    public String title;

    public VoucherBean giftcard;
}
