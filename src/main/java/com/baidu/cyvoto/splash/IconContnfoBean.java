/*
 * Serializable config for one main tab icon: a title, picture URLs and text colors for the normal
 * and clicked states, MD5 strings for both pictures, and a small ball picture URL.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class IconContnfoBean implements KeepAttr, Serializable {

    //    主tab图标名称
    public String title;
    //    主tab常态icon url
    public String picUrl;
    //    主tab点态icon url
    public String clickPicUrl;

    //  主tab常态icon文字颜色
    public String titleColor;
    //  主tab点态icon文字颜色
    public String clickTitleColor;

    public String picUrlMd5;

    public String clickPicUrlMd5;
    /**
     * 小球图片url
     **/
    public String smallBallPic;
}
