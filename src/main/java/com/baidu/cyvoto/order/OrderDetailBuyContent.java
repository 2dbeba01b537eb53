/*
 * Holds four string fields describing purchase content; the fixed serialVersionUID keeps the
 * serialized class ID unchanged when fields are edited.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class OrderDetailBuyContent implements KeepAttr, Serializable {

    private static final long serialVersionUID = 1L;
    public String contentType;
    public String buyContent;
    public String haveBuyDetails;
    public String structContent;
}
