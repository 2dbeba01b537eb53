/*
 * Keeps an in-memory map from component id to Component, created on the first valid put. Lookups
 * and removals return null before that, or for an empty id.
 */
package com.baidu.cyvoto.component.compmanager;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.baidu.cyvoto.component.compmanager.repository.Component;

import java.util.Map;

/**
 * 组件注册表
 *
 */
class ComponentRegistry {
    private Map<String, Component> components;

    ComponentRegistry() {
    }

    public boolean contains(String compId) {
        return components == null ? false : components.containsKey(compId);
    }

    // 注册指定组件
    public void put(Component comp) {
        // Components with a null or empty id are skipped; a second put with the same id replaces
        // the first.
        if (comp != null && !TextUtils.isEmpty(comp.getID())) {
            if (components == null) {
                components = new ArrayMap();
            }
            components.put(comp.getID(), comp);
        }
    }

    public Component get(String compId) {
        return TextUtils.isEmpty(compId) || components == null ? null : components.get(compId);
    }

    public Component remove(String compId) {
        return TextUtils.isEmpty(compId) || components == null ? null : components.remove(compId);
    }

    public void removeAll() {
        if (components != null) {
            components.clear();
        }
    }
}
