/*
 * Holds the display label of one non-system installed app, as filled in by
 * DeviceUtil.getInstalledApps.
 */
package com.baidu.cyvoto.component.env;

import com.baidu.tuan.core.dataservice.mapi.bean.KeepAttr;

public class ApkInfo2 implements KeepAttr {
    public String n;

    public ApkInfo2(String n) {
        this.n = n;
    }

}
