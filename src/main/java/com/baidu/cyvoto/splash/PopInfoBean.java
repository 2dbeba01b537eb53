/*
 * Serializable home popup config with an id, a picture URL, text, start and end times as strings,
 * and an array of SplashButtonInfoBean buttons.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class PopInfoBean implements KeepAttr, Serializable {
    public int id;
    //    弹窗图片URL
    public String picUrl;
    //    弹窗文案
    public String cont;
    //    弹窗出现开始时间
    public String startTime;
    //    弹窗出现结束时间
    public String endTime;
    //    按钮数组
    public SplashButtonInfoBean[] buttonInfo;
}
