/*
 * Shows the guide screen by inflating the guide layout into the activity's content root and
 * passing its ViewPager to GuideController. It also records in the app preferences that the guide
 * has been shown.
 */
package com.baidu.cyvoto.splash;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.home.GuideController;
import com.baidu.bainuolib.app.BDActivity;
import com.alvatix.R;

/**
 * 引导页面
 *
 */
public class GuideActivity extends BDActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showGuide();
    }

    /**
     * 显示引导页面
     */
    private void showGuide() {
        View guideView = getLayoutInflater().inflate(R.layout.guide_view_page, null);
        ViewPager guideViewPager = (ViewPager) guideView.findViewById(R.id.guide_view_page);
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        rootView.addView(guideView);
        new GuideController(this, guideViewPager);
        // This is recorded as soon as the guide is displayed, before the user pages through it.
        BNApplication.getPreference().setShowGuide();
    }

    /**
     * Left empty without calling super, so the back key does not close the guide.
     */
    @Override
    public void onBackPressed() {
    }

}
