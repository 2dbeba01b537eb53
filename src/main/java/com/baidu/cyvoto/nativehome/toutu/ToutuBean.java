package com.baidu.cyvoto.nativehome.toutu;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * 头屠数据
 */
public class ToutuBean extends MVPBaseBean {
}
