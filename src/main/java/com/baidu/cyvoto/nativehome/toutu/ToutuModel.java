/*
 * Remote model that reports ToutuBean as its bean class through getBeanClass.
 */
package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * The data holder.
 */

public class ToutuModel extends MVPRemoteModel<ToutuBean> {

    @Override
    public Class getBeanClass() {
        return ToutuBean.class;
    }


}
