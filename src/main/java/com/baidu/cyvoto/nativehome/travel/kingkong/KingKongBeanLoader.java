/*
 * Remote model for the category data shown in the grid; it reports KingKongBean as the class of
 * its bean.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * <p>
 * 功能描述：金刚区数据加载
 * </p>
 */

public class KingKongBeanLoader extends MVPRemoteModel<KingKongBean> {

    @Override
    public Class getBeanClass() {
        return KingKongBean.class;
    }
}
