package com.baidu.browser.sailor.feature.appswitch;

import android.app.Activity;

/**
 * 拉端监听
 */
public interface AppLaunchListener {

    /**
     * 拉起应用
     *
     * @param activity 当前Activity
     * @param key      拉起使用的key
     */
    void openApp(Activity activity, String key);

}
