/*
 * Request for an ApiClient that wraps each delivered string in an ApiResponse for the listener and
 * sends the payload bytes as its body.
 */
package com.baidu.rigel.api2;

import com.baidu.rigel.net.BaseRequest;
import com.baidu.rigel.net.ErrorCallback;
import com.baidu.rigel.net.ResponseCallback;

class ApiCallRequest extends BaseRequest {
	final ApiClient owner;
	final ResponseListener listener;
	final RequestBody payload;

	ApiCallRequest(
				ApiClient owner, int method, String url,
				ResponseCallback callback, ErrorCallback errorCallback,
				ResponseListener listener, RequestBody payload) {
		super(method, url, callback, errorCallback);
		this.owner = owner;
		this.listener = listener;
		this.payload = payload;
	}

	@Override
	protected void deliverResponse(Object o) {
		// The delivered object must be a String, or this cast throws ClassCastException.
		deliverResult((String) o);
	}

	@Override
	protected void deliverResult(String result) {
		ApiResponse response = new ApiResponse();
		// Every delivered result is reported as code 200, so isSuccess then depends only on the
		// type, which is 1 unless changed.
		response.setCode(200);
		response.setData(result);
		listener.onResponse(response);
	}

	@Override
	public byte[] getBody() {
		return payload.body;
	}
}
