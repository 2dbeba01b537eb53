/*
 * Fetches the visitor chat list from cps/visitor/chatList, sending the bduss and stamp given to
 * the constructor as URL parameters together with fixed client parameters. Replies go to
 * SiteListParser, which fills a SiteListResult.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

public class SiteListRequest extends AbstractRequester {
	/**
	 * Sent as a decimal string; SiteListParser reads a new stamp from each reply into
	 * SiteListResult.stamp.
	 */
	private long stamp;
	private String bduss ;
	
	public SiteListRequest(String bduss, final long stamp) {
		this.bduss = bduss;
		this.stamp = stamp;
	}

	@Override
	protected  HttpRequest createRequest() {
		String url = ParamRequest.baseUrl + "cps/visitor/chatList?";
		Logger.info("AbstractRequester", "BridgeSiteRequest->" + url);

		final ParamRequest request = new ParamRequest(url);
		request.setRetryPolicy(new RetryPolicy(10000, 1, 0.2f));
		request.setShouldCache(false);
		request.setEncoded(true);
		request.addUrlParam("bduss", bduss);
		request.addUrlParam("stamp", String.valueOf(stamp));
		request.addUrlParam("app_type","na");
		request.addUrlParam("plt", "a");
		request.addUrlParam("version", "1.6");

		Logger.info("SiteListActivity", "SiteListActivity createSendData->" );
		return request;
	}

	@Override
	protected ResponseParser createParser() {
		return new SiteListParser(this);
	}

}
