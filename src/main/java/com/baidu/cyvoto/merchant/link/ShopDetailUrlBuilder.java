/*
 * Builds the in-app shop detail link, choosing the URL form from the shopDetailtype config value.
 */
package com.baidu.cyvoto.merchant.link;

import android.text.TextUtils;

import com.baidu.cyvoto.app.BNApplication;

public class ShopDetailUrlBuilder {
    public static String buildShopDetailUrl(String shopId, String dealId, String sourceTag) {

        int type = BNApplication.instance().configService().getInt("shopDetailtype", 0);
        StringBuilder sb = new StringBuilder();
        if (type == 1) {
            sb.append("cyvoto://component?compid=merchants&comppage=index&merchantId=");
        } else {
            sb.append("cyvoto://shopdetail?shopid=");
        }
       sb.append(shopId);
        if (!TextUtils.isEmpty(dealId)) {
            sb.append("&tuanid=").append(dealId);
        }

        if (!TextUtils.isEmpty(sourceTag)) {
            sb.append("&s=").append(sourceTag);
        }
        return sb.toString();
    }
}
