/*
 * Expanded action-bar state. Entering plays the expand animation. Any scroll, up or down, moves to
 * ScrollFadeOutState, which then drives the bar's offset and transparency from the scroll
 * position.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarScrollState;
import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarViewImpl;

/**
 * ActionBar shown state.
 * <P>
 */
class ActionBarShownState extends ActionBarScrollState {

    /**
     * Casts the untyped container; passing anything other than an ActionBarViewImpl throws
     * ClassCastException.
     */
    @Override
    public void enter(Object container) {
        onEnter((ActionBarViewImpl) container);
    }

    @Override
    public void onEnter(ActionBarViewImpl container) {
        container.animateExpand(null);
    }

    @Override
    protected void onScrollDown(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        switchState(container, new ScrollFadeOutState(), dataBean);
    }

    @Override
    protected void onScrollUp(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        switchState(container, new ScrollFadeOutState(), dataBean);
    }
}
