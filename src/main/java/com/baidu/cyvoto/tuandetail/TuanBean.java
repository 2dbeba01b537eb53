/*
 * Gathers every section of a deal detail response: purchase content, rush-buy pricing, viewed-also
 * data, title, merchant, notice, tips, comments, services, guarantees and shared favours.
 * TuanDetailBean keeps it as data and reads it through null-checked helpers.
 */
package com.baidu.cyvoto.tuandetail;

import com.baidu.cyvoto.comment.CommentDetailBean;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.groupondetail.GatherFavour;

import java.io.Serializable;

/**
 * 团单类
 *
 */
public class TuanBean implements KeepAttr, Serializable {

    private static final long serialVersionUID = -1827344809900501331L;

    public BuyContent buy_content;
    public HotRecommend hot_recommend;// 爆款推荐
    public RushBuy rush_buy;
    public SeeBuy seebuy;// 看了又看信息类
    public BasicInfo title_about;// 标题相关的信息类
    public MerchantInfo merchant_baseinfo;//商家信息类
    public MerchantPhone merchant_phone;// 商家电话类
    public Notice notice;// 公告类
    public ConsumerTips consumer_tips;
    public Moreinfo more_info;
    /**
     * A join_cart of 1, together with rush_buy.sell_status of 1, makes
     * TuanDetailBean.isRushBuyAvailable return true.
     */
    public int join_cart;
    public DealOrder deal_order;
    public CommentDetailBean comment_info;
    public int have_store;
    public int isOption;
    public String summary;
    public FoodBigData figureData;
    public StructService structService;
    public GatherFavour gatherFavour;//共享优惠信息

    /**
     * 保障信息
     */
    public SafeGuardInfo[] safeguard_info;
    /**
     * 团单类型
     */
    public int deal_type;
    public String deal_id;
    public String S;
}
