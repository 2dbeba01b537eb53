/*
 * Bean holding an AdvsItem array, which is null until assigned.
 */
package com.baidu.cyvoto.nativehome.advertise;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class AdvsBean extends MVPBaseBean {
    public AdvsItem[] advsItems;
}
