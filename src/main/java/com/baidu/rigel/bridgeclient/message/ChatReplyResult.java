/*
 * Result of sending a chat message: the automatic-reply status plus reply and detail strings, both
 * starting empty.
 */
package com.baidu.rigel.bridgeclient.message;

import com.baidu.rigel.api2.ApiResponse;

/**
 * 发送聊天消息结果
 * 
 */
public class ChatReplyResult extends ApiResponse {

    /**
     * 自动回复状态，0为正常，1为排队，2表示拉黑
     */
    public int status;

    /**
     * 自动回复
     */
    public String reply = "";

    public String detail = "";

}
