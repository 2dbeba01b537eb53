/*
 * Carries the Business array that BusinessRootView.bindData checks and lays out, up to six tiles.
 */
package com.baidu.bainuo.nativehome.homecommunity.business;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class BusinessBean extends MVPBaseBean {

    public Business[] businesses;

    public BusinessBean(Business[] businesses) {
        this.businesses = businesses;
    }

}
