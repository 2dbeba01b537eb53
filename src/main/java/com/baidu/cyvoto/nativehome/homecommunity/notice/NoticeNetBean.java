/*
 * Bean that wraps one Notice object, set by the constructor and left public for later replacement.
 */
package com.baidu.cyvoto.nativehome.homecommunity.notice;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 公告的封装类
 *
 */
public class NoticeNetBean extends MVPBaseBean {

    public Notice bulletin;

    public NoticeNetBean(Notice bulletin) {
        this.bulletin = bulletin;
    }
}
