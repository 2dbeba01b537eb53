/*
 * Response bean for the demo page: the base bean's fields plus a data block holding a head image
 * URL and a nickname.
 */
package com.baidu.cyvoto.nativehome.demo;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

import java.io.Serializable;

public class DemoBean extends MVPBaseBean {

    public PortraitData data;


    public static class PortraitData implements KeepAttr, Serializable {
        public String headurl;
        public String nickname;
    }
}
