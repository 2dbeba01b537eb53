package com.alvatix.activity;

import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.util.Log;

/**
 * Ends the guide when the user drags further while on the last page.
 */
public class GuideActivity$MyOnPageChangeListener implements OnPageChangeListener {
    public GuideActivity$MyOnPageChangeListener(GuideActivity guideactivity)
    {
        guideActivity = guideactivity;
        guideFinished = false;
    }

    public void onPageScrollStateChanged(int state)
    {
        Log.d("MyOnPageChangeListener", (new StringBuilder("onPageScrollStateChanged state = ")).append(state).toString());
        scrollState = state;
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        Log.d("MyOnPageChangeListener", (new StringBuilder("position = ")).append(position).toString());
        Log.d("MyOnPageChangeListener", (new StringBuilder("positionOffset = ")).append(positionOffset).toString());
        Log.d("MyOnPageChangeListener", (new StringBuilder("positionOffsetPixels = ")).append(positionOffsetPixels).toString());
        // scrollState 1 is ViewPager.SCROLL_STATE_DRAGGING. onPageScrolled fires many times during
        // one drag, so guideFinished makes finishGuide run only once.
        if(position == guideActivity.pages.size() - 1 && scrollState == 1 && !guideFinished)
        {
            GuideActivity.finishGuide(guideActivity);
            guideFinished = true;
        }
    }

    public void onPageSelected(int position)
    {
        Log.d("MyOnPageChangeListener", (new StringBuilder("onPageSelected position = ")).append(position).toString());
    }

    final GuideActivity guideActivity;
    boolean guideFinished;
    int scrollState;
}
