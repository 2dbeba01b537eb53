/*
 * Holds one notice text string for the deal detail page.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Notice implements KeepAttr, Serializable {
    public String notice;
}
