/*
 * Upload reply holding the image address, filled in by the image URL parser.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * 上传图片返回得数据接口
 * 
 */
public class ImageUrlResult extends ApiResponse {

    public String url;

}
