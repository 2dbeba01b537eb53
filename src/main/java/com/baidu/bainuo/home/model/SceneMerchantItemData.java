package com.baidu.bainuo.home.model;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * A merchant of a home scene group: title, subtitle, photo url.
 */
public class SceneMerchantItemData implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1L;
    public String title;
    public String subTitle;
    public String icon;
}
