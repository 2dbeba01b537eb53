package com.baidu.cyvoto.common;

/**
 * 防止反射调用的方法被混淆的标记接口。
 */
public interface KeepMethod {
}
