package com.baidu.ultranet.utils;

/**
 * 被proguard保留下来
 */
public interface NoProguard {
}
