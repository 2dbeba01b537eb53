package com.baidu.bainuo.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * A special-price item of a home scene group: title, subtitle, icon url.
 */
public class SceneTejiaItemData implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subTitle;
    public String icon;
}
