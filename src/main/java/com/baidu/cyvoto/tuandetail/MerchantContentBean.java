/*
 * Payload pairing rush-buy data and merchant environment links with a deal id.
 */
package com.baidu.cyvoto.tuandetail;

import java.io.Serializable;

public class MerchantContentBean implements Serializable {
    public RushBuy rush_buy;
    public MerchantEnvironmentBean merchant_environment;
    public String deal_id;
}
