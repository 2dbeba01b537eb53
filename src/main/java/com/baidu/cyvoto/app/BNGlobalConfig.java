/*
 * Holds process-wide boolean flags in one eagerly created instance. Any code may read or write the
 * public fields directly, and resetGlobalValue returns all five to false.
 */
package com.baidu.cyvoto.app;

public class BNGlobalConfig {

    private static BNGlobalConfig mInstance = new BNGlobalConfig();

    public static BNGlobalConfig getInstance() {
        return mInstance;
    }

    public boolean homeCreateHasActivityCover = false; // 是否有Activity类型封面
    public boolean homeFocus = false; // 记录首页是否拥有焦点
    public boolean supportCover = false; // 是否支持封面
    public boolean supportSplash = false; // 是否支持splash
    public boolean homeDownBefore = false;

    /**
     * 恢复全局参数
     */
    public void resetGlobalValue() {
        homeCreateHasActivityCover = false;
        homeFocus = false;
        supportCover = false;
        supportSplash = false;
        homeDownBefore = false;
    }
}
