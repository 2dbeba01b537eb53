/*
 * One message record: status, update and creation times, sender and receiver names, avatar, title,
 * content, text and extra items. The name, avatar and text strings start empty, while extra, title
 * and content start null.
 */
package com.baidu.rigel.bridgeclient.message;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 消息记录
 * 
 */
public class MessageInfo {

    public int status;

    public long updateTime;

    public long createTime;

    public String fromName = "";

    public String toName = "";

    public String fromAvatar = "";

    public String extra;

    public String title;

    public String content;

    public String text = "";

    public ArrayList<HashMap<String, Object>> items = new ArrayList<HashMap<String, Object>>();

}
