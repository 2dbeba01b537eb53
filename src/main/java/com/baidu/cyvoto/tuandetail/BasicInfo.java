/*
 * Holds a deal's basic display data: subtitle, merchant title and special mark, several image urls
 * including a gauss image and an image array, sell count, short url, remaining time, partner deal
 * id and two category tag ids.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class BasicInfo implements KeepAttr, Serializable {

    /**
     * 副标题
     */
    public String subtitle;
    /**
     * 商户名称
     */
    public String business_title;
    /**
     * 特价标（1）， 商家活动标（2）， 现金券（3）， 原创（4）， 爆款（5）
     */
    public int special_mark;

    public String midImage;
    public String min_image;
    public String gaussImage; // gauss 图
    public int sell_count;
    public String tinyurl;
    public String[] image;
    public int remain_time;
    public String tpDealId; // 合作方团单id [可空]

    // ************ 以下为一级分类标签页面的三级类目数据源***********
    public String fstCattagId;
    public String sndCattagId;

}
