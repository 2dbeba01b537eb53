/*
 * Bean with a public BannerItem array, left null until something assigns it.
 */
package com.baidu.cyvoto.nativehome.banner;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class BannerBean extends MVPBaseBean{

    public BannerItem[] bannerItems;
}
