/*
 * Plain holder for one route: the host it answers to, an optional fragment class, the activity
 * class that opens it, and an enabled flag.
 */
package com.baidu.cyvoto.component.context.route.model;

public class Route {
    public String host;
    public Class<?> fragmentClass;
    public Class<?> activity;
    public boolean enabled;

    public Route(String host, Class<?> fragmentClass, 
            Class<?> activity, boolean enabled) {
        this.host = host;
        this.fragmentClass = fragmentClass;
        this.activity = activity;
        this.enabled = enabled;
    }
}
