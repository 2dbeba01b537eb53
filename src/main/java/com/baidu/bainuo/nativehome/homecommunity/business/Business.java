/*
 * Serializable record for one home-page tile, with display texts, image, link schema, identifiers
 * and time data. BusinessRootView reads title, subTitle, image, schema, id, external and
 * externalText from it.
 */
package com.baidu.bainuo.nativehome.homecommunity.business;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class Business implements KeepAttr, Serializable {
    private static final long serialVersionUID = 1;

    public long endTime; // 结束时间
    public String image; // 图片URL
    public long startTime; // 开始时间
    public String schema; // 跳转路径
    public int type;
    public String subTitle; // 副标题
    public String title; // 标题
    public long id; // id
    public ActiveTime[] activeTime;
    public int external;
    public String externalText;
    public int imgType; // 图片类型

    /**
     * Pair of start and end times; as an inner, non-static class, each instance belongs to an
     * enclosing Business.
     */
    public class ActiveTime implements KeepAttr, Serializable {
        public long startTime;
        public long endTime;
    }
}
