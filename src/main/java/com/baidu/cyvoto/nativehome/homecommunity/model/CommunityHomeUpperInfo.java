/*
 * Carries the upper part of the community home response: the current community, the notice, banner
 * and category entries, nearby businesses, the sale block and the weather, all nested under data.
 * Data is an inner, non-static class, so each instance belongs to an enclosing
 * CommunityHomeUpperInfo; only the outer class extends MVPBaseBean.
 */
package com.baidu.cyvoto.nativehome.homecommunity.model;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.homecommunity.banner.BannerItemBean;
import com.baidu.bainuo.nativehome.homecommunity.business.Business;
import com.baidu.cyvoto.nativehome.homecommunity.kingkong.KingKongItemBean;
import com.baidu.cyvoto.nativehome.homecommunity.notice.Notice;
import com.baidu.cyvoto.nativehome.homecommunity.sale.SaleNetBean;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;

/**
 * 小区商圈上部数据
 * 
 * @see com.baidu.cyvoto.nativehome.homecommunity.notice.Notice
 * 
 */
public class CommunityHomeUpperInfo extends MVPBaseBean {
    public Data data;

    public class Data implements KeepAttr, Serializable {
        public CommunityModel community;
        public Notice bulletin; // 公告示意
        public BannerItemBean[] banner; // 轮播数据
        public KingKongItemBean[] category; // 金刚区入口
        public Business[] business; // 小区周边商圈
        public SaleNetBean sale; // 小区营销区
        public WeatherModel weather; // 天气条件
    }

}
