/*
 * Holds one city's code, name, URL slug and short name; the trailing comments show a sample
 * record.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CityGeoBean implements KeepAttr, Serializable {
	private static final long serialVersionUID = 713674631729147476L;
	
	public String city_code;// : "200010000",
	public String city_name;//: "北京",
	public String city_url;//: "beijing",
	public String short_name;//: "bj"
}
