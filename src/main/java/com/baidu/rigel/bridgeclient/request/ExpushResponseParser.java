/*
 * Ignores the expush reply body and always returns a new BaseResult, so callers learn only that a
 * response arrived, not what it contained.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;
import com.baidu.rigel.http.base.ResponseParser;

public class ExpushResponseParser implements ResponseParser {

    final ExpushRequest request;
            
    public ExpushResponseParser(ExpushRequest request) {
         this.request = request;
            
    }

    public BaseResult parse(String content) {
        
        return new BaseResult();
    }

    @Override
    public Object parseResponse(String content) {
            return parse(content);
    }
}
