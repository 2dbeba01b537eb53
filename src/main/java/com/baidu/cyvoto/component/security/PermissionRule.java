/*
 * Base rule. parse builds a subclass instance from a one-key JSON object, keeps the key as name
 * and hands the value to the subclass's parseValue; check allows by default.
 */
package com.baidu.cyvoto.component.security;

import com.baidu.cyvoto.component.compmanager.repository.Component;

import java.util.Iterator;

import org.json.JSONObject;

/**
 * 权限规则解析的父类,后面由 ServicePermissionRule，ActionPermissionRule，VersionRule分别继承他来个性化规则
 */
public class PermissionRule {
    //规则的名字
    protected String name;

    /**
     * 解析规则数据, 根据规则数据 生成 权限规则对象；
     * 取数据的第一个键作为规则名字，对应的值交给 parseValue 解析
     */
    public static <T extends PermissionRule> T parse(JSONObject jo, Class<T> T) throws Exception {
        PermissionRule rule = null;

        if (null == jo) {
            // A null object, or one with no keys, yields null, which callers skip.
            return (T) rule;
        }

        //获取数据中关键字对应的值
        Iterator<String> iterable = jo.keys();
        if (!iterable.hasNext()) {
            return (T) rule;
        }
        // Only the first key returned by keys() is used; any further keys are ignored.
        String serviceName = iterable.next();
        // newInstance needs a public no-argument constructor in each subclass. Exceptions from
        // parseValue propagate to the caller.
        rule = T.newInstance();
        rule.name = serviceName;
        rule.parseValue(jo.get(serviceName));
        return (T) rule;
    }

    /**
     * 解析规则值得数据
     */
    public void parseValue(Object object) throws Exception {
    }

    //判断传参的是否符合已知的规则
    public boolean check(Component component) throws VersionNotFoundException {
        return true;
    }
}
