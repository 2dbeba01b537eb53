/*
 * One tracking entry of a delivery: time, date and comment text.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class DeliveryDetailItemBean implements KeepAttr, Serializable{
    public String time;
    public String date;
    public String comment;
}
