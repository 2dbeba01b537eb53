/*
 * Shows a two-tab screen, a coupon list page and a movie order list, in a pager that cannot be
 * swiped, under a radio-button tab bar. onCreate reads the launching URI for the starting page
 * name and an optional dealids value, registers a data source under SOURCE_KEY, and queries it for
 * both tab counts. onResult2 loads each count as a TabNum and posts a TabCountUpdater to the
 * Handler. updateTabLabel then relabels the tab and, after a non-skipped movie count, picks the
 * starting tab and removes the loading cover. A broadcast receiver passes refreshed movie counts
 * to the count request, and switchToTab keeps the pager, radio buttons, indicators and data source
 * in step.
 */
package com.baidu.cyvoto.quan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.NoMVCFragment;
import com.baidu.cyvoto.common.KeepAttr;
import com.baidu.cyvoto.common.comp.BNCompFragment;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.datasource.DataSources;
import com.baidu.cyvoto.datasource.SourceAccess;
import com.baidu.cyvoto.datasource.loader.CacheEntries;
import com.baidu.cyvoto.datasource.loader.CacheLoader;
import com.baidu.cyvoto.order.CustomizedViewPager;
import com.baidu.cyvoto.order.OrderUtils;
import com.baidu.bainuo.view.TipViewBuilder;
import com.alvatix.R;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 券列表的 Fragment。界面结构为：
 * 顶部tab
 * 下面是订单列表
 */
public class QuanListTabFragment extends NoMVCFragment implements SourceAccess.ResultCallback {

    /**
     * Swiping is turned off in initViews, so pages change only through switchToTab.
     */
    private CustomizedViewPager viewPager;
    private TabPagerAdapter pagerAdapter;

    private RadioGroup tabGroup;
    /**
     * Index 0 is the coupon tab and index 1 the movie tab, matching pager positions and tabCounts.
     */
    private RadioButton tabButtons[] = new RadioButton[2];
    private View tabIndicators[] = new View[2];

    /**
     * Created in doCreateView, given movie counts by MovieOrderReceiver and cancelled in
     * onDestroy.
     */
    private QuanMovieCountHandler countRequest;
    private MovieOrderReceiver movieOrderReceiver;
    private RelativeLayout topTabLayout;
    private RelativeLayout loadCoverLayout;

    /**
     * Last count shown per tab; both start at 0 and updateTabLabel reads them to pick the starting
     * tab.
     */
    private int tabCounts[] = new int[2];
    /**
     * Set from the URI host but read only by getPageName; it does not choose the tab that is
     * shown.
     */
    private int tabIndex = 0;
    private TipViewBuilder tipViewBuilder;
    private BNCompFragment orderListFragment;
    /**
     * Stays null when the URI has no dealids parameter, and then nothing is loaded for it.
     */
    private String dealIds;
    private CacheLoader dataSource;
    /**
     * TabCountUpdater runs are posted here so that label changes run on the thread that ran
     * onCreate.
     */
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no activity, the URI is skipped and tipViewBuilder stays null.
        if (getActivity() != null) {
            Uri uri = getActivity().getIntent().getData();
            if (uri != null && uri.getHost() != null) {
                String host = uri.getHost();
                // The host is compared without case, so "MyCouponMovie" gives tabIndex 1; any
                // other host keeps 0, but dealids is still read.
                if (host.equalsIgnoreCase("mycoupon")) {
                    tabIndex = 0;
                } else if (host.equalsIgnoreCase("mycouponmovie")) {
                    tabIndex = 1;
                }
                dealIds = uri.getQueryParameter("dealids");
            }
            if (tipViewBuilder == null) {
                tipViewBuilder = new TipViewBuilder(getActivity());
            }
        }

        // Created before initDataSource, whose queries lead to onResult2 posting to this handler.
        handler = new Handler();
        initDataSource();
        // The deal ids are handed to the source as an entry with no result callback.
        if (dealIds != null) {
            dataSource.load(SOURCE_KEY, "quan_listtab_dealids", 2,
                    new CacheEntries.Entry(dealIds, 0L),
                    null);
        }
    }

    @Override
    public void onDestroy() {
        // Undoes setup in this order: source key first, then the receiver, then the pending count
        // request.
        releaseDataSource();
        // The receiver exists only if doCreateView ran.
        if(getActivity() != null && movieOrderReceiver != null){
            getActivity().unregisterReceiver(movieOrderReceiver);
        }
        if(countRequest != null){
            countRequest.cancelRequest();
        }
        super.onDestroy();
    }

    @Override
    protected void back() {
        // The order list fragment gets the first chance to handle back; only if it declines does
        // the parent go back.
        if (orderListFragment != null && orderListFragment.onBackPressed()) {
            return;
        } else {
            super.back();
        }
    }

    @Override
    public boolean onBackPressed() {
        // Once the movie page exists, its answer is returned as is, even false, and the parent is
        // not asked.
        if (orderListFragment != null) {
            return orderListFragment.onBackPressed();
        } else {
            return super.onBackPressed();
        }
    }

    @Override
    protected View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.quan_listtab_fragment, null);
        // 创建viewPager, 设置TopTab

        initViews(rootView);
        // Both run on each view creation; the receiver is registered on the activity, not the
        // fragment.
        requestTabCounts();
        registerMovieOrderReceiver();

        // 在此设置页面的标题
        setTitle(R.string.quan_list_title);

        // The loading view covers the tabs until updateTabLabel hides it after a non-skipped movie
        // count.
        loadCoverLayout = (RelativeLayout) rootView.findViewById(R.id.quan_load_cover);
        loadCoverLayout.addView(tipViewBuilder.buildLoading(null));
        return rootView;
    }

    @Override
    protected String getPageName() {
        // Based on the tab from the launch URI, not on the tab shown now.
        return tabIndex == 0 ? "MyCoupon" : "QuanMovieList";
    }

    private void registerMovieOrderReceiver() {
        movieOrderReceiver = new MovieOrderReceiver();
        IntentFilter intentFilter = new IntentFilter();
        // Only the movie order refresh action reaches MovieOrderReceiver.
        intentFilter.addAction("com.alvatix.broadcast.MOVIE_ORDER_REFRESH");
        getActivity().registerReceiver(movieOrderReceiver, intentFilter);
    }

    private void requestTabCounts() {
        countRequest = new QuanMovieCountHandler();
        countRequest.sendRequest();
    }

    private static final String SOURCE_KEY = "quan_listtab_ds";

    private void initDataSource() {
        // The key must be registered before binding and querying; releaseDataSource unregisters
        // it.
        DataSources.registerSource(SOURCE_KEY, 1025);
        dataSource = DataSources.bindAll(SOURCE_KEY);
        // Both queries call back onResult2 with the query name as sourceData, which is how the two
        // cases are told apart.
        DataSources.query(SOURCE_KEY, "quan_listtab_order_count", this);
        DataSources.query(SOURCE_KEY, "quan_listtab_movie_count", this);
    }

    private void releaseDataSource() {
        DataSources.unregisterSource(SOURCE_KEY);
    }

    private void initViews(View rootView) {

        // The adapter uses the activity's fragment manager, not a child manager.
        pagerAdapter = new TabPagerAdapter(getActivity().getSupportFragmentManager());

        // 设置顶部
        topTabLayout = (RelativeLayout) rootView.findViewById(R.id.quan_list_top_tab);

        // 设置下面的viewPager
        viewPager = (CustomizedViewPager) rootView.findViewById(com.baidu.cyvoto.R.id.pager);
        viewPager.setSlidable(false);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int arg0) {
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                // When a page change settles, the tab bar is synced to the pager's current item.
                if (state == ViewPager.SCROLL_STATE_SETTLING) {
                    switchToTab(viewPager.getCurrentItem());
                }
            }
        });

        // 设置tab
        tabGroup = (RadioGroup) rootView.findViewById(R.id.tab_group);

        // The order tab records its event before switching, and the movie tab after switching.
        tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.tab_orderlist:
                        OrderUtils.trackEventByResIds(R.string.quan_statistic_tablist_id, R.string.quan_statistic_tablist_ext);
                        switchToTab(0);
                        break;
                    case R.id.tab_movielist:
                        switchToTab(1);
                        OrderUtils.trackEventByResIds(R.string.quan_statistic_tabmovie_id, R.string.quan_statistic_tabmovie_ext);
                        break;
                    default:
                        break;
                }
            }
        });

        // Buttons and indicators must be filled in before any switchToTab call, which reads both
        // arrays.
        tabButtons[0] = (RadioButton) rootView.findViewById(R.id.tab_orderlist);
        tabButtons[1] = (RadioButton) rootView.findViewById(R.id.tab_movielist);
        tabIndicators[0] = rootView.findViewById(R.id.tab_orderlist_indicator);
        tabIndicators[1] = rootView.findViewById(R.id.tab_movielist_indicator);
    }

    private void switchToTab(int index) {
        // Jumps without animation, and only when the page differs.
        if (viewPager.getCurrentItem() != index) {
            viewPager.setCurrentItem(index, false);
        }

        // Highlights the selected tab and greys out the other. setChecked on an unchecked button
        // fires the group listener, which calls switchToTab again; that nested call finds the
        // pager and button already set, so it does not recurse further.
        for (int i = 0; i < 2; i++) {
            if (i == index) {
                tabIndicators[i].setVisibility(View.VISIBLE);
                if (!tabButtons[i].isChecked()) {
                    tabButtons[i].setChecked(true);
                }
                tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_pink));
            } else {
                tabIndicators[i].setVisibility(View.GONE);
                tabButtons[i].setTextColor(BNApplication.instance().getResources().getColor(R.color.order_list_grey));
            }
        }

        // 通知数据源当前是否选中了电影tab
        dataSource.load(SOURCE_KEY, "quan_listtab_switch_tab", 2,
                new CacheEntries.Entry(index == 1, 0L),
                null);
    }

    @Override
    public void onResult2(Object sourceData, int requestCode, Object result, Object tag) {
        // Any other sourceData value is ignored.
        if ("quan_listtab_order_count".equals(sourceData)) {
            // When the load succeeds (status 0 with data), params.data is read as a TabNum and
            // applied to the coupon tab.
            dataSource.load(SOURCE_KEY, "quan_listtab_order_count", 0, null,
                    new CacheLoader.ResultCallback() {
                        @Override
                        public void onResult(Object sourceData, Object resultData, int position, int type, int status, CacheEntries.Entry params) {
                            if (status == 0 && params != null && params.data != null) {
                                // Posted rather than run directly so the UI change goes through
                                // the handler's thread.
                                handler.post(new TabCountUpdater(0, ((TabNum) params.data).num,
                                        ((TabNum) params.data).isSkipOpt));
                            }
                        }
                    });
        } else if ("quan_listtab_movie_count".equals(sourceData)) {
            dataSource.load(SOURCE_KEY, "quan_listtab_movie_count", 0, null,
                    new CacheLoader.ResultCallback() {
                        @Override
                        public void onResult(Object sourceData, Object resultData, int position, int type, int status, CacheEntries.Entry params) {
                            if (status == 0 && params != null && params.data != null) {
                                handler.post(new TabCountUpdater(1, ((TabNum) params.data).num,
                                        ((TabNum) params.data).isSkipOpt));
                            }
                        }
                    });
        }
    }

    /**
     * Holds one count update until the handler runs it.
     */
    private class TabCountUpdater implements Runnable {
        int tabType;
        int count;
        boolean isSkipOpt;

        public TabCountUpdater(int tabType, int count, boolean isSkipOpt) {
            this.tabType = tabType;
            this.count = count;
            this.isSkipOpt = isSkipOpt;
        }

        @Override
        public void run() {
            updateTabLabel(tabType, count, isSkipOpt);
        }
    }

    /**
     * Builds the label from the tab name plus the count. For example, tab 1 with count 3 gives the
     * movie name followed by "（3）", while count -1 gives the name alone but still stores -1.
     */
    private void updateTabLabel(int tabType, int count, boolean isSkipOpt) {
        String title = "";
        if (tabType == 0) {
            title += BNApplication.instance().getString(R.string.quan_tab_groupon);
        } else if (tabType == 1) {
            title += BNApplication.instance().getString(R.string.quan_tab_movie);
        }
        if (count >= 0) {
            title += String.format("（%d）", count);
        }
        tabCounts[tabType] = count;
        tabButtons[tabType].setText(title);
        // Only a non-skipped movie count chooses the tab: the first nonzero entry wins. Counts
        // {0,2} pick tab 1, and {-1,0} pick tab 0, since -1 is nonzero. After that the tab bar is
        // shown and the cover hidden.
        if (!isSkipOpt && tabType == 1) {
            boolean changeTab = false;
            for (int i = 0; i < tabCounts.length; i++) {
                if (tabCounts[i] != 0) {
                    switchToTab(i);
                    changeTab = true;
                    break;
                }
            }
            // When both counts are 0, the coupon tab is chosen.
            if (!changeTab) {
                switchToTab(0);
            }
            topTabLayout.setVisibility(View.VISIBLE);
            loadCoverLayout.setVisibility(View.GONE);
        }
    }

    private class TabPagerAdapter extends FragmentPagerAdapter {

        public TabPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;

            // Position 0 is the coupon page and position 1 the movie order component. Any other
            // position would return null, but getCount limits the pager to 2.
            switch (position) {
                case 0:
                    fragment = new QuanListPageCtrl();
                    break;
                case 1:
                    // FragmentPagerAdapter asks for this only when its manager has no fragment for
                    // the position, so the field keeps the instance it last created.
                    fragment = createOrderListFragment();
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    /**
     * The fragment is kept in a field so back and onBackPressed can pass the key press to it.
     */
    private Fragment createOrderListFragment() {
        orderListFragment = new BNCompFragment();
        Bundle bundle = new Bundle();
        bundle.putString("compid", "movie");
        bundle.putString("comppage", "orderList");
        bundle.putString("page", "my_alvatix_ticket");
        orderListFragment.setArguments(bundle);
        return orderListFragment;
    }

    class MovieOrderReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("com.alvatix.broadcast.MOVIE_ORDER_REFRESH")) {
                Bundle params = intent.getExtras();
                // The "_params" extra is expected to hold a JSON string.
                String paramsStr = params.getString("_params");
                try {
                    JSONObject jsonObject = new JSONObject(paramsStr);
                    // Only a non-empty "count" is converted and passed on, and only if the count
                    // request exists.
                    if (!TextUtils.isEmpty(jsonObject.optString("count"))) {
                        if (countRequest != null) {
                            countRequest.updateMovieCount(UiUtil.string2Integer(jsonObject.optString("count")));
                        }
                    }
                } catch (JSONException e) {

                }
            }
        }
    }

    /**
     * The count value stored in data source entries and read by onResult2. isSkipOpt set to true
     * makes updateTabLabel only relabel, without choosing a tab.
     */
    public static class TabNum implements KeepAttr, Serializable {
        public int num;
        public boolean isSkipOpt;

        /**
         * Leaves isSkipOpt false, so a movie count built this way does pick the starting tab.
         */
        public TabNum(int num) {
            this.num = num;
            this.isSkipOpt = false;
        }

        public TabNum(int num, boolean isSkipOpt) {
            this.num = num;
            this.isSkipOpt = isSkipOpt;
        }
    }
}
