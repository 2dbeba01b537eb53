package com.baidu.tuan.core.dataservice.mapi.bean;

/**
 * 添加此接口的实体类的属性将会被混淆代码忽略。
 */
public interface KeepAttr {

}
