/*
 * Change event carrying a Merchant object; its protected constructor restricts creation and passes
 * constant zero and null arguments to the base event.
 */
package com.baidu.cyvoto.merchant.model;

import com.baidu.bainuo.merchant.model.Merchant;
import com.baidu.cyvoto.app.PageModel;

/**
 * 商户基本数据变化事件
 */

public class MerchantInfoChangeEvent extends PageModel.ModelChangeEvent {

    /**
     * 基本信息
     */
    public Merchant merchant;

    protected MerchantInfoChangeEvent() {
        super(0L,0,null);
    }
}
