/*
 * Upload URL and token from a successful upload-URL reply; both stay null otherwise.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class UploadResult extends BaseResult {
	public String token;
	public String url;
}
