/*
 * Sends the welcome call as a POST with form parameters built from the session's bid, site id and
 * ucid, the sequence string given to the constructor and a timestamp, then hands the reply to
 * WelcomeParser. Common parameters are turned off, and the bid is sent under the name imuss.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;
import com.baidu.rigel.util.Utils;

public class WelcomeRequest extends AbstractRequester {
	private String seq;
	private ChatSession site;

	public WelcomeRequest(ChatSession site, String seq) {
		this.site = site;
		this.seq = seq;
	}

	@Override
	protected HttpRequest createRequest() {
		String mUrl = ParamRequest.baseUrl + "welcome";
		final ParamRequest request = new ParamRequest(mUrl);
		request.setRetryPolicy(new RetryPolicy(10000, 0, 0.2f));
		request.setUsePost(true);
		request.setAddCommonParams(false);
		request.setShouldCache(false);
		request.addParam("source", "0");
		request.addParam("anonym", "true");
		Logger.info("AbstractRequester", "BridgeWelcomeRequest "+site.site.getBid());
		request.addParam("imuss", site.site.getBid());
		request.addParam("siteid", site.site.getSiteId());
		request.addParam("clienttype", "2");
		request.addParam("seq", seq);
		// Utils.getTimestamp is called at build time, so each createRequest call sends a fresh
		// value.
		request.addParam("_t", Utils.getTimestamp());
		request.addParam("ucid", site.site.getUcid());
		request.addParam("version", "1.6");
		request.addParam("app_type", "na");
		return request;
	}

	@Override
	protected ResponseParser createParser() {
		return new WelcomeParser();
	}

}
