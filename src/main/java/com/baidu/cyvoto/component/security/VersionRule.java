/*
 * Denies one exact version: name holds the version string, and state says whether that version is
 * allowed.
 */
package com.baidu.cyvoto.component.security;

import com.baidu.cyvoto.component.compmanager.repository.Component;

/**
 * Action权限的版本验证规则
 */
public class VersionRule extends PermissionRule {

    //权限值，0是不允许使用
    protected int state;

    public VersionRule() {
    }

    //拿到权限的状态
    @Override
    public void parseValue(Object object) throws Exception {
        // A value that is not an integer throws NumberFormatException, which makes parse fail.
        this.state =  Integer.parseInt(String.valueOf(object));
    }

    //组件版本与规则名字相同且状态为0时不允许
    @Override
    public boolean check(Component component) {
        String version = component.getVersion();
        // Example: name "2.1" with state 0 denies "2.1" but allows "2.2"; any nonzero state
        // allows.
        return !(name.equals(version) && state == 0);
    }
}
