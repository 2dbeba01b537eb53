package com.baidu.cyvoto.common;

/**
 * 防止 DAO 类被混淆的标记接口。
 */
public interface KeepDao {
}
