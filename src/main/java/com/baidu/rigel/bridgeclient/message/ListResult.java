/*
 * A page of list items with its index and total count, tied to the client that produced it. items
 * is a raw list with no fixed element type.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

import java.util.ArrayList;

/**
 * 列表结果
 * 
 */
public class ListResult extends ApiResponse {

    public int pageIndex;
    public long total;
    public ArrayList items;

    final ListClient owner;

    public ListResult(ListClient owner) {
        this.owner = owner;
    }

}
