/*
 * Response carrying a single text value, linked to the text client that produced it.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * 文本结果
 * 
 */
public class StringResult extends ApiResponse {

    public String text;

    final TextClient owner;

    public StringResult(TextClient owner) {
        this.owner = owner;
    }

}
