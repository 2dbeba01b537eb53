/*
 * Serializable record of one promotion's id, download URL, md5, bar type and time window.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.tuan.core.util.DateUtil;

import java.io.Serializable;

public class PromotionBean implements KeepAttr, Serializable {
    public String id;

    public String downloadUrl;

    public String md5;

    public String barType;

    public long startTime;

    public long endTime;

    public boolean isExpired() {
        // The comparison is strict, so at exactly endTime the promotion is not yet expired.
        return DateUtil.serverTimeSecs() > endTime;
    }
}
