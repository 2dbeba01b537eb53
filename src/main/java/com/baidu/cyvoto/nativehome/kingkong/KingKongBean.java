/*
 * Bean holding a public Category array that stays null until set.
 */
package com.baidu.cyvoto.nativehome.kingkong;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class KingKongBean extends MVPBaseBean {
    public Category[] categories;
}
