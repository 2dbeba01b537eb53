/*
 * Hosts a web component page given by URL and lays a MineTitleController header over its content,
 * updating that header from the web view's scroll offset. The URL travels in the "_data" argument:
 * newInstance writes it, onCreate reads it, and navigateTo updates it and reloads the hybrid view
 * when one is attached. The header is built in onViewCreated, where its callbacks are registered,
 * and it is released in onDestroyView.
 */
package com.baidu.bainuo.nativehome.homecommunity;

import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.component.context.HybridView;
import com.baidu.cyvoto.component.context.view.ActionBar2;
import com.baidu.cyvoto.component.context.webcore.ScrollListener;
import com.baidu.cyvoto.mine.MineTitleController;
import com.alvatix.R;

/**
 * Hybrid page with a MineTitleController overlaid on its content. It offers no component title view,
 * because getTitleView returns null.
 */
public class CommunityMineFragment extends BNCompFragment {

    private MineTitleController communityHeader;

    public static CommunityMineFragment newInstance(String url) {
        CommunityMineFragment fragment = new CommunityMineFragment();
        Bundle bundle = new Bundle();
        // onCreate and navigateTo read and write this same "_data" key.
        bundle.putString("_data", url);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateCompView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.community_mine_fragment, null);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            String _url = getArguments().getString("_data");
            if (_url != null) {
                // Both the parsed uri and the url string come from the one argument value.
                this.uri = Uri.parse(_url);
                setUrl(_url);
            }
        }
    }

    public void navigateTo(String url) {
        // A null URL, or the URL already loaded, is ignored, so repeating a navigation does not
        // reload. The argument is updated so a recreated fragment opens the latest page. If no
        // hybrid view is attached yet, the page is not loaded here.
        if (url != null && !url.equals(this.url)) {
            setUrl(url);
            getArguments().putString("_data", url);
            if (isAdded() && getHybridView() != null) {
                getHybridView().loadCompUrl(url, null);
            }
        }
    }


    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // addHeader creates communityHeader, so the red point listener can be registered right
        // after it.
        addHeader(getContentView());
        if(communityHeader != null){
            communityHeader.registerRedPointListener();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        // Pager visibility changes are passed straight to the resume and pause callbacks.
        if (isVisibleToUser) {
            onResume();
        } else {
            onPause();
        }
    }

    public void addHeader(View view) {
        // A new controller is made on each call. Its bar is added only when the root is a
        // FrameLayout, but scroll binding and callback registration run either way.
        communityHeader = new MineTitleController((AppCompatActivity) getActivity());
        if (view instanceof FrameLayout) {
            FrameLayout frameLayout = (FrameLayout) view;
            // The bar height is 45dp plus the status bar height, so the header also covers the
            // status bar area.
            int height = DpUtils.dp(45f) + UiUtil.getStatusBarHeight(getActivity());
            frameLayout.addView(communityHeader.getActionBarView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        }
        bindScrollListener();
        communityHeader.registerNotifyCallbacks();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Guarded because the view can be destroyed without addHeader having run.
        if(communityHeader != null){
            communityHeader.unregisterNotifyCallbacks();
            communityHeader.destroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onBackPressed() {
        return false;
    }

    @Override
    public ActionBar2 getTitleView() {
        return null;
    }

    @Override
    public View getContentView() {
        return getView();
    }

    private void bindScrollListener(){
        HybridView hybridView = getHybridView();
        if (hybridView != null) {
            // Each web scroll passes its vertical offset to the header.
            hybridView.getWebView().setOnScrollListener(new ScrollListener() {
                @Override
                public void onScrollChanged(int x, int y, int oldx, int oldy) {
                    if(communityHeader != null){
                        communityHeader.onScrolled(y);
                    }
                }

                @Override
                public void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {

                }
            });
            // The current offset is passed on at once, so the header matches a page that is
            // already scrolled.
            if(communityHeader != null){
                communityHeader.onScrolled(hybridView.getWebView().getScrollY());
            }
        }
    }

}
