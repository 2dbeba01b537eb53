/*
 * Holds one movie ticket order: ids, cinema and movie names, and ticket and payment details. Its
 * three time fields are longs, and status, seatNum and totalPrice are ints, while isPayTimeout is
 * a String.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderMovieListItem implements KeepAttr, Serializable {

    public String id;
    public String movieName;
    public long time;
    public String cinemaName;
    public int status;
    public long seqTime;
    public String ticketId;
    public String pwd;
    public String phone;
    public String ticketMachine;
    public int seatNum;
    public String isPayTimeout;
    public String payUrl;
    public String seqInfo;
    public String uid;
    public String orderId;
    public String movieId;
    public long payTime;
    public int totalPrice;
}
