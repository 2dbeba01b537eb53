/*
 * Holds one safeguard icon entry for a deal: an icon id, a name, a second name and a page address,
 * all public strings filled from the response.
 */
package com.baidu.cyvoto.order;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

/**
 * 多品类详情底部保障图标
 */
public class OrderDetailSafeGuardBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = 5826685358428120072L;
    /** 图标id */
    public String icon_id;
    /** 名称 */
    public String safeguard_name;
    /** 二级页面地址 */
    public String safeguard_web;
    /** 图标第二个名称 */
    public String safeguard_addname;
}
