/*
 * Session details to submit: subject, sender, receiver, text, extra and a raw parameter map. Text
 * and extra start empty, and the map starts empty but not null.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

import java.util.HashMap;

/**
 * 提交会话信息
 */
public class RequestInfo extends ApiResponse {

    final RequestInfoClient owner;

    public String subject;

    public String sender;

    public String receiver;

    public String text = "";

    public String extra = "";

    public HashMap params = new HashMap();

    public RequestInfo(RequestInfoClient owner) {
        this.owner = owner;
    }
}
