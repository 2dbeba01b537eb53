/*
 * Holds the parsed detail payload for one coupon order: identifiers, a header block, verification
 * code data, and content sections that reuse the group-deal detail types; serializable so it can
 * travel with its model.
 */
package com.baidu.cyvoto.quan;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.tuandetail.BuyContent;
import com.baidu.cyvoto.tuandetail.ConsumerTips;
import com.baidu.cyvoto.tuandetail.MerchantInfo;
import com.baidu.cyvoto.tuandetail.Notice;
import com.baidu.cyvoto.tuandetail.SafeGuardInfo;

import java.io.Serializable;

public class QuanDetailBean implements KeepAttr, Serializable{
    public String orderId;

    public String deal_id;

    public int deal_type;

    public QuanHeaderInfoBean deal_info;

    // 验证信息及二维码等图片码串
    public QuanCodeDataBean coupon_info;

    public BuyContent buy_content;

    public ConsumerTips consumer_tips;

    public Notice notice;

    public MerchantInfo merchant_baseinfo;

    /**
     * An array, so the payload may carry several safeguard entries or none.
     */
    public SafeGuardInfo[] safeguard_info;

}
