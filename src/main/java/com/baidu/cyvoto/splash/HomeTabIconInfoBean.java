/*
 * Serializable tab icon config: an array of IconContnfoBean entries with start and end times as
 * strings.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class HomeTabIconInfoBean implements KeepAttr, Serializable {
    public IconContnfoBean[] iconCont;
    public String startTime;
    public String endTime;
}
