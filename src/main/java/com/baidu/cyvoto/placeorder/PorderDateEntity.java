/*
 * Serializable data for one bookable date from the stock request: date labels, the booking date,
 * stock counts and an option id.
 */
package com.baidu.cyvoto.placeorder;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class PorderDateEntity implements KeepAttr, Serializable {

    private static final long serialVersionUID = -5663967179048722465L;

    public String date;

    public String date_tag;

    public String book_date;

    public String bought;

    public String remain_stock;

    public int stock;

    public String option_id;

}
