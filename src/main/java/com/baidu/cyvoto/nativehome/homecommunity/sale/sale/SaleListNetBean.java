/*
 * Bean holding the SaleListItemBean array given to its constructor; the reference is kept as is,
 * so a null argument stays null.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.sale;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * Sale list的网络数据
 *
 */
public class SaleListNetBean extends MVPBaseBean {
    public SaleListItemBean[] saleItems;

    public SaleListNetBean(SaleListItemBean[] saleItems) {
        this.saleItems = saleItems;
    }
}
