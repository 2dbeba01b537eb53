/*
 * Holds an address and the token that goes with it. Both are null until the URL token parser fills
 * them.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * url 与 token 结果
 *
 */
public class UrlTokenResult extends ApiResponse {


    public String url;


    public String token;


    public UrlTokenResult() {
        super();
    }

}
