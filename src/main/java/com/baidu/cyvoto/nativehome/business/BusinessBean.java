/*
 * Bean wrapping a public Business array that starts out null.
 */
package com.baidu.cyvoto.nativehome.business;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class BusinessBean extends MVPBaseBean{
    public Business[] businesses;
}
