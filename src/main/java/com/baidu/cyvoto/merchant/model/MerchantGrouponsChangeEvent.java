/*
 * Change event carrying a list of SimpleGroupon entries; its protected constructor limits creation
 * to this package and to subclasses, and passes constant zero and null arguments upward.
 */
package com.baidu.cyvoto.merchant.model;

import com.baidu.cyvoto.app.PageModel;

import java.util.List;

/**
 * @description 商户团单列表变化后的Event
 */

public class MerchantGrouponsChangeEvent extends PageModel.ModelChangeEvent {
    public List<MerchantNetBean.SimpleGroupon> groupons;

    protected MerchantGrouponsChangeEvent() {
        super(0L, 0, null);
    }
}
