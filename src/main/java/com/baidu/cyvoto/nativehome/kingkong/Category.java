/*
 * Data for one home page category: id, name, image URLs, link schema, and the external-link flag
 * and text.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * Category model.
 */
public class Category implements KeepAttr, Serializable{
    public int external;
    public int categoryId;
    public String categoryName;
    public String categoryPicurl;
    public String externalText;
    public String schema;
    public String iconUrl;

    /**
     * Transient, so Java serialization leaves it out.
     */
    public transient String localPromotionPicPath;
}
