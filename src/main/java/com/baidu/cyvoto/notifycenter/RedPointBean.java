/*
 * Serializable bean holding six long time values.
 */
package com.baidu.cyvoto.notifycenter;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class RedPointBean implements KeepAttr, Serializable {

	/**
	 * Fixed so serialized instances stay readable across compatible field changes.
	 */
	private static final long serialVersionUID = 4077429131681108004L;
	public long choujiangTime;
	public long daypushTime;
	public long msgTime;
	public long signpointTime;
	public long toptabTime;
	public long toptenTime;
}
