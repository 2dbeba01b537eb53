package com.baidu.cyvoto.common;

/**
 * 防止代码被混淆的标记接口。
 */
public interface KeepAttr {
}
