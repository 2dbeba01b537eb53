/*
 * Bean with an int id defaulting to 0 and a String msg starting null.
 */
package com.baidu.cyvoto.nativehome.demo.self;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

/**
 * MVP demo
 */
public class DemoSelfBean extends MVPBaseBean {
    public int id;
    public String msg;
}
