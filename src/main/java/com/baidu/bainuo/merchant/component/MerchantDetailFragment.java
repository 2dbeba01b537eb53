/*
 * A hybrid web fragment for the merchant page that replaces the generic title bar with
 * MerchantDetailActionBar. The constructor sets the page URI, built from fixed component
 * parameters. onCreate builds the action bar and routes its back icon to back(). onViewCreated
 * attaches a scroll listener to the web view so that scrolling fades the bar in. getTitleView
 * returns an EmptyTitleView that forwards title, menu and height calls to that bar, so any caller
 * of getTitleView updates the custom bar.
 */
package com.baidu.bainuo.merchant.component;

import android.os.Bundle;
import android.view.View;

import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.view.ActionMenuItem;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;

import java.util.HashMap;
import java.util.Map;

public class MerchantDetailFragment extends BNCompFragment {

    private MerchantDetailActionBar merchantActionBar;

    public MerchantDetailFragment() {
        setUrl(init());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Built in onCreate rather than the constructor because it needs getActivity(), which
        // returns null before the fragment is attached.
        merchantActionBar = new MerchantDetailActionBar(getActivity(), this);
        merchantActionBar.setBackClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView();
    }

    private void initView() {

        HybridView hybridView = this.getHybridView();
        // If the hybrid view or its web view is missing, scrolling never changes the bar's alpha.
        if (hybridView != null && hybridView.getWebView() != null) {
            hybridView.getWebView().setOnScrollListener(scrollListener);
        }
    }

    private ScrollListener scrollListener = new ScrollListener() {

        @Override
        public void onScrollChanged(int l, int t, int oldl, int oldt) {
            // Only the vertical offset t drives the fade.
            merchantActionBar.updateScrollAlpha(t);
        }

        @Override
        public void onOverScrolled(int scrollX, int scrollY, boolean clampedX,
                                   boolean clampedY) {
        }
    };

    private String init() {
        Map<String, String> params = new HashMap<>();
        params.put("compid", "merchant");
        params.put("comppage", "home");

        return ValueUtil.createUri("merchant", params);
    }

    @Override
    public ActionBar2 getTitleView() {
        // Each call returns a new adapter, and calls it does not override fall through to
        // EmptyTitleView's no-ops.
        return new EmptyTitleView() {

            @Override
            public void setTitle(String title) {
                // merchantActionBar is null until onCreate runs, so calls made before then are
                // dropped.
                if (merchantActionBar != null) {
                    merchantActionBar.setTitleText(title);
                }
            }

            @Override
            public void addActioneMenu(ActionMenuItem item) {
                if (merchantActionBar != null) {
                    merchantActionBar.addActionMenu(item);
                }
            }

            @Override
            public int getHeight() {
                int height = 0;
                if (merchantActionBar != null) {
                    height = merchantActionBar.getHeight();
                }
                return height;
            }
        };
    }
}
