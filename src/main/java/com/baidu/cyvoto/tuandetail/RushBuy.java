/*
 * Holds the price and sale state of a deal and decides which price to show. getFinalPrice tries
 * three sources in turn: the flash-sale price, then a favour price, then current_price. The helper
 * checks it uses each return false or 0 when top_info or favour_info is null, so a partly filled
 * bean never throws here.
 */
package com.baidu.cyvoto.tuandetail;

import android.text.TextUtils;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.view.FeatureBrandsCountdownView;

import java.io.Serializable;

/**
 * 可以立即抢购的类
 */
public class RushBuy extends BaseCustomBean implements KeepAttr, Serializable {

    public int current_price;
    public int market_price;
    public int sell_status;
    public FeaturedBrandsInfo top_info;
    public ReserveInfo reserve_info;
    public FavourInfo favour_info;
    public int isOption;

    public VIPInfo getMembershipCard() {
        return favour_info != null ? favour_info.membership_card : null;
    }

    public boolean isFlashSaleActive() {
        return top_info != null && top_info.t10_marketing_price > 0
                && FeatureBrandsCountdownView.isActivityTime(top_info.activetime);
    }

    public boolean isRemainEmpty() {
        // Only a have_remain of exactly 2 counts as sold out; any other value leaves the
        // flash-sale price eligible.
        return top_info != null && top_info.have_remain == 2;
    }

    public int getMarketingPrice() {
        return top_info != null ? top_info.t10_marketing_price : 0;
    }

    public boolean hasActivityLink() {
        return top_info != null && !TextUtils.isEmpty(top_info.activity_id) && !TextUtils.isEmpty(top_info.list_url);
    }

    public boolean hasBackText() {
        return top_info != null && !TextUtils.isEmpty(top_info.back_text);
    }

    /**
     * 获得当前价格：秒杀价、优惠价或团购价
     */
    public long getFinalPrice() {
        // Flash price wins only if the sale is active, there is no member card or its status is
        // not 1, stock is not empty and there is no back text. Example: price 50, active, no card
        // gives 50.
        if (isFlashSaleActive() // 秒杀激活
                && (getMembershipCard() == null || getMembershipCard().member_status != 1)
                && !isRemainEmpty()
                && !hasBackText()
                ) {
            return top_info.t10_marketing_price;
        } else {
            // A favour_price of 0 still passes the >= 0 test, but an empty favour_id falls through
            // to current_price.
            if (favour_info != null && favour_info.favour_price >= 0 && !ValueUtil.isEmpty(favour_info.favour_id)) {
                return (long) favour_info.favour_price;
            } else {
                return current_price;
            }
        }
    }
}
