/*
 * Gson-mapped model of the travel home upper response. data holds header backgrounds, channel
 * categories and tickets as arrays, and the food, scenic and hotel sections as single beans. The
 * fragment sends each part to its section, and TravelDataStore saves and restores the whole object
 * as JSON.
 */
package com.baidu.cyvoto.nativehome.travel;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;
import com.baidu.cyvoto.nativehome.travel.food.FoodBean;
import com.baidu.cyvoto.nativehome.travel.hotel.HotelBean;
import com.baidu.cyvoto.nativehome.travel.kingkong.Category;
import com.baidu.cyvoto.nativehome.travel.scenic.ScenicBean;
import com.baidu.cyvoto.nativehome.travel.ticket.TravelTicketDataBean;
import com.baidu.cyvoto.nativehome.travel.toutu.Background;

import java.io.Serializable;

/**
 * 第一个接口：旅游首页除了推荐猜喜欢部分剩余的所有接口数据
 */
public class TravelHomeUpperInfo extends MVPBaseBean {
    public Data data;

    /**
     * 头图背景 + 频道 + 门票、美食、风光、宾馆
     */
    public class Data implements KeepAttr, Serializable {
        public Background[] background; //头图背景
        public Category[] category; //频道
        public TravelTicketDataBean[] ticket; // 门票
        public FoodBean foods; // 推荐美食
        public ScenicBean scenic; // 当地风光
        public HotelBean hotel; // 精选宾馆
    }

}
