/*
 * Bean carrying an array of Category items; the field stays null until something assigns it.
 */
package com.baidu.cyvoto.nativehome.travel.kingkong;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class KingKongBean extends MVPBaseBean {
    public Category[] categories;
}
