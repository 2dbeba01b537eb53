/*
 * Holds one category entry: its id, images, name, link schema, and the external flag and text used
 * to decide on and fill a link dialog.
 */
package com.baidu.cyvoto.nativehome.homecommunity.kingkong;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 金刚区内数据
 * 
 * 
 */
public class KingKongItemBean implements KeepAttr, Serializable {

    public int categoryId;
    public int external;
    public String categoryPicurl;
    public String iconUrl;
    public String categoryName;
    public String externalName;
    public String externalText;
    public String schema;

}
