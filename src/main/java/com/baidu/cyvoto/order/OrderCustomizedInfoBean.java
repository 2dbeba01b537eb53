/*
 * Serializable pair of a title and an integer amount.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderCustomizedInfoBean implements KeepAttr, Serializable {
    public String title;
    public int amount;
}
