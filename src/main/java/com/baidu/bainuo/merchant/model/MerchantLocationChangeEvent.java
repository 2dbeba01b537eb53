/*
 * A page-model change event carrying a latitude and longitude pair; its protected constructor
 * limits creation to this package or subclasses.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.app.PageModel;

public class MerchantLocationChangeEvent extends PageModel.ModelChangeEvent {

    public double latitude;
    public double longitude;

    protected MerchantLocationChangeEvent() {
        super(0, 0, null);
    }
}
