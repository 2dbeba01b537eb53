/*
 * Payload of the About response: help, protocol, secrecy and weibo are URLs that AboutPageView
 * opens in a web page, and promise lists the extra rows.
 */
package com.baidu.cyvoto.about;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class AboutListBean implements KeepAttr, Serializable {
   
    private static final long serialVersionUID = 4275196069522617978L;
    public String help;
    public String protocol;
    public String secrecy;
    public String weibo;
    public String telphone;
    public int total;
    public AboutBean[] promise;
    
}
