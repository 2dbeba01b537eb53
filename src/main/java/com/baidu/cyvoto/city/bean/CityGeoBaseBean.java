/*
 * Network response carrying one city's codes and names in data.
 */
package com.baidu.cyvoto.city.bean;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class CityGeoBaseBean extends BaseNetBean {
	private static final long serialVersionUID = 3792210499880875780L;
	
	public CityGeoBean data;
}
