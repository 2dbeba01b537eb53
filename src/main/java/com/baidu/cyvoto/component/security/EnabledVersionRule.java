/*
 * A switch rule that ignores the component's version and allows access only when the parsed state
 * is exactly 1.
 */
package com.baidu.cyvoto.component.security;

import com.baidu.cyvoto.component.compmanager.repository.Component;

/**
 * Action权限的版本验证规则,这个只给远程组件做用,做开关用
 */
public class EnabledVersionRule extends VersionRule {

    public EnabledVersionRule() {
    }

    //远程组件判断是否有权限
    @Override
    public boolean check(Component component) {
        return state == 1;
    }

}
