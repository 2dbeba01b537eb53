/*
 * Holds the tips event handler that subclasses pass to the views they build; it stays null until
 * setTipsViewEventHandler is called.
 */
package com.baidu.cyvoto.view.ptr.impl;

import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;

public abstract class EventTipsViewContainer implements TipsViewContainer {

    protected TipViewBuilder.TipsViewEventHandler eventHandler;

    public void setTipsViewEventHandler(TipViewBuilder.TipsViewEventHandler eventHandler) {
        this.eventHandler = eventHandler;
    }
}
