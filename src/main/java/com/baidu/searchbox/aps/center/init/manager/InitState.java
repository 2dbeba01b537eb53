package com.baidu.searchbox.aps.center.init.manager;

/**
 * Used both per package in mStateMap and for the manager-wide mState.
 */
enum InitState {
    // 表明这个插件没有尝试初始化
    NONE,
    // 表明这个插件正在尝试初始化
    INITING,
    // 初始化结束了
    INITED
}
