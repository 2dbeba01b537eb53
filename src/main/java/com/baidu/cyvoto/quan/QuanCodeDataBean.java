/*
 * Serializable holder for an array of QuanCodeBean entries, together with an expiry time string
 * and two counts.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanCodeDataBean implements KeepAttr, Serializable {

    public QuanCodeBean[] couponlist;
    public String expired_time;
    public int show_num;
    public int total;
}
