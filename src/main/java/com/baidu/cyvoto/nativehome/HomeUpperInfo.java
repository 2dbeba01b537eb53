/*
 * Holds the home page's upper-area response as a single data field. Its nested Data object groups
 * banner, weather, category, trade area, business, community, video, tool, live and ad entries,
 * each as a public field. Array fields hold repeated items, while weather, tradearea and community
 * are single objects.
 */
package com.baidu.cyvoto.nativehome;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.actionbar.WeatherBean;
import com.baidu.cyvoto.nativehome.advertise.AdvsItem;
import com.baidu.cyvoto.nativehome.banner.BannerItem;
import com.baidu.cyvoto.nativehome.business.Business;
import com.baidu.cyvoto.nativehome.community.Community;
import com.baidu.cyvoto.nativehome.conveniencetool.Tool;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;
import com.baidu.cyvoto.nativehome.kingkong.Category;
import com.baidu.cyvoto.nativehome.live.LiveModel;
import com.baidu.cyvoto.nativehome.toutiao.TradeArea;
import com.baidu.cyvoto.nativehome.video.Video;

import java.io.Serializable;

public class HomeUpperInfo extends MVPBaseBean {

    /** data */
    public Data data;
    
     /**
      * Data is a non-static inner class, so creating one needs an enclosing HomeUpperInfo, and
      * each instance keeps a reference to it. Java serialization of a Data therefore also writes
      * that enclosing object.
      */
     public  class Data implements KeepAttr, Serializable{
         /**活动*/
        public BannerItem[] banner;

        /** 天气信息 */
        public WeatherBean weather;

        /** 金刚位categories信息 */
        public Category[] category;

        /** 星标商圈 */
        public TradeArea tradearea;

        /** 团购业务 */
        public Business[] business;

        /** 社区(小区) */
        public Community community;

        /** 趣视频 **/
        public Video[] video;

        /** 便民工具 **/
        public Tool[] tool;

        /** 直播间数据列表 **/
        public LiveModel.LiveItem[] live;

        /** 碎片广告 **/
        public AdvsItem[] advs;
    }
}
