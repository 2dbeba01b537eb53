/*
 * Response model for the arrive-store request. data.list holds one NearbyBusinessList per entry,
 * and each entry may carry poiInfo, coupons, store-pay deals, takeout orders, cinema tickets,
 * hotels and travel tickets. Every nested class is a plain public-field holder that implements
 * KeepAttr and Serializable. The presenter mainly reads the first one or two list entries and
 * poiInfo.poi_type to choose a card layout and its height.
 */
package com.baidu.cyvoto.nativehome.arrives;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;

public class ArrivesBusinessBean extends MVPBaseBean {

  public static final int TYPE_ARRIVE_HOTEL_CARD = 1;
  public static final int TYPE_RECALL_HOTEL_CARD = 2;

  /**
   * May be null: getArriveType and hasPoiInfo treat a null data, a null list or an empty list as
   * no card.
   */
  public NearbyBusinessData data;

  /**
   * Element type of hotelList; a single entry with no poiInfo, a non-null hotelData and at least
   * one hotel maps to card type 9.
   */
  public static class HotelCardData implements KeepAttr, Serializable {
    public String name;
    public String image;
    public String orderNum;
    public String overallRating;
    public float dis;
    public String disDesc;
    public String[] tags;
    public String[] recommendTags;
    public String price;
    public String copyWriterDistance;
    public String poiId;
    public String poiSchema;
    public String hintTitle;
  }

  /**
   * Its presence, not its contents, is what getArriveType tests for the hotel case.
   */
  public static class HotelCardInfo implements KeepAttr, Serializable {
    public int type; //  自定义类型
    public String moreLink;
  }

  public static class TradeArea implements KeepAttr, Serializable {
    public int poi_id;
    public String poi_name;
    public String rank_show_desc;
    public String desc;
    public String poi_distance;
    public String poi_image_url;
  }

  public static class Market implements KeepAttr, Serializable {
    public int voucher;
    public String name;
    public String discount;
    public String image;
    public float distance;
    public String distanceFormat;
    public String schema;
  }

  public static class Order implements KeepAttr, Serializable {
    public int is_start;
    public String orderId;
    public String mtag;
    public String playTime;
    public String book_words;
    public String time;
  }

  public static class FilmCode implements KeepAttr, Serializable {
    public String text;
    public String value;
  }

  /**
   * A description plus an array of text/value code pairs.
   */
  public static class TicketCode implements KeepAttr, Serializable {
    public String desc;
    public FilmCode[] code;
  }

  /**
   * Shared by cinemaList and userMTicket. Exactly one userMTicket gives card type 1; otherwise two
   * cinemaList entries give 3 and more than two give 5.
   */
  public static class CinemaList implements KeepAttr, Serializable {
    public long orderId;
    public int is_start;
    public String mtag;
    public String time;
    public String playTime;
    public long playStamp;
    public String name;
    public String images;
    public int tag;
    public int score;
    public int movieId;
    public String detail_schema;
    public String cinemaName;
    public TicketCode ticketCode;
  }

  public static class Ordered implements KeepAttr, Serializable {
    public int dishType;
    public int menu_count;
    public float total_money;
    public String orderId;
    public String dishes;
    public String waitTime;
  }

  public static class ListUp implements KeepAttr, Serializable {
    public int waitTableNum;
    public String waitTime;
    public int tableNo;
    public String tableType;
    public int state;
    public int poi_id;
    public String storeName;
    public String order_id;
  }

  /**
   * Three arrays of the same CouponData shape, grouped by kind.
   */
  public static class UserCoupon implements KeepAttr, Serializable {
    public CouponData[] coupon;
    public CouponData[] group;
    public CouponData[] card;
  }

  public static class StorePay implements KeepAttr, Serializable {
    public int dealId;
    public String detail_schema;
    public String title;
  }

  public static class CouponData implements KeepAttr, Serializable {
    public int id;
    public String orderId;
    public String code;
    public int remain_money;
    public String price;
    public String business_title;
    public String title_high_price;
    public String medium_title;
    public String min_title;
    public int tags;
    public int current_price;
  }

  /**
   * poi_type drives the card choice in getArriveType: 6 is takeout, 4 group buy, 1 cinema, and 8,
   * 9 and 10 map to card types 6, 7 and 8.
   */
  public static class NearbyPoiInfo implements KeepAttr, Serializable {
    public String distanceFormat;// 距您的距离
    public float distance; // 距您的距离
    public float score; // 评分
    public String orderId;
    public int per_price; // 均价
    public int min_price; // 起送价格
    public String poi_name; // 店名
    public String arrive_text; // 预计到店时间
    public int poi_id; // 店id
    public String poi_dist; // 距离
    public int poi_type;
    public String dealTitle;
    public String address; // 店地址
    public String delivery; // 送餐时间
    public String delivery_time;
    public String image;
    public String recommend_dish; // 推荐菜
    public String phone; // 商家电话
    public String detail_schema;
    public String s;
  }

  public static class Takeout implements KeepAttr, Serializable {
    public String delivery;// 发货时间
    public String orderId;
    public String brief;
    public String arrive_text;// 预计该外卖到店时间
    public String dealTitle;
    public String delivery_time;
    public String image;
    public String detail_schema;
  }

  public static class TicketView implements KeepAttr, Serializable {
    /**
     * Values for ticketType.
     */
    public static final int TICKET_TYPE_TRAIN = 1; //火车票
    public static final int TICKET_TYPE_PLANE = 2; //飞机票

    public String startAddr;
    public String startAddrCode;
    public String endAddr;
    public String endAddrCode;
    public long departDate;
    public int ticketType;
    public String schema;
    public int minPrice;
    public long lastScan;
  }

  public static class TicketOrder implements KeepAttr, Serializable {
    /**
     * Values for ticketType, the same numbers as in TicketView.
     */
    public static final int TICKET_TYPE_TRAIN = 1; //火车票
    public static final int TICKET_TYPE_PLANE = 2; //飞机票

    public int ticketType;
    public String airlineIcon;//航空公司logo
    public String airlineName;//航空公司名
    public String orderId; //订单id
    public String ticketNo;//票号
    public String seatNo;// 座位号
    public long startTime;
    public long endTime;
    public String startAddr;//起始站
    public String endAddr;//终点站
    public String startPort;//航站楼
    public String endPort;//航站楼
    public String flightState;//状态
    public long veriDepartTime;
    public String schema;
  }

  /**
   * One entry of data.list. An array counts as present only when it is non-null and non-empty, and
   * absent parts are simply null.
   */
  public static class NearbyBusinessList implements KeepAttr, Serializable {
    public NearbyPoiInfo poiInfo;
    public UserCoupon userCoupon;
    public Takeout[] takeout;// 外卖订单，卡种为6时存在
    public CinemaList[] cinemaList;// 影片，卡种为1时存在
    public StorePay[] storePay;
    /**
     * This top-level array, not userCoupon.coupon, is what hasCoupon and countCardTypes check.
     */
    public CouponData[] coupon;
    public CinemaList[] userMTicket;
    public HotelCardData[] hotelList;
    public HotelCardInfo hotelData;
    public TicketOrder[] ticketOrder;
    public TicketView[] ticketView;
  }

  /**
   * Root of the payload; the order of list entries matters because the presenter inspects indexes
   * 0 and 1 specifically.
   */
  public static class NearbyBusinessData implements KeepAttr, Serializable {
    public NearbyBusinessList[] list;
  }
}
