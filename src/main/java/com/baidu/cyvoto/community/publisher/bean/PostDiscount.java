/*
 * Holds the price, discount period, contact, opening-hour, text and image fields of a discount
 * post, and hasData reports whether the user filled in any of them.
 */
package com.baidu.cyvoto.community.publisher.bean;

import android.text.TextUtils;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

import java.util.List;

public class PostDiscount implements KeepAttr {
    public String price;
    public String marketPrice;
    public String discountStartTime;
    public String discountStartStrDate;
    public String discountStartSecound;
    public String discountEndTime;
    public String discountEndStrDate;
    public String discountEndSecound;

    public String address;
    public String tel;
    public String openTime;
    public String closeTime;
    public List<String> images;
    public String text;

    /**
     * True when any of the eight checked strings is non-empty; the raw time and seconds fields,
     * text and images are not checked, so images alone count as no data.
     */
    public boolean hasData() {
        return !TextUtils.isEmpty(price) || !TextUtils.isEmpty(marketPrice) || !TextUtils.isEmpty(discountStartStrDate)
                || !TextUtils.isEmpty(discountEndStrDate) || !TextUtils.isEmpty(address)
                || !TextUtils.isEmpty(tel) || !TextUtils.isEmpty(openTime) || !TextUtils.isEmpty(closeTime);
    }
}
