/*
 * Holds one movie order list response: order items, a total count and two phone strings, as public
 * fields.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class QuanMovieListItemBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 1L;
    public QuanMovieListItemDetail[] orders;
    public int total;
    public String phone;
    public String serviceTel;
}
