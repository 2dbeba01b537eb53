package com.baidu.searchbox.aps.center.activator;

/** What shows while a plug-in that TargetActivatorProxy runs by intent loads. */
class RunAfterLoadCallback extends LoadTargetCallback {
}
