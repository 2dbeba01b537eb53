/*
 * Plain serializable record of one header-image promotion: which item it is, its type and display
 * window, the images to show and the schema to jump to. Fields are public and start at 0 or null.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import java.io.Serializable;

/**
 * 头图活动配置.
 * 
 */
public class Promotion implements KeepAttr,Serializable {

    // 头图id
    public int id;

    // 类型
    public int type;

    // 显示开始时间
    public int startTime;

    // 显示结束时间
    public int endTime;

    // 背景图片
    public String backImage;

    // 图片
    public String image;

    // 动态图片
    public String imageGif;

    // 跳转协议
    public String schema;

    public Promotion() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

}
