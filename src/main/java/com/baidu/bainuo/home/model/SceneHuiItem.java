package com.baidu.bainuo.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * An item of the home "hui" scene: title, subtitle, icon url.
 */
public class SceneHuiItem implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subTitle;
    public String icon;
}
