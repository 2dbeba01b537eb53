/*
 * Binds the action name "addLog" to LogEventAction through the inherited registerActionClass call.
 */
package com.baidu.cyvoto.component.provider.statistics;

import com.baidu.cyvoto.component.provider.ActionManager;

/**
 * 注册统计日志相关的action
 */
public class AddLogProvider extends ActionManager {

    public AddLogProvider() {
        registerActionClass("addLog", LogEventAction.class);
    }
}
