/*
 * Intermediate state reached from the hidden and visible states. Each scroll keeps the bar pushed
 * up, hides its upper layout and sets the background alpha from the distance to
 * searchBoxTranslateY. It then checks two exits: moving back near the top leads to
 * ActionBarShownState, and reaching the like list leads to ActionBarVisibleState.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarScrollState;
import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarViewImpl;

/**
 * ActionBar scroll transition state.
 * <P>
 */
class ScrollTransitionState extends ActionBarScrollState {

    /**
     * The upward shift is capped at searchBoxTranslateY. Background alpha starts at 0.5 and rises
     * with distance from the threshold. With searchBoxTranslateY 100, y 150 gives 0.75, and y 250
     * gives 1.25, which is clamped to 1.
     */
    private void updateScrollTransition(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        float transitionTraY = Math.max(-container.searchBoxTranslateY,
                -dataBean.y);
        float alphaBackground = Math.max(0.0f, Math.min(1.0f,
                0.5f + Math.abs((dataBean.y - container.searchBoxTranslateY) / container.searchBoxTranslateY) / 2));

        container.actionBarLayout.setTranslationY(transitionTraY);
        container.actionBarBg.setAlpha(alphaBackground);
        container.bgLine.setAlpha(0.3f);
        container.upperLayout.setAlpha(0.0f);
    }

    @Override
    protected void onScrollDown(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        updateScrollTransition(container, dataBean);
        // Returning to shown needs y below searchBoxTranslateY minus 5, while ScrollFadeOutState
        // hides at or above the threshold, so a y of 97 stays here instead of flipping between
        // states. The like-list check still runs afterwards, so one event can switch twice, ending
        // in the visible state.
        if (dataBean.y < container.searchBoxTranslateY - 5) {
            switchState(container, new ActionBarShownState(), dataBean);
        }
        if (container.isLikeListReached(dataBean)) {
            switchState(container, new ActionBarVisibleState(), dataBean);
        }
    }

    @Override
    protected void onScrollUp(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        updateScrollTransition(container, dataBean);
        if (dataBean.y < container.searchBoxTranslateY - 5) {
            switchState(container, new ActionBarShownState(), dataBean);
        }
        if (container.isLikeListReached(dataBean)) {
            switchState(container, new ActionBarVisibleState(), dataBean);
        }
    }
}
