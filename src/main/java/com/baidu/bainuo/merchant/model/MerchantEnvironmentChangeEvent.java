/*
 * A page-model change event carrying an environment string; its protected constructor limits
 * creation to this package or subclasses.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.app.PageModel;

public class MerchantEnvironmentChangeEvent extends PageModel.ModelChangeEvent {

    public String env;

    protected MerchantEnvironmentChangeEvent() {
        super(0, 0, null);
    }
}
