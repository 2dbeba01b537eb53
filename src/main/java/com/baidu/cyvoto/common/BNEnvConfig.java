/*
 * Gives one shared object that turns the fixed environment from BNEnvDefault into server addresses
 * for business calls, nop calls and updates. The constructor derives a nop environment from the
 * business one once, and the getters then read both enums. The choice between https and http is
 * made anew on each call through HttpsUsageController, so successive calls can return different
 * schemes.
 */
package com.baidu.cyvoto.common;

import com.baidu.cyvoto.common.nop.NopEnvType;
import com.baidu.bainuo.common.request.https.HttpsUsageController;

/**
 * 环境相关配置处理。
 */
public final class BNEnvConfig {

    private final BNEnvType type = BNEnvDefault.defaultType;
    private final NopEnvType nopType;
    private static BNEnvConfig instance;

    /**
     * Only ONLINE, QA and RD map to the nop environment of the same name; SANDBOX uses QA, while
     * PREVIEW and any other type, such as BETA, fall to ONLINE.
     */
    private BNEnvConfig() {
        switch (type) {
        case ONLINE:
            nopType = NopEnvType.ONLINE;
            break;
        case QA:
            nopType = NopEnvType.QA;
            break;
        case RD:
            nopType = NopEnvType.RD;
            break;
        case SANDBOX:
            nopType = NopEnvType.QA;
            break;
        case PREVIEW:
            nopType = NopEnvType.ONLINE;
            break;
        default:
            nopType = NopEnvType.ONLINE;
            break;
        }
    }

    /**
     * 获取 BNEnvConfig 单例，首次调用时初始化。
     */
    public synchronized static BNEnvConfig getInstance() {
        // The method lock makes the null check and the creation one step, so callers racing on
        // first use still share one instance.
        if (null == instance) {
            instance = new BNEnvConfig();
        }
        return instance;
    }

    /**
     * 获取当前环境类型
     */
    public final BNEnvType getType() {
        return type;
    }

    /**
     * 是否启用 log
     */
    public final boolean getEnableLog() {
        return type.getEnableLog();
    }

    /**
     * 获取业务接口的服务器地址
     */
    public final String getBaseUrl() {
        return HttpsUsageController.shouldUseHttps() ? type.getHttpsBaseUrl() : type.getBaseUrl();
    }

    /**
     * 获取业务接口的服务器地址, 强制使用https
     */
    public final String getHttpsBaseUrl(){
        return type.getHttpsBaseUrl();
    }

    /**
     * 获取业务接口的服务器地址，强制使用http
     */
    public final String getHttpBaseUrl(){
        return type.getBaseUrl();
    }

    /**
     * 获取nop接口的服务器地址
     */
    public final String getNopBaseUrl() {
        return HttpsUsageController.shouldUseHttps() ? nopType.getHttpsBaseUrl() : nopType.getBaseUrl();
    }

    /**
     * 获取nop接口的服务地址HOST
     */
    public final String getNopHost(){
        return nopType.getHost();
    }

    /**
     * 获取自动更新的服务器地址
     */
    public final String getUpdateUrl() {
        // Every BNEnvType constant is built with a null update URL, so this returns null whatever
        // the type.
        return type.getUpdateUrl();
    }
}
