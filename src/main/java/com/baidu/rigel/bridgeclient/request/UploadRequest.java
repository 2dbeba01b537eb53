/*
 * Asks the im endpoint for an upload URL for a file name that is generated when the request object
 * is created. getFilePath returns the same name that createRequest sends as file. All parameters
 * go through addParam with POST and common parameters off, and UploadResultParser turns the reply
 * into an UploadResult with url and token.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.ScreenUtils2;

public class UploadRequest extends AbstractRequester {
	/**
	 * Generated once per instance in the field initializer, so repeated createRequest calls on one
	 * instance send the same name.
	 */
	private String filePath = ScreenUtils2.generateFileName();
	private ChatSession site;

	public UploadRequest(ChatSession site) {
		this.site = site;
	}

	public String getFilePath() {
		return filePath;
	}

	@Override
	protected HttpRequest createRequest() {
		String mUrl = ParamRequest.baseUrl + "im/?";

		final ParamRequest request = new ParamRequest(mUrl);
		request.setAddCommonParams(false);
		request.setShouldCache(false);
		request.setUsePost(false);
		request.setRetryPolicy(new RetryPolicy(6000, 3, 0.5f));
		
		request.addParam("module","im");
		request.addParam("controller","frontUrl");
		request.addParam("action","uploadUrl");
		request.addParam("m", "PUT");
		request.addParam("file", filePath);
		request.addParam("ucid", site.site.getUcid());
		request.addParam("siteid",site.site.getSiteId());
		request.addParam("imuss",site.site.getBid());
		request.addParam("version","1.6");
		request.addParam("app_type", "na");
		
		return request;
	}

	@Override
	protected ResponseParser createParser() {
		return new UploadResultParser();
	}
}
