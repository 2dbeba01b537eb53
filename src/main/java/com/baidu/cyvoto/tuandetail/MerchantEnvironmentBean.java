/*
 * Serializable pair of URL strings: a detail URL and a merchant URL.
 */
package com.baidu.cyvoto.tuandetail;

import java.io.Serializable;

public class MerchantEnvironmentBean implements Serializable {
    public String detail_url;
    public String merchant_url;
}
