/*
 * Holds one component's rule inside a service rule. Its value array yields one or two checks, and
 * access is granted only when both pass.
 */
package com.baidu.cyvoto.component.security;

import com.baidu.cyvoto.component.compmanager.repository.Component;

import org.json.JSONArray;

/**
 * 每个Action的权限规则的模型
 */
public class ActionPermissionRule extends PermissionRule {

    private VersionRule firstRule;
    private VersionRule secondRule;

    @Override
    public void parseValue(Object object) throws Exception {
        if(object instanceof JSONArray){
            JSONArray jo = (JSONArray) object;
            int size = jo.length();
            if (size >= 1) {
                //名字以"__"开头时用开关规则，否则用版本规则
                firstRule = this.name.startsWith("__") ? parse(jo.getJSONObject(0), EnabledVersionRule.class) : parse(jo.getJSONObject(0), VersionRule.class);
                // With a single entry, both slots hold the same rule, so check runs it twice. With
                // more than two entries, only the first is used.
                secondRule = firstRule;
            }
            //恰好配了两条时，第二条单独作为版本规则
            if (size == 2) {
                // Example: [{"1.2":1},{"1.3":0}] under "__abc" gives a switch that passes and a
                // rule that denies version "1.3".
                secondRule = parse(jo.getJSONObject(1),VersionRule.class);
            }
        }
    }

    //两条规则都通过才有权限
    @Override
    public boolean check(Component component) {
        // An empty or non-array value leaves firstRule null, which denies access.
        return firstRule != null && firstRule.check(component) && secondRule.check(component);
    }
}
