/*
 * Tab host that, when voice is enabled, treats selecting tab index 2 as a request to open voice
 * search instead of switching pages. Each launch logs a statistics event, and a 300 ms guard drops
 * repeated taps. Every other index switches tabs normally.
 */
package com.baidu.cyvoto.home;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTabHost;
import android.util.AttributeSet;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.bainuo.search.SearchNavigator;
import com.alvatix.R;

/**
 * 拦截点击动作拉起语音
 */
public class FragmentTabHostSub extends FragmentTabHost {

    /**
     * 是否允许语音搜索
     */
    private boolean voiceEnabled = false;

    /**
     * Time in milliseconds of the last voice launch; it starts at 0, so the first tap always
     * passes the 300 ms check.
     */
    private long lastVoiceTime = 0;

    public FragmentTabHostSub(Context context) {
        super(context);
    }

    public FragmentTabHostSub(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setCurrentTab(final int index) {
        if (voiceEnabled && index == 2) { // 语音按钮，发起语音识别

            // 处理连续点击，可能引起的多次语音弹窗问题
            if (System.currentTimeMillis() - lastVoiceTime > 300) {
                // Taps are measured against this time, so after a launch at 1000 ms a tap at 1200
                // ms is ignored (200 ≤ 300) and one at 1400 ms launches again.
                lastVoiceTime = System.currentTimeMillis();
                // The cast requires this view's context to be a FragmentActivity; any other
                // context throws ClassCastException.
                SearchNavigator.launchSearchByCategory((FragmentActivity) getContext(), null, null, null, "1", null);
                Context context = BNApplication.getInstance();
                String id = context.getString(R.string.search_home_stat_Home_Voice_id);
                String name = context.getString(R.string.search_home_stat_Home_Voice_name);
                BNApplication.getInstance().statisticsService().onEvent(id, name, null, null);
            }
        } else {
            super.setCurrentTab(index);
        }
    }

    /** Tabs whose pages are children of the given fragment (manager is its child fragment manager). */
    public void setup(Fragment fragment, FragmentManager manager, int containerId) {
        setup(fragment.getActivity(), manager, containerId);
    }

    public void setVoiceEnable(boolean enable) {
        this.voiceEnabled = enable;
    }
}
