/*
 * Bean holding an integer id and a message string on top of MVPBaseBean.
 */
package com.baidu.cyvoto.nativehome.travel.demo.self;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class DemoSelfBean extends MVPBaseBean {

    public int id;
    public String msg;

}
