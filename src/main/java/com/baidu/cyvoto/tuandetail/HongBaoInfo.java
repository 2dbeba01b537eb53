/*
 * Holds the display text of one red-packet entry listed in FavourInfo.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 红包info
 */
public class HongBaoInfo implements KeepAttr, Serializable {
    public String text;
}
