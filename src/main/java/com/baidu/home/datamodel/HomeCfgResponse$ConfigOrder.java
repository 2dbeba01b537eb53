package com.baidu.home.datamodel;

/** A list of the wallet home's config (HomeCfgResponse): its entries. */
public class HomeCfgResponse$ConfigOrder {
    public HomeCfgResponse$WalletItem[] data;

    public boolean hasData() {
        return data != null && data.length > 0;
    }
}
