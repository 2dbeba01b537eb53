/*
 * Response wrapping one string that starts empty. setValue can replace it with any value, null
 * included.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * 文本结果
 * 
 */
public class TextResult extends ApiResponse {

    private String value = "";

    public String getValue() {
        return value;
    }

    public void setValue(String str) {
        value = str;
    }

}
