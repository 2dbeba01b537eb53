/*
 * Collapsed action-bar state. Entering plays the shrink animation. A scroll in either direction
 * hands control to ScrollTransitionState with the same scroll data.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarScrollState;
import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarViewImpl;

class ActionBarHiddenState extends ActionBarScrollState {

    /**
     * Casts the untyped container, so anything other than an ActionBarViewImpl throws
     * ClassCastException.
     */
    @Override
    public void enter(Object container) {
        onEnter((ActionBarViewImpl) container);
    }

    @Override
    public void onEnter(ActionBarViewImpl container) {
        container.animateShrink(null);
    }

    @Override
    protected void onScrollDown(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        switchState(container, new ScrollTransitionState(), dataBean);
    }

    @Override
    protected void onScrollUp(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        switchState(container, new ScrollTransitionState(), dataBean);
    }

}
