package com.baidu.cyvoto.city.bean;

/**
 * 区域访问记录
 * 
 */
public class AreaRecord{

	/** 类型*/
	public int type;
	
	/** 区域名称*/
	public String name;
	
	/** 浏览时间*/
	public long visitTime;
	
}
