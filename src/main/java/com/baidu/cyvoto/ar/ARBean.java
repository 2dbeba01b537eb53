/*
 * Response body of the AR data request. Its nested ArInfo carries the id, type and key, and the
 * tracking activity copies each present one over its own values.
 */
package com.baidu.cyvoto.ar;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

/**
 * 跟踪精灵接口返回数据
 */
public class ARBean extends BaseNetBean implements KeepAttr {

	public ArInfo data;

	public ARBean() {
		if (ConstructorInjectFlag.FLAG) {
			UnPreverifiedStub.init();
		}
	}

	static class ArInfo implements KeepAttr {
		public Long ar_id;
		public Integer ar_type;
		public String ar_key;

		static {
			if (ConstructorInjectFlag.FLAG) {
				UnPreverifiedStub.init();
			}
		}
	}


}
