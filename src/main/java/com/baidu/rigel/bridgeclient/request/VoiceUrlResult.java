/*
 * Audio download URL, null when the reply lacked it, plus the request that produced it.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class VoiceUrlResult extends BaseResult {
	public String url;

	final VoiceUrlRequest request;
	
	public VoiceUrlResult(VoiceUrlRequest obj) {
		super();
		request = obj;
	}
}
