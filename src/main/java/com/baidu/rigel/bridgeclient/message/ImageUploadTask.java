/*
 * API client that posts raw image bytes to a given URL. buildRequest sets the body and a retry
 * policy, and no response parser is supplied.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiClient;
import com.baidu.rigel.api2.RequestBody;
import com.baidu.rigel.api2.ResultParser;
import com.baidu.rigel.policy.RequestRetryPolicy;

/**
 * 上传图片
 * 
 */
public class ImageUploadTask extends ApiClient {

    private String fileName;

    private String url;

    private byte[] payload;

    public ImageUploadTask(byte[] payload, String fileName, String url) {
        super();
        this.fileName = fileName;
        this.url = url;
        this.payload = payload;
    }

    @Override
    protected RequestBody buildRequest() {
        // The ApiRequest constructor also adds the referer parameter to this upload.
        ApiRequest httpRequest = new ApiRequest(this.url);
        httpRequest.setPost(true);
        // Caching and retry on failure are both turned off for every upload.
        httpRequest.setShouldCache(false);
        httpRequest.setRetryOnFailure(false);
        httpRequest.setPost(true);
        httpRequest.setBody(this.payload);
        httpRequest.setRetryPolicy(new RequestRetryPolicy(10000, 0, 0.5f));
        return httpRequest;
    }

    @Override
    protected ResultParser buildParser() {
        // Returns null, so no parser object is built for the upload's reply.
        return null;
    }

}
