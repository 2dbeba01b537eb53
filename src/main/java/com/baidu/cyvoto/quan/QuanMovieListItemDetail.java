/*
 * Serializable record of one movie ticket entry: contact phone, password, cinema, showing and
 * movie fields, status, ticket machine and ticket ids, and several URL strings.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanMovieListItemDetail implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;

    public String phone;

    public String pwd;

    public String cinemaName;

    public String seqInfo;

    public String movieName;

    public String movieId;

    /**
     * seqtime is a long, while the other showing details are strings.
     */
    public long seqtime;

    public String id;

    public int status;

    public String ticketMachine;

    public String ticketId;
    //    券码url
    public String s;
    //    兑换号url
    public String idCodeUrl;
    //    订单id
    public String orderId;
    //    券码锁url
    public String codeUrl;
}
