/*
 * Holds the environment BNEnvConfig starts from; it is package-private and fixed at ONLINE.
 */
package com.baidu.cyvoto.common;

/**
 * 环境默认配置。
 */
public final class BNEnvDefault {
    static final BNEnvType defaultType = BNEnvType.ONLINE;

    private BNEnvDefault() {
    }
}
