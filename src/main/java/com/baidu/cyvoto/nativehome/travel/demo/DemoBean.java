/*
 * Response bean for the demo page: the inherited MVPBaseBean fields plus a data object holding an
 * avatar URL and nickname.
 */
package com.baidu.cyvoto.nativehome.travel.demo;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;

/**
 * 定义本模块使用的数据结构
 */
public class DemoBean extends MVPBaseBean {

    public PortraitData data;

    public static class PortraitData implements KeepAttr, Serializable {
        public String headurl;
        public String nickname;
    }
}
