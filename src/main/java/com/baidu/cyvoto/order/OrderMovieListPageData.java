/*
 * Holds one page of movie orders with a total count; hasmore is an int flag, not a boolean.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderMovieListPageData implements KeepAttr, Serializable {

    public int total;
    public OrderMovieListItem[] orders;
    public String serviceTel;
    public String phone;
    public int hasmore;

}
