/*
 * Parser that ignores the body and returns a default response for any reply, with code and type as
 * the constructor leaves them.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

/**
 * 对未知格式结果的解释
 * 
 */
public class UnparsedResponseParser implements ResultParser {

    @Override
    public ApiResponse parse(String result) {
        return new ApiResponse();
    }

}
