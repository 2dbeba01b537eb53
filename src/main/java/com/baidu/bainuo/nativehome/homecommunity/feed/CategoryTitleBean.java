/*
 * Fieldless item that CategoryTitleBinder casts each title-row entry to.
 */
package com.baidu.bainuo.nativehome.homecommunity.feed;

/**
 * 频道标题栏
 */
public class CategoryTitleBean {

    public CategoryTitleBean() {

    }
}
