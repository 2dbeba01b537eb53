/*
 * Idle or running flag, used for the whole chain and for each package.
 */
package com.baidu.searchbox.aps.center.init.manager;

enum SilentInstallState {
    // 尚未触发安装
    NONE,
    // 逐个组更新操作正在进行中
    RUNNING
}
