/*
 * Mutable holder for one parsed server command, filled in field by field by PickResponseParser;
 * items collects the ChatInformation entries built from it.
 */
package com.baidu.rigel.bridgeclient.request;

import java.util.ArrayList;

public class PickMessage{
    public String result="";
    public String command="";
    public String from="";
    public String subId;
    public String tid="";
    public String messageType;
    public String rawMessage;
    public long time;
    public long serverTime; // 服务器时间
    public ArrayList items=new ArrayList();
    public int transferStatus;
    public PickMessage(){
    }
}
