/*
 * Pairs a downloaded PromotionBean with the directory its archive was unpacked into, as saved in
 * preferences for each promotion id.
 */
package com.baidu.cyvoto.splash.promotion;

import android.support.annotation.NonNull;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.splash.PromotionBean;

import java.io.Serializable;

/**
 * 本地运营配置信息
 */
public class LocalPromotion implements KeepAttr, Serializable {
    /**
     * This bean's start and end times decide Config.isActive and Config.isExpired.
     */
    @NonNull
    private PromotionBean promotion;
    private String dirPath;

    public LocalPromotion(@NonNull PromotionBean promotion, String dirPath) {
        this.promotion = promotion;
        this.dirPath = dirPath;
    }

    public PromotionBean getBean() {
        return promotion;
    }

}
