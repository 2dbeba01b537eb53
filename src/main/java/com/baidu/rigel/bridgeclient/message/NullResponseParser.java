/*
 * Parser that ignores the reply body and returns null for any reply.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;
import com.baidu.rigel.api2.ResultParser;

/**
 * 针对任何格式回复均返回null
 *
 */
public class NullResponseParser implements ResultParser {

    @Override
    public ApiResponse parse(String result) {
        return null;
    }

}
