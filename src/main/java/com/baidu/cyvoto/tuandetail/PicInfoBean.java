/*
 * Payload pairing rush-buy data and buy details with a deal id.
 */
package com.baidu.cyvoto.tuandetail;

import java.io.Serializable;

public class PicInfoBean implements Serializable {
    public RushBuy rush_buy;
    public BuyDetails buy_details;
    public String deal_id;
}
