package com.baidu.cyvoto.groupondetail;

/**
 * Declaration order is the sort order used by GrouponDetailItemBean.compareTo; inserting or moving
 * a constant changes how items sort.
 */
public enum ItemType {

    // 头部
    HEADER,
    // 评论头部
    COMMENT,
    // 公告头部
    NOTICE,
    // 大数据 位置 广告
    BIG_DATA,
    // 商家信息
    SELLER_INFO,
    // 套餐
    MENU_INFO,
    // 团购信息
    CONSUME_TIPS,
    // 评论详情头部
    COMMENT_DETAIL_HEADER,
    // 评论详情
    COMMENT_DETAIL,
    // 评论详情底部
    COMMENT_DETAIL_FOOTER,
    // 评论详情距离底部距离
    COMMENT_DETAIL_MARGIN_BOTTOM,
    // 热卖商品头部
    HOT_SELL_HEADER,
    // 热卖商品面
    HOT_SELL,
    // 查看更多
    HOT_SELL_FOOTER,
    // 热卖商品距离底部距离
    HOT_SELL_MARGIN_BOTTOM,
    // 推荐头部
    RECOMMEND_HEADER,
    // 推荐
    RECOMMEND,
    // 推荐距离底部距离
    RECOMMEND_MARGIN_BOTTOM,

    // 商家推荐头部
    BUSINESS_RECOMMEND_HEADER,
    BUSINESS_RECOMMEND_ITEM,
    BUSINESS_RECOMMEND_MARGIN_BOTTOM,

    TOP_10_ENTRANCE,

    SELLER_TEL,

    MORE_INFO,

    NO_NETWORK;
}
