/*
 * Fading state between shown and hidden. Every scroll event recomputes the bar's upward offset and
 * three alpha values from the scroll y, whichever way the user scrolls. Once y reaches
 * searchBoxTranslateY, control moves to ActionBarHiddenState.
 */
package com.baidu.cyvoto.nativehome.travel.actionbar;

import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarScrollState;
import com.baidu.bainuo.nativehome.travel.actionbar.ActionBarViewImpl;

/**
 * ActionBar scroll away state.
 * <P>
 */
public class ScrollFadeOutState extends ActionBarScrollState {

    /**
     * Clamps y to the range 0 to searchBoxTranslateY and maps it to an offset and three alphas.
     * With searchBoxTranslateY 100 and y 50: offset is -50, the ratio is 0.5, the background alpha
     * is 0.25, the line alpha is min(0.3, 0.083) = 0.083 and the upper layout alpha is 0.5. At y
     * 100 these become -100, 0.5, 0.167 and 0. A negative y gives offset 0 and full upper alpha.
     */
    private void updateScrollFadeOut(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        float offset = -Math.min(container.searchBoxTranslateY,
                Math.max(0, dataBean.y));
        float alphaBackground = Math.max(0.0f, Math.min(1.0f,
                Math.abs(offset / container.searchBoxTranslateY) / 2));
        float alphaBgLine = Math.max(0.0f, Math.min(0.3f,
                Math.abs(offset / container.searchBoxTranslateY) / 6));
        float alphaUprLayout = Math.max(0.0f, Math.min(1.0f, 1 - Math.abs(offset / container.searchBoxTranslateY)));

        container.actionBarLayout.setTranslationY(offset);
        container.actionBarBg.setAlpha(alphaBackground);
        container.bgLine.setAlpha(alphaBgLine);
        container.upperLayout.setAlpha(alphaUprLayout);
    }

    @Override
    protected void onScrollDown(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        updateScrollFadeOut(container, dataBean);

        // The threshold is inclusive, so y exactly equal to searchBoxTranslateY already hides the
        // bar, after the final frame has been applied above.
        if (dataBean.y >= container.searchBoxTranslateY) {
            switchState(container, new ActionBarHiddenState(), dataBean);
        }
    }

    @Override
    protected void onScrollUp(ActionBarViewImpl container, ActionBarMessageEvent.DataBean dataBean) {
        updateScrollFadeOut(container, dataBean);
        // check if it is transitioning to other state
        if (dataBean.y >= container.searchBoxTranslateY) {
            switchState(container, new ActionBarHiddenState(), dataBean);
        }
    }
}
