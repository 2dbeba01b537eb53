/*
 * A page-model change event carrying one Merchant; its protected constructor limits creation to
 * this package or subclasses.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.app.PageModel;

public class MerchantInfoChangeEvent extends PageModel.ModelChangeEvent {

    public Merchant merchant;

    protected MerchantInfoChangeEvent() {
        super(0, 0, null);
    }
}
