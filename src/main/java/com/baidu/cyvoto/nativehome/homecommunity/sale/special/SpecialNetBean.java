/*
 * Bean pairing a list schema string with an array of SpecialBannerItemBean entries; the
 * constructor stores both references unchanged and accepts null for either.
 */
package com.baidu.cyvoto.nativehome.homecommunity.sale.special;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 品牌券单的封装类
 *
 */
public class SpecialNetBean extends MVPBaseBean {

    public String listSchema;
    public SpecialBannerItemBean[] specialList;

    public SpecialNetBean(String listSchema, SpecialBannerItemBean[] specialList) {
        this.listSchema = listSchema;
        this.specialList = specialList;
    }


}
