/*
 * A serializable entry for one convenience tool, holding its id, icon URL, name, schema, and an
 * external-link flag with its text.
 */
package com.baidu.cyvoto.nativehome.conveniencetool;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Tool implements KeepAttr, Serializable {

    public int toolId;
    public String toolPicurl;
    public String toolName;
    public String schema;
    /** 是否展示外跳遮罩 */
    public int external;
    /** 外跳文案 */
    public String externalText;
}
