package com.baidu.cyvoto.groupondetail;

/**
 * Plain tags; constant order fixes ordinal() and values().
 */
public enum PageName {
    GROUPON_DETAIL, // 团购详情
    PICTURE_TEXT, // 图文
    SELLER_EVN; // 商家环境
}
