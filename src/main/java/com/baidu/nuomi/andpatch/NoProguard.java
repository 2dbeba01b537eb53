package com.baidu.nuomi.andpatch;

/**
 * 禁止混淆标记接口
 */
public interface NoProguard {
}
