/*
 * Parser that skips the reply body and returns a default response on every call. Its code is
 * whatever the no-argument ApiResponse constructor sets.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

/**
 * 不解析返回内容
 * 
 */
public class PlainResponseParser implements ResultParser {

    final PlainCallClient owner;

    public PlainResponseParser(PlainCallClient owner) {
        this.owner = owner;
    }

    @Override
    public ApiResponse parse(String result) {
        return new ApiResponse();
    }

}
