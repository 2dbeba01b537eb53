/*
 * Serializable header-image background settings held in public fields; id, startTime and endTime
 * start at -1, and image starts as native_home_toutu_preset until assigned.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.nuomi.andpatch.ConstructorInjectFlag;
import com.baidu.nuomi.andpatch.UnPreverifiedStub;

import java.io.Serializable;

/**
 * 头图背景配置.
 * 
 */
public class Background implements KeepAttr, Serializable {

    // 头图id
    public int id = -1;

    // 显示开始时间
    public int startTime = -1;

    // 显示结束时间
    public int endTime = -1;

    public String image = "native_home_toutu_preset";

    public Background() {
        if (ConstructorInjectFlag.FLAG) {
            UnPreverifiedStub.init();
        }
    }

}
