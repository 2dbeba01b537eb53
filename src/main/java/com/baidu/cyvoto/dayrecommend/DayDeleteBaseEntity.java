/*
 * Extends BaseNetBean with a single data field that holds a DayDeleteEntity payload.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class DayDeleteBaseEntity extends BaseNetBean {

	private static final long serialVersionUID = -6757359189387750077L;
	
	public DayDeleteEntity data;
}
