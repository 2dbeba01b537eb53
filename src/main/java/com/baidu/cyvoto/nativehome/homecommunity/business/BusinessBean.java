/*
 * Bean whose constructor stores the given Business array reference directly, so later changes to
 * that array show through.
 */
package com.baidu.cyvoto.nativehome.homecommunity.business;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 乐活计划
 *
 */
public class BusinessBean extends MVPBaseBean {

    public Business[] businesses;

    public BusinessBean(Business[] data) {
        this.businesses = data;
    }
}
