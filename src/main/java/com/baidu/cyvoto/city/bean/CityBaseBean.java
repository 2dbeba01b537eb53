/*
 * Wraps a city list payload in a single data field.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class CityBaseBean implements KeepAttr, Serializable {
	private static final long serialVersionUID = 5626338100289693420L;
	public CityListBean data;
}
