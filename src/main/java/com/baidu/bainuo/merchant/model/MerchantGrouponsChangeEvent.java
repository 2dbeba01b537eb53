/*
 * A page-model change event carrying a list of SimpleGroupon entries; its protected constructor
 * limits creation to this package or subclasses.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.app.PageModel;

import java.util.List;

public class MerchantGrouponsChangeEvent extends PageModel.ModelChangeEvent {

    public List<MerchantNetBean.SimpleGroupon> groupons;

    protected MerchantGrouponsChangeEvent() {
        super(0, 0, null);
    }

}
