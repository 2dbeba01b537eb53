/*
 * Bean holding an array of Background entries, null until assigned.
 */
package com.baidu.cyvoto.nativehome.travel.toutu;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 头图
 */
public class ToutuBean extends MVPBaseBean {

    public Background[] backgrounds;
}
