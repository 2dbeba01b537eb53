/*
 * A page-model change event carrying an id and a boolean support flag; its protected constructor
 * limits creation to this package or subclasses.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.app.PageModel;

public class MerchantWiFiChangeEvent extends PageModel.ModelChangeEvent {

    public String id;
    public boolean support;

    protected MerchantWiFiChangeEvent() {
        super(0, 0, null);
    }
}
