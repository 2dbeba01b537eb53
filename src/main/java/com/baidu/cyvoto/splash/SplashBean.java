/*
 * Network response whose data field carries the SplashDataBean configuration.
 */
package com.baidu.cyvoto.splash;

import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;

public class SplashBean extends BaseNetBean {
    private static final long serialVersionUID = 1L;
    public SplashDataBean data;
}
