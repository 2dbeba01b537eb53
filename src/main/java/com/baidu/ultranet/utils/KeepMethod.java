package com.baidu.ultranet.utils;

/**
 * 被proguard保留下来的方法
 */
public interface KeepMethod {
}
