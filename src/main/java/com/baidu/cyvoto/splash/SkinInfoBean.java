/*
 * Serializable skin config whose background field holds a SkinBackInfo: an id, integer start and
 * end times, image URLs, content text and a jump schema.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SkinInfoBean implements KeepAttr, Serializable {

    public SkinBackInfo background;

    /**
     * As a non-static inner class, creating one needs an enclosing SkinInfoBean instance.
     */
    public class SkinBackInfo implements KeepAttr, Serializable {
        public int id;
        //背景图的生效时间
        public int startTime;
        //背景图的失效时间
        public int endTime;

        //巢状顶部的背景图片URL
        public String img;
        //背景图片URL
        public String direImg;
        //内容区文字
        public String content;
        //内容区按钮跳转的地址
        public String schema;
        //巢状顶部的背景图片(gif格式)
        public String gifImg;
    }

}
