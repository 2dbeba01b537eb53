/*
 * Payload pairing see-buy and hot recommendation data with a deal id.
 */
package com.baidu.cyvoto.tuandetail;

import java.io.Serializable;

public class SearchInfoBean implements Serializable{
    public SeeBuy seebuy;
    public HotRecommend hot_recommend;
    public String deal_id;
}
