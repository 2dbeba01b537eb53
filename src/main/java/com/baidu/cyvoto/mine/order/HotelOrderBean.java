/*
 * Serializable holder of one string, order_list_url, with no logic.
 */
package com.baidu.cyvoto.mine.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class HotelOrderBean implements KeepAttr,Serializable {

    public String order_list_url;

}
