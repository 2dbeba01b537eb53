/*
 * Bean holding one public Community object, null until assigned.
 */
package com.baidu.cyvoto.nativehome.community;

import com.baidu.cyvoto.nativehome.internal.MVPBaseBean;

public class CommunityBean extends MVPBaseBean{
    public Community community;
}
