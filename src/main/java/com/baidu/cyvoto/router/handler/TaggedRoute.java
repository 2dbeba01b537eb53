/*
 * Route base that holds a tag supplied to the constructor for getTag, leaving start to subclasses.
 */
package com.baidu.cyvoto.router.handler;

import com.baidu.cyvoto.router.Route;

/**
 * 提供了tag对象管理的Route
 */
public abstract class TaggedRoute implements Route {

    protected Object tag;

    public TaggedRoute(Object tag) {
        this.tag = tag;
    }

    @Override
    public Object getTag() {
        return tag;
    }
}
