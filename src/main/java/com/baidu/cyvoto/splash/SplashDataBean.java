/*
 * Serializable bundle of config beans: splash page, a promotion array, deprecated tab icons, home
 * top info, popup, floating window and skin, each held as its own bean.
 */
package com.baidu.cyvoto.splash;

import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.home.model.TopInfoBean;

import java.io.Serializable;

public class SplashDataBean implements KeepAttr, Serializable {
    public SplashInfoBean splashInfo; //启动页配置
    public PromotionBean[] promotion; //拉新配置
    @Deprecated
    public HomeTabIconInfoBean iconInfo; //tab配置
    public TopInfoBean topInfo; //首页巢状信息
    public PopInfoBean popInfo; //首页弹窗信息
    public SuspendInfoBean suspendInfo; //首页悬浮窗信息
    public SkinInfoBean skinInfo; //皮肤信息


}
