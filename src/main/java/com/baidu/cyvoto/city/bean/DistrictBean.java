/*
 * Holds one district record; cityId and cityName are set by City.fromBean from the owning city.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class DistrictBean implements KeepAttr, Serializable{
	private static final long serialVersionUID = 3941097301495111754L;
	
	public String city_code;
	public String city_url;
	public String city_name;
	public String pid;
	public int status;
	
	public long cityId ;
	public String cityName;
}
