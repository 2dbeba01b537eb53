/*
 * Base for requests that send a UTF-8 JSON string body with a JSON content type and pass the
 * parsed response object to a callback; subclasses supply the parsing.
 */
package com.baidu.rigel.net;

import java.io.UnsupportedEncodingException;

public abstract class JsonRequest extends Request2 {
	/**
	 * Built once as application/json; charset=utf-8 and returned by both content type getters.
	 */
	private static final String CONTENT_TYPE = String.format("application/json; charset=%s", "utf-8");
	private final ResponseCallback listener;
	private final String body;
	
	public JsonRequest(int method, String url, ResponseCallback listener,
				ErrorCallback errorListener, String postBody) {
		super(method, url, errorListener);
		this.listener = listener;
		this.body = postBody;
	}
	
	@Override
	protected abstract ParsedResponse parseNetworkResponse(NetworkResponse response);

	@Override
	public String getBodyContentType() {
	    return getContentType();
	}
	
	@Override
	protected void deliverResponse(Object response) {
		listener.onResponse(response);
	}

	@Override
	public String getContentType() {
		return CONTENT_TYPE;
	}

	@Override
	public byte[] getBody() {
		// A null body gives null, meaning no body is sent; every Java platform must support UTF-8,
		// so the catch is not expected to run.
		byte[] data = null;
		try {
			data = body == null ? null : body.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return data;
	}
}
