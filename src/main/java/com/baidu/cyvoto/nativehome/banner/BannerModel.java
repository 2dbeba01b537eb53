/*
 * Names BannerBean as the bean class of this remote model, the type BannerPresenterImpl receives.
 */
package com.baidu.cyvoto.nativehome.banner;

import com.baidu.cyvoto.nativehome.internal.MVPRemoteModel;

/**
 * model of Banner.
 *
 */
public class BannerModel extends MVPRemoteModel<BannerBean> {

    @Override
    public Class<BannerBean> getBeanClass() {
        return BannerBean.class;
    }
}
