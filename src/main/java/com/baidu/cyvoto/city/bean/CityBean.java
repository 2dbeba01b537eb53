/*
 * Holds one city as a received record: string codes, a district array and a virtual flag,
 * converted by City.fromBean. Equality requires both a code and a name.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CityBean implements KeepAttr, Serializable {
	private static final long serialVersionUID = 3941097301495111754L;
	
	/** 城市id*/
	public String city_code;
	/** 城市网址*/
	public String city_url;
	/** 城市名称*/
	public String city_name;
	public String city_order;
	/** 城市地址*/
	public String domain_url;
	/** 城市缩写，例如北京 bj*/
	public String short_name;
	/** 城市状态 */
	public String states;
	/** 城市区域列表*/
	public DistrictBean[] district_list;
	public String map_id;
	public int is_virtual;
	public String pid;
	
	
	@Override
	public int hashCode() {
		// Hashes code then name, with a null field counting as 0.
		int result = city_code == null ? 0 : city_code.hashCode();
		result = 31 * result + (city_name == null ? 0 : city_name.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object o) {
		if(o == null) {
			return false;
		}
		if(o instanceof CityBean) {
			CityBean bean = (CityBean)o;
			// If the other bean lacks a code or name, the result is false even when comparing a
			// bean with itself.
			if(bean.city_code != null && bean.city_name != null) {
				return bean.city_code.equals(city_code) && bean.city_name.equals(city_name);
			} else {
				return false;
			}
		} else {
			return false;
		}
	}
	
}
