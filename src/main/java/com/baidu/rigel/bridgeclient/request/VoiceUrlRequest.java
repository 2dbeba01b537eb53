/*
 * Requests a download URL for an audio file from the im endpoint's frontUrl controller, naming the
 * file and token given to the constructor plus the session's site id and ucid. Common parameters
 * are turned off, and VoiceUrlParser reads the reply into a VoiceUrlResult that keeps this
 * request.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.chat2.ChatSession;
import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.AbstractRequester;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

public class VoiceUrlRequest extends AbstractRequester {
	private String fileName;
	private String token;
	private ChatSession site;
	
	public VoiceUrlRequest(String url,String tokenSession,ChatSession site) {
		// The constructor's url argument is the file name sent as file, not the address requested.
		this.fileName = url;
		this.token=tokenSession;
		this.site=site;
	}

	@Override
	protected HttpRequest createRequest() {
		String mUrl = ParamRequest.baseUrl + "im/?";

		final ParamRequest request = new ParamRequest(mUrl);
		request.setRetryPolicy(new RetryPolicy(5000, 2, 0.5f));
		request.setShouldCache(false);
		request.setAddCommonParams(false);
		
		request.addParam("module","im");
		request.addParam("controller","frontUrl");
		request.addParam("action","downloadUrl");
		request.addParam("type", "audio");
		request.addParam("file", fileName);
		request.addParam("token", token);
		request.addParam("siteid",site.site.getSiteId());
		request.addParam("ucid",site.site.getUcid());
		request.addParam("version","1.6");
		request.addParam("app_type", "na");
		
		Logger.info("BridgeVoiceUrlRequest", "BridgeVoiceUrlRequest bcsname:" + fileName);

		return request;
	}

	@Override
	protected ResponseParser createParser() {
		return new VoiceUrlParser(this);
	}
}
