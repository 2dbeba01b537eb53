/*
 * Parsed chat list: Site objects, server stamp, refresh interval and the producing request.
 */
package com.baidu.rigel.bridgeclient.request;

import java.util.ArrayList;

import com.baidu.rigel.http.base.BaseResult;

public class SiteListResult extends BaseResult{
	/**
	 * Stays null unless the reply had status 0 and every item parsed.
	 */
	public ArrayList sites;
	public long stamp;
	public int refreshFrequency;
	
	final SiteListRequest request ;
	public SiteListResult(SiteListRequest obj){
		super();
		request = obj;
	}

}
