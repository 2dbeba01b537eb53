/*
 * Carries a RedPointBean as its data field on top of BaseNetBean, with a fixed serialVersionUID.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 接口返回值
 */
public class RedPointBaseBean extends BaseNetBean {
	private static final long serialVersionUID = 2240606988071206953L;
	public RedPointBean data;

}
