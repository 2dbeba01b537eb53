/*
 * Carries one promotion entry for the detail page: an icon with its width and height, a favour
 * type, display text and a link url.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 详情页= > 优惠活动模块
 */
public class AllActivity implements KeepAttr, Serializable {

    private static final long serialVersionUID = -472321395489058988L;

    public String icon;
    public int icon_width;
    public int icon_height;
    public int favourType;
    public String text;
    public String linkurl;
}
