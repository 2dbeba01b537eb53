/*
 * Bean built around the BannerItemBean array passed to its constructor; the array reference is
 * stored without copying or null checks.
 */
package com.baidu.cyvoto.nativehome.homecommunity.banner;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 首页Banner的网络数据
 *
 */
public class BannerNetBean extends MVPBaseBean {

    public BannerItemBean[] bannerItemBeans;

    public BannerNetBean(BannerItemBean[] bannerItemBeans) {
        this.bannerItemBeans = bannerItemBeans;
    }

}
