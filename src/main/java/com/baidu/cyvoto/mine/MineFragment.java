/*
 * Hosts the user-center hybrid component page and overlays a native title header on it. The
 * component URI is set in an instance initializer, before any lifecycle call. The header is built
 * lazily in the first onResume and added to the content as a top bar as tall as the action bar
 * plus the status bar. It is then fed the web view's vertical scroll offset. Later resumes
 * re-register the header's red-point listener and set up the action bar, visibility hints replay
 * onResume and onPause while the fragment is resumed, and onDestroy unregisters and destroys the
 * header.
 */
package com.baidu.cyvoto.mine;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class MineFragment extends BNCompFragment {

    private MineTitleController headerCtrl;

    {
        setUrl(getMineUrl());
    }

    @Override
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.mine_main_comp_fragment, null);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Visibility changes of the resumed page drive onResume and onPause, so the header is
        // refreshed when the page becomes visible; before that its own onResume sets it up.
        if (!isResumed()) {
            return;
        }
        if (isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }

    /**
     * Creates a new header controller on each call; its bar view is attached only when the content
     * is a FrameLayout, but scroll binding and notify callbacks are set up either way.
     */
    public void setupContent(View content) {
        headerCtrl = new MineTitleController((AppCompatActivity)getActivity());
        if (content instanceof FrameLayout) {
            FrameLayout container = (FrameLayout) content;
            int height = NativeHomeUtils.getActionBarHeight((AppCompatActivity) getActivity())
                    + UiUtil.getStatusBarHeight(getActivity());
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height);
            container.addView(headerCtrl.getActionBarView(), params);
        }
        bindScrollListener();

        headerCtrl.registerNotifyCallbacks();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Released with the fragment: the header sits in the root view that BNCompFragment keeps
        // for the fragment's next view.
        if (headerCtrl != null) {
            headerCtrl.unregisterNotifyCallbacks();
            headerCtrl.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // headerCtrl is null only until the first setupContent, so the first resume builds the
        // header and later resumes only refresh it.
        if (headerCtrl == null) {
            // header 尚未创建时，先在这里执行 setupContent
            setupContent(getContentView());
        } else {
            headerCtrl.registerRedPointListener();
            NativeHomeUtils.setupActionBar((AppCompatActivity) getActivity());
        }
    }

    public static String getMineUrl() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("compid", "user_center");
        params.put("comppage", "user-center");
        return ValueUtil.createUri("minecomponent", params);
    }

    @Override
    public ActionBar2 getTitleView() {
        return null;
    }

    @Override
    public View getContentView() {
        return getView();
    }


    private void bindScrollListener() {
        HybridView hybridView = getHybridView();
        // Does nothing while there is no hybrid view.
        if (hybridView != null) {
            hybridView.getWebView().setOnScrollListener(new ScrollListener() {

                @Override
                public void onScrollChanged(int l, int t, int oldl, int oldt) {
                    if (headerCtrl != null) {
                        headerCtrl.onScrolled(t);
                    }
                }

                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
                    // no need to handle ..
                }
            });

            // Pushes the current offset at once, so a web view that is already scrolled puts the
            // header in the matching state without waiting for the next scroll.
            if (headerCtrl != null) {
                int scrollY = hybridView.getWebView().getScrollY();
                headerCtrl.onScrolled(scrollY);
            }
        }
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

}
