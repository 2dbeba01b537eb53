/*
 * Carries a notification name and optional arguments; the name-only constructor leaves args null.
 */
package com.baidu.cyvoto.home.view;

public class Notification2 {

	public String name;

    public Object[] args;

    public Notification2(String name) {
        this.name = name;
    }

    public Notification2(String name, Object ... objects) {
        this.name = name;
        this.args = objects;
    }
}
