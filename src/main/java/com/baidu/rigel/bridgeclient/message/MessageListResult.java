/*
 * Response carrying an array of message records together with the session id and token.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * 消息记录
 * 
 */
public class MessageListResult extends ApiResponse {

    public MessageInfo[] messages;

    public String sessionId;

    public String token;

}
