/*
 * A service's rule. Its value is an array of one-key objects, each parsed into an
 * ActionPermissionRule keyed by component ID or ID prefix, and check picks the one matching the
 * calling component.
 */
package com.baidu.cyvoto.component.security;

import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.compmanager.repository.Component;

import java.util.Map;

import org.json.JSONArray;

/**
 * 每个Service的权限规则 赋权规则对象 包括规则，对应的所有Action的规则
 */
public class ServicePermissionRule extends PermissionRule {

    //按组件ID（或ID前缀）配置的规则，没有配置的采用默认规则
    Map<String,ActionPermissionRule> rules = new ArrayMap<String,ActionPermissionRule>();

    @Override
    public void parseValue(Object object) throws Exception {
        if (object instanceof JSONArray) {
            JSONArray jo = (JSONArray) object;
            for (int i = 0, size = jo.length(); i < size; i++) {
                ActionPermissionRule rule = parse(jo.getJSONObject(i),ActionPermissionRule.class);
                if (rule != null) {
                    rules.put(rule.name,rule);
                }
            }
        }
    }

    //覆写父类的check方法，先判断有没有特有的规则，没有的话采用默认规则
    @Override
    public boolean check(Component component) throws VersionNotFoundException {
        // Component must be non-null; PermissionManager routes a null component to its default
        // first.
        String version = component.getID();
        ActionPermissionRule rule = null;
        //ID以"__"开头的组件，按前缀匹配规则
        if(version.startsWith("__")){
            // Takes the first key in map iteration order that prefixes the ID, so overlapping
            // prefixes depend on that order.
            for (String key : rules.keySet()) {
                if (version.startsWith(key)) {
                    rule = rules.get(key);
                    break;
                }
            }

            if(rule == null && rules.containsKey("__url.default")){
                rule = rules.get("__url.default");
            }

            //如果没取到默认规则，且是敏感操作，则也不让使用
            if(rule == null && (this.name.equals("getAccount") || this.name.equals("getMobile"))){
                return false;
            }

        } else{
            //其他组件按ID取得特定规则
            rule = rules.get(version);

        }
        //取特殊规则，如果没配置则用默认规则
        return rule != null ? rule.check(component) : super.check(component);
    }
}
