/*
 * Abstract base fragment for a community home screen. It inflates a layout holding a
 * pull-to-refresh container around an observable RecyclerView, a title bar that starts hidden, and
 * an overlay for tip views. Scroll offsets drive the title bar's progress, while scroll direction
 * and the idle state tell a hosting HomeTabActivity to hide or show its home fragment. Title bar
 * taps open the more popup, search, weather or community selection. Subclasses override refresh,
 * loadMore and handleTipViewEvent, and use beginLoading/endLoading to keep the counter that
 * LoadMoreHelper reads through isLoading. Setup is spread over the lifecycle: onCreate builds the
 * helper and counter, onCreateView the views, onViewCreated the listeners and tip builder, and
 * onActivityCreated the popup.
 */
package com.baidu.bainuo.nativehome.homecommunity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNFragment;
import com.baidu.bainuo.common.multitype.MultiTypeAdapter;
import com.baidu.cyvoto.common.util.RetailLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.home.view.TitleDialog;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.homecommunity.model.WeatherModel;
import com.baidu.bainuo.nativehome.homecommunity.widget.CommunityTitleBarView;
import com.baidu.bainuo.nativehome.homecommunity.widget.LoadMoreHelper;
import com.baidu.bainuo.nativehome.homecommunity.widget.observablescrollview.ObservableRecyclerView;
import com.baidu.bainuo.nativehome.homecommunity.widget.observablescrollview.ObservableScrollViewCallbacks;
import com.baidu.bainuo.nativehome.homecommunity.widget.observablescrollview.ScrollState;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class CommunityHomeFragment extends BNFragment implements CommunityTitleBarView.TitleBarListener, LoadMoreHelper.LoadMoreCallback, ObservableScrollViewCallbacks, TipViewBuilder.TipsViewEventHandler {

    protected ObservableRecyclerView recyclerView;
    protected CommunityTitleBarView titleBarView;
    protected List<Object> items = new ArrayList<>();
    protected MultiTypeAdapter adapter = new MultiTypeAdapter();

    private LoadMoreHelper scrollHelper;
    /**
     * Number of loads in flight. isLoading is true while it is above zero, so overlapping loads
     * each pair a beginLoading with an endLoading. For example, two begins and one end still
     * report loading. It is atomic, so increments made from different threads are not lost.
     */
    private AtomicInteger loadingCount;
    private TitleDialog morePopup;
    protected RelativeLayout tipLayout;
    protected PullToRefreshAnyView refreshView;
    private TipViewBuilder tipViewBuilder;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The helper gets this fragment as its callback for isLoading and loadMore. It is attached
        // to the list only in onViewCreated, once the list exists.
        scrollHelper = new LoadMoreHelper(this);
        loadingCount = new AtomicInteger(0);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.native_community_home_fragment, container, false);
        recyclerView = (ObservableRecyclerView) rootView.findViewById(R.id.native_community_home_recyclerview);
        titleBarView = (CommunityTitleBarView) rootView.findViewById(R.id.community_title_bar);
        tipLayout = (RelativeLayout) rootView.findViewById(R.id.tip_layout);
        // Starts invisible. This class only feeds the bar scroll progress; it never shows the bar
        // itself.
        titleBarView.setVisibility(View.INVISIBLE);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        refreshView = (PullToRefreshAnyView) rootView.findViewById(R.id.native_community_refresh_container);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A pull-down refresh calls refresh(), which does nothing here until a subclass overrides
        // it.
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefresh<?> pullToRefresh, PullToRefreshView.RefreshType refreshType) {
                refresh();
            }
        });
        // The refresh container wraps the list so the pull gesture is detected on it.
        refreshView.setRefreshableView(recyclerView);

        // This fragment receives the list's scroll offset, stop and direction callbacks.
        recyclerView.setScrollViewCallbacks(this);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                        // When scrolling settles, a HomeTabActivity host is told the home screen
                        // is visible and shows the home fragment again. This undoes a hide made
                        // during an upward scroll.
                        if (newState == RecyclerView.SCROLL_STATE_IDLE
                                && getContext() instanceof HomeTabActivity) {
                            ((HomeTabActivity)getContext()).onHomeVisible();
                            ((HomeTabActivity)getContext()).showHomeFragment();
                        }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        // Attached after the layout manager is set, so the helper watches a fully configured list.
        scrollHelper.attach(recyclerView);
        // The tip builder is created only here, so showTipByType can be used only after
        // onViewCreated.
        tipViewBuilder = new TipViewBuilder(getActivity());
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The popup is created here, so onAddClick relies on onActivityCreated having run.
        morePopup = new TitleDialog(getActivity(), R.layout.native_home_action_bar_more_popup);
    }

    /** A business tile whose page is the community's interaction tab. */
    public abstract void forwardCommunity(String schema);

    protected void refresh() {

    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        // The raw vertical offset is passed on, and the title bar works out its own appearance
        // from it.
        titleBarView.setScrollProgress(scrollY);
    }

    @Override
    public void onScrollStop() {

    }

    @Override
    public void onAddClick(View v) {
        RetailLog.log("mvp_index_more_click", "【更多】点击", null, null);
        // A popup that is already showing is dismissed first, so show() always anchors it fresh to
        // the tapped view.
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        }
        morePopup.show(v, false);
        // A new listener is set each time the popup opens.
        morePopup.setItemClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every branch dismisses the popup. The message branch also hides the message
                // counter before opening the message category.
                switch (v.getId()) {
                    case R.id.home_view_title_dialog_item_scan:
                        NativeHomeStatistics.logEvent(R.string.native_home_qrcode_click_statistics_id, R.string.native_home_qrcode_click_statistics_text, null);
                        UiUtil.redirect(getActivity(), "cyvoto://scanner");
                        morePopup.dismiss();
                        break;
                    case R.id.home_view_title_dialog_item_pay:
                        NativeHomeStatistics.logEvent(R.string.native_home_paycode_click_statistics_id, R.string.native_home_paycode_click_statistics_text, null);
                        UiUtil.redirect(getActivity(), "cyvoto://component?compid=t10pay&comppage=qrcode&from=homepage");
                        morePopup.dismiss();
                        break;
                    case R.id.home_view_title_dialog_item_message:
                        NativeHomeStatistics.logEvent(R.string.native_home_msg_click_statistics_id, R.string.native_home_msg_click_statistics_text, null);
                        morePopup.setMessageCounterVisible(false);
                        morePopup.dismiss();
                        CommunityHelper.openMessageCategory(getActivity());
                        break;
                    default:
                        morePopup.dismiss();
                        break;
                }
            }
        });
    }

    @Override
    public void onSearchClick(View v) {
        RetailLog.log("mvp_index_search_click", "搜索框点击", null, null);
        // The community id is joined to an empty string so it is passed as a String.
        CommunityHelper.openSearch(getActivity(), "" + CommunityHelper.getCommunity().id);
    }

    @Override
    public void onWeatherClick(WeatherModel weather) {
        RetailLog.log("mvp_index_weather_click", "天气预报点击", null, null);
        CommunityHelper.openWeather(getActivity(), weather);
    }

    @Override
    public void onTitleClick(View v) {
        RetailLog.log("mvp_index_community_click", "小区切换点击", null, null);
        // These two params are turned into a component URI, which is opened with an ACTION_VIEW
        // intent.
        Map<String, String> params = new HashMap<>();
        params.put("compid", "select-community");
        params.put("comppage", "select-community");
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(ValueUtil.createUri("component", params))));
    }

    @Override
    public void onScrollStateChange(ScrollState newState) {
        // Only an upward scroll hides the home fragment. Any other state shows it again.
        if (newState == ScrollState.UP) {
                ((HomeTabActivity)getContext()).hideHomeFragment();
        } else {
                ((HomeTabActivity)getContext()).showHomeFragment();
        }
    }

    @Override
    public boolean isLoading() {
        // Example: after beginLoading twice and endLoading once, the count is 1, so this returns
        // true.
        return loadingCount.get() > 0;
    }

    protected void beginLoading() {
        loadingCount.getAndIncrement();
    }

    protected void endLoading() {
        loadingCount.decrementAndGet();
    }

    /**
     * Sets the count back to zero at once, no matter how many begin/end pairs are unfinished.
     */
    protected void resetLoading() {
        loadingCount.set(0);
    }

    @Override
    public void loadMore() {

    }

    /**
     * Maps a tip type to a tip view. CUSTOM passes null, which hides the overlay, and a type not
     * listed leaves the overlay as it is. The error tips take this fragment as their event
     * handler, so taps on them reach handleTipViewEvent.
     */
    protected final void showTipByType(final TipsViewContainer.TipViewType tipViewType) {
        if (tipViewType == TipsViewContainer.TipViewType.CUSTOM) {
            showTipView(null);
        } else if (tipViewType == TipsViewContainer.TipViewType.LOADING) {
            showTipView(tipViewBuilder.buildLoading(null));
        } else if (tipViewType == TipsViewContainer.TipViewType.ERROR) {
            showTipView(tipViewBuilder.buildServerError(null, this));
        } else if (tipViewType == TipsViewContainer.TipViewType.NET_ERROR) {
            showTipView(tipViewBuilder.buildNetError(null, this));
        }
    }


    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType tipType) {

    }

    protected final void showTipView(View tipView) {
        // Earlier tips are cleared first, so at most one tip is shown.
        tipLayout.removeAllViews();
        if (tipView == null) {
            tipLayout.setVisibility(View.GONE);
        } else {
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // -1 is RelativeLayout.TRUE, so the wrap-content tip is centered in the overlay.
            params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
            tipLayout.addView(tipView, params);
            tipLayout.setVisibility(View.VISIBLE);
        }
    }
}
