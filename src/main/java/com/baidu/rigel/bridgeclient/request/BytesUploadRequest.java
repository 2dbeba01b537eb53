/*
 * Wraps an in-memory byte array as a binary upload to a URL chosen by the caller. The constructor
 * only stores its arguments, createRequest builds a ParamRequest with the bytes as its body, POST
 * switched off and no common parameters, and createParser supplies no parser.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.RetryPolicy;
import com.baidu.rigel.http.base.HttpRequest;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.http.base.UploadRequester;

public class BytesUploadRequest extends UploadRequester {

	private byte[] data;
	private String name;
	private String url;

	public BytesUploadRequest(byte[] data,String name,String url) {
		this.name = name;
		this.url = url;
		this.data = data;
	}
	
	@Override
	protected HttpRequest createRequest() {
		ParamRequest request = new ParamRequest(url);
		request.setBinary(true);
		request.setUsePost(false);
		request.setAddCommonParams(false);
		request.setBinary(true);
		request.setBinaryData(data);
		request.setRetryPolicy(new RetryPolicy(10000, 0, 0.5f));
		return request;
	}

	@Override
	protected ResponseParser createParser() {
		return null;
	}
}
