package com.baidu.cyvoto.component.provider.ui;

import com.baidu.cyvoto.component.provider.Action;

/**
 * 搜索框特性基础类对象
 *
 */
public abstract class BaseSearchProvider extends Action {
}
