package com.baidu.bainuo.aps;

/** The plug-in's default command (the plug-in center row's open button): runs as any command. */
class DefaultCmdListener extends CommonCmdListener {

    DefaultCmdListener(UICallbackImpl callback, String className, String function, String from, String params) {
        super(callback, className, function, from, params);
    }
}
