/*
 * Serializable floating window config with an id, a picture URL, text, and start and end times
 * kept as strings.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SuspendInfoBean implements KeepAttr, Serializable {
    public int id;
    //    悬浮窗URL
    public String picUrl;
    //    悬浮窗文案
    public String cont;
    //    悬浮窗开始时间
    public String startTime;
    //    悬浮窗结束时间
    public String endTime;
}
