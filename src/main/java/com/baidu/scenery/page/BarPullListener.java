/*
 * Slides RouteFragment's floating locate button with the bottom bar's pull: offset vertically by
 * delta on pull-up and reset to zero otherwise, animated over the reported duration.
 */
package com.baidu.scenery.page;

import com.baidu.scenery.tts.PullProgressListener;
import com.baidu.scenery.util.SceneryLog;

class BarPullListener implements PullProgressListener {
    final RouteFragment fragment;

    BarPullListener(final RouteFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPullProgress(boolean pullUp, int delta, long duration) {
        SceneryLog.debug(duration + "onBarPull " + pullUp + " -  " + delta);
        fragment.floatingButton.animate().translationY(pullUp ? delta : 0).setDuration(duration);
    }
}
