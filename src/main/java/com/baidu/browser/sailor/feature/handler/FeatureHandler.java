package com.baidu.browser.sailor.feature.handler;

/**
 * Feature Handler
 */
public interface FeatureHandler {

    /**
     * <p>
     * 获取处理码
     * </p>
     */
    int getCode();

    /**
     * 释放资源
     */
    void release();

}
