/*
 * Serializable splash page config in which type picks the text, picture or video content field,
 * and flag decides whether width, height and canJump apply.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SplashInfoBean implements KeepAttr, Serializable {

    /**
     * Named 0 and 1 values, in the same int range as the advStatus field below.
     */
    public static final int ADV_STATUS_OFF = 0;
    public static final int ADV_STATUS_ON = 1;

    public int id;
    /**
     * Unlike the string times in the popup and floating-window beans, the start and end times here
     * are longs.
     */
    public long startTime;
    public long endTime;
    public String backGroudColor; //图片模式时，背景色
    public int type; //2为文字，1为图片，（3为网页已弃用）6为视频
    public String picUrl; //图片，type取值为1时，为图片下载地址
    public String cont; //文字，type为2时为文字
    public int flag; //是否固定尺寸显示，0为按照屏幕适配，1为按照图片尺寸
    public int canJump; //是否可跳转，只有flag为1是才有效, 0表示不可跳转，1表示可跳转
    public String width; //只有flag为1的时候才有值，用于内容文件下载取相应的尺寸图
    public String height; //只有flag为1的时候才有值，同上
    public int onceShow; //是否在第一次展示，1为第一次，0为否
    public int lastTime; //广告持续时间
    public SplashButtonInfoBean[] buttonInfo; //跳转数组
    public int advStatus; //广告icon展示状态
}
