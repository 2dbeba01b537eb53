/*
 * A deprecated page-model change event carrying a latitude and longitude pair, the same fields as
 * MerchantLocationChangeEvent, with a protected constructor.
 */
package com.baidu.bainuo.merchant.model;

import com.baidu.cyvoto.app.PageModel;

@Deprecated
public class MyLocationChangeEvent extends PageModel.ModelChangeEvent {

    public double latitude;
    public double longitude;

    protected MyLocationChangeEvent() {
        super(0, 0, null);
    }

}
