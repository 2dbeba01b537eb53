/*
 * Extends BaseNetBean with a single data field that holds a PushRecommendBean payload.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class PushRecommendBase extends BaseNetBean {

	private static final long serialVersionUID = -2051299404259523346L;
	
	public PushRecommendBean data;
	
}
