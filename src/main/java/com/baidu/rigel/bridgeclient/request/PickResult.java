/*
 * Result of one pick: the result word, the server's ack, and the parsed messages, whose entries
 * may be null.
 */
package com.baidu.rigel.bridgeclient.request;

import com.baidu.rigel.http.base.BaseResult;

public class PickResult extends BaseResult{
    public String result;
    public String ack;
    public PickMessage[] messages;
    public PickResult(){}
}
