/*
 * Keeps components in a map keyed by their id, for subclasses to build on. The map is created on
 * the first store, so before that every lookup finds nothing and removal does nothing. Storing a
 * component whose id is already present replaces the earlier one.
 */
package com.baidu.cyvoto.component.compmanager.repository;

import android.support.v4.util.ArrayMap;

import com.baidu.cyvoto.component.compmanager.ComponentRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public abstract class BaseComponentRepository implements ComponentRepository{
    private Map<String, Component> components;

    protected Component getComponent(String id){
        return components == null ? null : components.get(id);
    }

    /**
     * Returns a new list of the stored components, or null rather than an empty list when none are
     * stored.
     */
    protected List<Component> getAllComponents(){
        List<Component> result = null;
        if (components != null && !components.isEmpty()){
            result = new ArrayList<Component>(components.size());
            for (Component component : components.values()) {
                result.add(component);
            }
        }
        return result;
    }

    protected void putComponent(Component component){
        if (component != null){
            if (components == null){
                // ArrayMap keeps a small map compact; it is created lazily so a repository that
                // stores nothing allocates nothing.
                components = new ArrayMap<String, Component>();
            }
            // Keyed by getID(), so a later component with the same id overwrites the earlier
            // entry.
            components.put(component.getID(), component);
        }
    }

    protected void putComponents(List<Component> list){
        if (list != null && !list.isEmpty()){
            for (Component component : list) {
                putComponent(component);
            }
        }
    }

    protected void removeById(String componentId) {
        if (components != null) {
            components.remove(componentId);
        }
    }
}
