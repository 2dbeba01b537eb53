/*
 * Bean holding the KingKongItemBean array passed to its constructor, stored by reference with no
 * null or length checks.
 */
package com.baidu.cyvoto.nativehome.homecommunity.kingkong;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 首页King Kong的网络数据
 *
 */
public class KingKongNetBean extends MVPBaseBean {

    public KingKongItemBean[] categories;

    public KingKongNetBean(KingKongItemBean[] categories) {
        this.categories = categories;
    }

}
