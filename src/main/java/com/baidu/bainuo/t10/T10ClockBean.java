/*
 * Payload of the push-state responses; T10WebFragment treats only push_status == 1 as enabled.
 */
package com.baidu.bainuo.t10;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class T10ClockBean implements KeepAttr, Serializable  {

	private static final long serialVersionUID = 5257005221083544966L;
	
	public String cuid;
	public int push_status;// 打开推送状态， 1 打开、0 关闭

}
