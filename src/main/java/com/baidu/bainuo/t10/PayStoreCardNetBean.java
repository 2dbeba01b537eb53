/*
 * Response bean for the order-pay request; its data carries payurl, which StoreCardFragment loads.
 */
package com.baidu.bainuo.t10;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class PayStoreCardNetBean extends BaseNetBean{
	
	public PayStoreCardBean data;
	
	public class PayStoreCardBean implements KeepAttr,Serializable{
		
		public String payurl;

	}

}
