/*
 * Holds the hot and full city arrays together with a version digest string.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CityListBean implements KeepAttr, Serializable {
	private static final long serialVersionUID = -3736901280152662683L;

	public String version_md5;
	public CityBean[] hot_city_list;
	public CityBean[] city_list;
}
