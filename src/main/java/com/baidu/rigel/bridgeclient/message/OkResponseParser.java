/*
 * Parser that ignores the reply body and returns a new response with code 200 for any reply.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

/**
 * 针对任何格式回复类进行解析
 *
 */
public class OkResponseParser implements ResultParser {

    @Override
    public ApiResponse parse(String result) {
        return new ApiResponse(200);
    }

}
