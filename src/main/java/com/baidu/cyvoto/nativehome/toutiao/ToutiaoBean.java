/*
 * Extends MVPBaseBean with a single TradeArea field, which is null until assigned.
 */
package com.baidu.cyvoto.nativehome.toutiao;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 头条数据model
 */
public class ToutiaoBean extends MVPBaseBean {
    public TradeArea tradeArea;
}
