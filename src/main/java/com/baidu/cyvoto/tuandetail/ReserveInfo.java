/*
 * Holds reservation-related lines of text as a string array.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class ReserveInfo implements KeepAttr, Serializable {
    public String[] text;
}
