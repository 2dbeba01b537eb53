/*
 * Remote model for the category block; getBeanClass names KingKongBean as its bean type.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * King-Kong Model.
 */
public class KingKongBeanLoader extends MVPRemoteModel<KingKongBean> {

    @Override
    public Class getBeanClass() {
        return KingKongBean.class;
    }
}
