/*
 * Serializable button entry holding display text, an int external value and a jump link.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;

import java.io.Serializable;

public class SplashButtonInfoBean implements KeepAttr, Serializable {
    public String externalText;
    public int external;
    public String jumpLink;
}
