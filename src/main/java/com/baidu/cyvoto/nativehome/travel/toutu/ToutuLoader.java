/*
 * Remote model that has the base loader parse responses into ToutuBean.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

public class ToutuLoader extends MVPRemoteModel<ToutuBean> {
    @Override
    public Class getBeanClass() {
        return ToutuBean.class;
    }
}
