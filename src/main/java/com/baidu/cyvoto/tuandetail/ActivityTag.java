/*
 * Serializable tag holding a display text and an integer favour type code.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class ActivityTag implements KeepAttr, Serializable {

    private static final long serialVersionUID = 5041265454609342459L;
    public String text;
    public int favourType;
}
