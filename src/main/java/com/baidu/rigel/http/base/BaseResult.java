package com.baidu.rigel.http.base;

/**
 * Response of the requests whose parsers fill their own fields into a subclass.
 */
public class BaseResult extends Response {
    public BaseResult() {
    }

    public BaseResult(int statusCode) {
        super(statusCode);
    }
}
