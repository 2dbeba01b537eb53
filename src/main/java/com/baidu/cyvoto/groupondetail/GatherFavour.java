/*
 * Serializable pair of strings, text and schema, with no behaviour of its own.
 */
package com.baidu.cyvoto.groupondetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class GatherFavour implements KeepAttr, Serializable {

    public String text;
    public String schema;
}
