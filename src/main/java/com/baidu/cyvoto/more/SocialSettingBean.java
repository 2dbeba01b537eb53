/*
 * Response bean whose getSocialSwitch returns the server's socialSwitch value, or -1 when no data
 * object came back.
 */
package com.baidu.cyvoto.more;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

import java.io.Serializable;

public class SocialSettingBean extends BaseNetBean {
	private static class SocialSetting implements KeepAttr,Serializable{
		int socialSwitch = -1;
	}
	
	public SocialSetting data;

	public int getSocialSwitch() {
		return data!=null?data.socialSwitch:-1;
	}
	
	
}
