/*
 * Serializable payload holding an integer total and a bn_exp_ids string, with no logic.
 */
package com.baidu.cyvoto.dayrecommend;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class DayDeleteEntity implements KeepAttr, Serializable{

	private static final long serialVersionUID = 8830666913487250954L;
	
	public int total;
	public String bn_exp_ids;
	
}
