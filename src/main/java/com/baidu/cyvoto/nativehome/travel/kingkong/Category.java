/*
 * Serializable record for one category entry: id, name, picture and icon URLs, a schema string,
 * and an external value with its text.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 分类
 * 
 */
public class Category implements KeepAttr, Serializable {
	public int id;
	public String categoryName;
	public String categoryPicurl;
	public String iconUrl;
	public String schema;
	public int external;
	public String externalText;
}
