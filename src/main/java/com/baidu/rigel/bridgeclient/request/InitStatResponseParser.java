/*
 * Logs the statistics reply and always returns a BaseResult with code 200, whatever the content.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;
import com.baidu.rigel.util.Logger;

public class InitStatResponseParser implements ResponseParser {

    public BaseResult parse(String json) {
        BaseResult result = new BaseResult(200);
        Logger.info("wtf", "BridgeInitStatRequest json " + json);
        return result;
    }

    @Override
    public Object parseResponse(String json) {
        return parse(json);
    }
}
