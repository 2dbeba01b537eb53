/*
 * Builds and runs the home screen's bottom tab bar. The constructor fills tabStatusList with tab
 * ids in display order, adds one tab per id to the FragmentTabHostSub, wires the click and change
 * listeners, and sets up red points. addTabs adds tabs in the same order as tabStatusList, so a
 * tab's list position equals its tab widget position, and getTabIndex relies on that to find tab
 * views. When an active promotion Config exists, its images are decoded on a background thread and
 * the skin is applied on the main thread through TabHandler messages. Each tab change sends
 * statistics, updates currentTabIndex, clears red points and selects the matching skin icon.
 */
package com.baidu.cyvoto.home;

import com.baidu.bainuo.home.HomeTabFragment;
import com.baidu.bainuo.home.HomeTabActivity;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.BitmapUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.featured.FeatureRedPointManager;
import com.baidu.cyvoto.featured.FeaturedFragment;
import com.baidu.cyvoto.home.comp.HomeCompFragment;
import com.baidu.cyvoto.mine.MineFragment;
import com.baidu.cyvoto.nativehome.NativeHomeFragment;
import com.baidu.bainuo.nearby.NearbyFragment;
import com.baidu.cyvoto.notifycenter.NotifyRedPointManager;
import com.baidu.cyvoto.splash.promotion.Config;
import com.baidu.cyvoto.video.VideoAbTest;
import com.baidu.bainuo.video.VideoStatistics;
import com.baidu.bainuo.video.VideoTopicFragment;
import com.baidu.bainuo.view.WeakHandler;
import com.baidu.bainuolib.util.BackgroundExecutor;
import com.baidu.tuan.core.dataservice.mapi.bean.BaseNetBean;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.alvatix.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 主页TAB控制类
 */
public class HomeTabCtrl {

    /**
     * Receives the tag of the newly selected tab spec ("home", "nearby", "video", "featured" or
     * "mine"), not a TAB_ id; it is called before this class handles the change.
     */
    public interface OnTabSelectedListener {
        void onTabSelected(String tabId);
    }

    /**
     * Bound to the main looper so the view changes requested from loadTabIcons run on the UI
     * thread: what 1001 applies the skin, and 1002 sets icon visibility from a Boolean in obj.
     */
    private static class TabHandler extends WeakHandler<HomeTabCtrl> {
        TabHandler(Looper looper, HomeTabCtrl ctrl) {
            super(looper, ctrl);
        }

        @Override
        public void handleMessage(Message msg) {
            // When getOwner returns null the message is ignored.
            HomeTabCtrl ctrl = getOwner();
            if (ctrl != null) {
                switch (msg.what) {
                    case 1001:
                        ctrl.applyTabSkin();
                        break;
                    case 1002:
                        // obj is the Boolean boxed by obtainMessage in loadTabIcons.
                        ctrl.setTabIconsVisible((boolean)msg.obj);
                        break;
                }
            }

            super.handleMessage(msg);
        }
    }

    /**
     * Tab 多套配置，红点相关状态
     */
    public class TabStatusBean extends BaseNetBean {
        public String tabId;              // tabId
        /**
         * Copied from the *TabIndex fields, which can differ from the list position that
         * getTabIndex returns: with the video tab present, video has index 4 but position 2.
         */
        public int index;                 // index
        public long startTime = 0;        // 开始显示时间
        public long endTime = 0 ;          // 结束显示时间
        public boolean hasClick = false;  // 是否点击过
        /**
         * Kept in step with the red point view by setTabRedPoint.
         */
        public boolean showPoint = false; // 是否显示红点

        TabStatusBean(String tabId, int index) {
            this.tabId = tabId;
            this.index = index;
        }
    }

    private TextView nearbyTipView;
    /**
     * List position (as from getTabIndex) of the selected tab, updated in the change listener; it
     * picks the skin icon to select and the icon to bounce.
     */
    private int currentTabIndex = 0;
    /**
     * Holds the previous currentTabIndex, saved before each update.
     */
    private int lastTabIndex = 0;
    private HomeTabFragment homeFragment;
    private FragmentTabHostSub tabHost;
    private View featuredTabView;
    private FeatureRedPointManager featureRedPointManager;
    private StatisticsService statisticsService;
    @Nullable
    private Config tabConfig;
    /**
     * Skin ImageViews, appended by setupTabSkin; updateTabSelection indexes it by currentTabIndex.
     */
    private ArrayList<ImageView> tabIconViews = new ArrayList<>();
    /**
     * 0 selects HomeCompFragment for the home tab, and any other value selects NativeHomeFragment.
     */
    private int homeType;
    private TabBounceAnimator tabIconAnimator;
    /**
     * Decoded skin images: key 2i is tab i's normal image and 2i+1 its clicked image; written by
     * the background task in loadTabIcons and read after the 1001 message arrives.
     */
    private SparseArray<Bitmap> tabBitmaps;
    private TabHandler handler;
    private OnTabSelectedListener tabListener;

    private NotifyRedPointManager mRedPointManager;

    /**
     * Values stored in TabStatusBean.index: home 0, nearby 1, feature 2, mine 3, video 4. Field
     * initializers run top to bottom, so each one reads the value just set above it.
     */
    public int homeTabIndex = 0;
    public int nearbyTabIndex = homeTabIndex + 1;
    public int featureTabIndex = nearbyTabIndex + 1;
    public int mineTabIndex = featureTabIndex + 1;
    public int videoTabIndex = mineTabIndex + 1;

    /**
     * Set in the constructor before initTabStatusList, which uses it to decide whether a video tab
     * exists.
     */
    private boolean videoTabEnabled = true;

    /**
     * Tab 多套配置，红点相关状态
     */
    private List<TabStatusBean> tabStatusList = new ArrayList<>();


    public HomeTabCtrl(HomeTabFragment homeFragment, FragmentTabHostSub tabHost, int homeType) {
        // The handler must exist before loadTabIcons posts to it.
        handler = new TabHandler(Looper.getMainLooper(), this);
        this.homeType = homeType;
        this.homeFragment = homeFragment;
        this.tabHost = tabHost;
        this.statisticsService = this.homeFragment.statisticsService();
        tabConfig = Config.getLatestConfig(homeFragment.getContext());
        // False only when the user is both in a test group and in variant B; every other
        // combination gives true.
        videoTabEnabled = !VideoAbTest.isInAnyTestGroup() || !VideoAbTest.isInVariantB();

        // Must run before addTabs, because hasTab reads tabStatusList to decide which tabs to add.
        initTabStatusList();

        // addTabs also sets featuredTabView, which showHeadLineRedPoint uses below.
        addTabs();

        // feature red point
        initFeatureRedPoint();

        mRedPointManager = new NotifyRedPointManager(homeFragment.getContext());
        mRedPointManager.attach(homeFragment);

        // 设置 na_home 的 nearby 策略
        initNearbyStrategy();

        // 设置 Tab 选中回调
        setTabChangeListener();

        tabIconAnimator = new TabBounceAnimator();

        // 设置 tab 的点击
        setTabClickListeners();

        // Created before loadTabIcons, whose background task fills it.
        tabBitmaps = new SparseArray<>();

        loadTabIcons();

        showHeadLineRedPoint();

        showVideoTabGuide();
    }

    /**
     * Shows the featured tab's red point until the preference mark is set, which
     * onFeatureTabClicked does.
     */
    private void showHeadLineRedPoint() {
        if (!BNApplication.getPreference().isHeadLineTabClicked()) {
            setTabRedPointVisibility(View.VISIBLE);
        }
    }

    /**
     * Takes a View visibility constant and affects only the featured tab's red point.
     */
    private void setTabRedPointVisibility(int i) {
        featuredTabView.findViewById(R.id.tab_red_point).setVisibility(i);
    }

    /**
     * The stored count is raised each time the guide is shown here, so after three showings the
     * method returns early. Example: with count 2 and the video tab never clicked, the point is
     * shown and the count becomes 3.
     */
    private void showVideoTabGuide() {
        boolean showGuide = false;
        //视频tab出现小红点，逻辑如下：
        //1.如果点击次数小于3次
        //2.已保存状态是未点击过，如果视频tab可用，则显示红点
        //3.如果上次点击视频tab距离现在已经超过20天，需要重新显示红点
        if (BNApplication.getPreference().getVideoTabClickTimes() >= 3) {
            return;
        }

        // The guide shows when video is enabled and the tab was either never clicked or last
        // clicked more than 1000*3600*24*20 = 1,728,000,000 ms (20 days) ago; that product still
        // fits in an int. The click time is stored by onVideoTabClicked.
        if (videoTabEnabled && !BNApplication.getPreference().isVideoTabClicked()) {
            showGuide = true;
        } else if (videoTabEnabled &&
                1000 * 3600 * 24 * 20 < System.currentTimeMillis() - BNApplication.getPreference().getVideoTabTimeInterval()) {
            showGuide = true;
        }

        if (showGuide == true) {
            // setTabRedPoint does nothing when there is no video tab.
            setTabRedPoint("TAB_VIDEO", true);
            int i = BNApplication.getPreference().getVideoTabClickTimes() + 1;
            BNApplication.getPreference().setVideoTabClickTimes(i);
        }
    }

    /**
     * The order here is the display order, and addTabs must add tabs in that same order. Without
     * the video tab, feature and mine move up one position.
     */
    private void initTabStatusList() {
        tabStatusList.add(new TabStatusBean("TAB_HOME", homeTabIndex));
        tabStatusList.add(new TabStatusBean("TAB_NEABY", nearbyTabIndex));
        if (videoTabEnabled) {
            tabStatusList.add(new TabStatusBean("TAB_VIDEO", videoTabIndex));
        }
        tabStatusList.add(new TabStatusBean("TAB_FEATURE", featureTabIndex));
        tabStatusList.add(new TabStatusBean("TAB_MINE", mineTabIndex));
    }

    private Class<?> getHomeFragmentClass() {
        return homeType == 0 ? HomeCompFragment.class : NativeHomeFragment.class;
    }

    /**
     * Each spec tag is what onTabChanged later compares against. featuredTabView is kept so its
     * red point can be toggled.
     */
    public void addTabs() {
        if (hasTab("TAB_HOME")) {
            tabHost.addTab(tabHost.newTabSpec("home")
                            .setIndicator(createTabView(R.string.home_tab_title, R.drawable.tab_home_selector)),
                    getHomeFragmentClass(), null);
        }
        if (hasTab("TAB_NEABY")) {
            tabHost.addTab(tabHost.newTabSpec("nearby")
                            .setIndicator(createTabView(R.string.nearby_title, R.drawable.tab_nearby_selector)),
                    NearbyFragment.class, null);
        }
        if (hasTab("TAB_VIDEO")) {
            tabHost.addTab(tabHost.newTabSpec("video")
                            .setIndicator(createTabView(R.string.video_tab_title, R.drawable.tab_video_selector)),
                    VideoTopicFragment.class, null);
        }
        if (hasTab("TAB_FEATURE")) {
            featuredTabView = createTabView(R.string.featured, R.drawable.tab_more_selector);
            tabHost.addTab(tabHost.newTabSpec("featured")
                    .setIndicator(featuredTabView), FeaturedFragment.class, null);
        }
        if (hasTab("TAB_MINE")) {
            tabHost.addTab(tabHost.newTabSpec("mine")
                            .setIndicator(createTabView(R.string.mine, R.drawable.tab_mine_selector)),
                    MineFragment.class, null);
        }

        // Tags each tab view with its position. The constructor calls setTabClickListeners again
        // later, which sets tags and handlers anew.
        setTabClickListeners();
    }

    /**
     * A click on another tab switches to it and bounces its icon. A click on the tab that is
     * already selected asks that tab's fragment to refresh.
     */
    private void setTabClickListeners() {
        int count = tabHost.getTabWidget().getTabCount();
        for (int i = 0; i < count; ++i) {
            View v = tabHost.getTabWidget().getChildTabViewAt(i);
            v.setTag(i);
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception, such as a failed cast of the tag, is caught and printed so
                    // the click is dropped.
                    try {
                        int currentIndex = (int) v.getTag();
                        int currentTabId = tabHost.getCurrentTab();
                        if (currentTabId != currentIndex) {
                            tabHost.setCurrentTab(currentIndex);
                            if (tabIconAnimator != null) {
                                // Reads currentTabIndex after setCurrentTab, by which time the
                                // tab-change listener has moved it to the new tab for the five
                                // known tags.
                                tabIconAnimator.animateBounce(tabHost.getTabWidget().getChildTabViewAt(currentTabIndex).findViewById(R.id.tab_icon));
                            }
                        } else {
                            // Looks up the child fragment registered under the current tab tag;
                            // nothing happens if none is found or it does not implement
                            // RefreshCallback.
                            Fragment currentFragment = homeFragment.getChildFragmentManager().findFragmentByTag(tabHost.getCurrentTabTag());
                            if(currentFragment!=null && currentFragment instanceof HomeTabActivity.RefreshCallback){
                                HomeTabActivity.RefreshCallback itTabFragment = (HomeTabActivity.RefreshCallback) currentFragment;
                                itTabFragment.onRefresh2();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * 设置 na_home 中的 nearby 策略
     */
    private void initNearbyStrategy() {
        // Stores strategy value 1 each time a controller is constructed.
        BNApplication.getPreference().setNearbyStrategy(1);
    }

    /**
     * No listener is set when homeFragment or tabHost is null or the activity has no intent;
     * currentTabIndex then never changes.
     */
    private void setTabChangeListener() {
        if (homeFragment == null ||
                homeFragment.getActivity().getIntent() == null ||
                tabHost == null) return;

        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String strTag) {
                // The external listener gets the tag before the statistics and index updates
                // below.
                if(tabListener != null){
                    tabListener.onTabSelected(strTag);
                }
                if (strTag.equals("featured")) {
                    statisticsService.onEvent(BNApplication.getInstance().getResources().getString(R.string.GroupTop_Tab_Click),
                            BNApplication.getInstance().getResources().getString(R.string.GroupTop_Tab_Click_ext), null, null);
                    logTabClick(R.string.Home_Feature_Tab_Click);
                    statisticsService.onCtagCookie(homeFragment.getContext(), "topchannel",
                            null, null, null, "bn_na_home_entry", 1);

                    // Each branch saves the old position and looks up the new one by TAB_ id, so
                    // positions follow tabStatusList, not TabStatusBean.index.
                    lastTabIndex = currentTabIndex;
                    currentTabIndex = getTabIndex("TAB_FEATURE");
                    // 清除小红点
                    onFeatureTabClicked();
                }
                if (strTag.equals("mine")) {
                    statisticsService.onEvent("My_Tab_Click", BNApplication.getInstance().getString(R.string.My_Tab_Click), null, null);
                    logTabClick(R.string.Home_Mine_Tab_Click);
                    statisticsService.onCtagCookie(homeFragment.getContext(), "mycenter",
                            null, null, null, "bn_na_home_entry", 1);

                    lastTabIndex = currentTabIndex;
                    currentTabIndex = getTabIndex("TAB_MINE");

                    mRedPointManager.removeString("redpoint_vip_click_state");
                }
                if (strTag.equals("home")) {
                    statisticsService.onEvent("Home_Tab_Click", BNApplication.getInstance().getString(R.string.Home_Tab_Click), null, null);
                    // The home branch removes the entry cookie that the other branches set through
                    // onCtagCookie.
                    statisticsService.removeEntryCookie(homeFragment.getContext(), "bn_na_home_entry");

                    lastTabIndex = currentTabIndex;
                    currentTabIndex = getTabIndex("TAB_HOME");
                }
                if (strTag.equals("nearby")) {
                    statisticsService.onEvent("Near_Tab_Click", BNApplication.getInstance().getString(R.string.Near_Tab_Click), null, null);
                    logTabClick(R.string.Home_Near_Tab_Click);
                    statisticsService.onCtagCookie(homeFragment.getContext(), "nearby",
                            null, null, null, "bn_na_home_entry", 1);

                    lastTabIndex = currentTabIndex;
                    currentTabIndex = getTabIndex("TAB_NEABY");
                    // The tip is hidden and marked clicked only if nearbyTipView has been set.
                    if (nearbyTipView != null) {
                        BNApplication.getPreference().setNearbyTipsClicked(true);
                        nearbyTipView.setVisibility(View.GONE);
                    }
                }
                if(strTag.equals("video")) {
                    //点击视频tab，红点消失
                    //添加视频tab打点
                    VideoStatistics.onEventVideoTabClick();
                    logTabClick(R.string.Home_Video_Tab_Click);

                    lastTabIndex = currentTabIndex;
                    currentTabIndex = getTabIndex("TAB_VIDEO");
                    onVideoTabClicked();
                }
                // Runs for every tag; an unknown tag keeps the old currentTabIndex.
                updateTabSelection(currentTabIndex);
            }
        });
    }

    /**
     * Hides the point and stores the mark, so showHeadLineRedPoint skips it on later
     * constructions.
     */
    private void onFeatureTabClicked() {
        setTabRedPointVisibility(View.GONE);

        BNApplication.getPreference().setHeadLineTabClicked(true);
    }

    /**
     * Stores the click and its time; showVideoTabGuide checks that time against 20 days.
     */
    private void onVideoTabClicked() {
        setTabRedPoint("TAB_VIDEO", false);

        BNApplication.getPreference().setVideoTabClicked(true);
        BNApplication.getPreference().setVideoTabTimeInterval(System.currentTimeMillis());
    }

    /**
     * Asks the tab host directly instead of using currentTabIndex; returns -1 without a tab host.
     */
    public int getCurrentTabIndex() {
        if ( tabHost != null) {
            return tabHost.getCurrentTab();
        }
        return -1;
    }

    /**
     * INVISIBLE rather than GONE keeps each icon's space in the tab layout. Showing the icons also
     * hides the skin layout, so only the default icons remain.
     */
    private void setTabIconsVisible(boolean isVisible) {
        int count = tabHost.getTabWidget().getTabCount();
        for (int i = 0; i < count; ++i) {
            View v = tabHost.getTabWidget().getChildTabViewAt(i);
            v.findViewById(R.id.tab_icon).setVisibility(isVisible ? View.VISIBLE : View.INVISIBLE);
        }

        if(isVisible) {
            LinearLayout layout = (LinearLayout) homeFragment.getView().findViewById(R.id.tab_skin_for_dacu);
            layout.setVisibility(View.GONE);
        }
    }

    /**
     * Without an active config the default icons are shown at once and nothing is decoded.
     */
    private void loadTabIcons() {

        if (tabConfig == null || !tabConfig.isActive()) {
            setTabIconsVisible(true);
            return;
        }

        BackgroundExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // allDone stays true only if every decode succeeds and, when video is enabled, the
                // config holds five tabs.
                boolean allDone = true;
                Config.Tab[] tabs = tabConfig.getTabs();
                // The loop stops at the first null entry.
                for(int i = 0; tabs != null && i < tabs.length &&
                        tabs[i] != null; i++){
                    Bitmap bitmap = BitmapUtil.safeDecode(tabs[i].getPicPath());
                    if (bitmap != null) {
                        // For example, tab 2 uses keys 4 and 5.
                        tabBitmaps.put(i * 2, bitmap);
                    } else {
                        allDone = false;
                    }

                    bitmap = BitmapUtil.safeDecode(tabs[i].getClickPicPath());
                    if (bitmap != null) {
                        tabBitmaps.put(i * 2 + 1, bitmap);
                    } else {
                        allDone = false;
                    }
                }

                // Five is the tab count when the video tab is present.
                if (videoTabEnabled && tabs != null && tabs.length != 5) {
                    allDone = false;
                }

                // Both messages go to the main looper in this order, so the skin is applied before
                // 1002 runs. With all images loaded, 1002 carries false and the icons stay hidden;
                // otherwise it carries true and the default icons show.
                if (allDone) {
                    handler.sendEmptyMessage(1001);
                }

                handler.obtainMessage(1002, !allDone).sendToTarget();
            }
        });
    }

    /**
     * tab 换肤
     */
    private void applyTabSkin() {
        // Rechecks the config on the main thread before touching views.
        if (tabConfig == null || !tabConfig.isActive()) {
            setTabIconsVisible(true);
            return;
        }

        // Shows the skin layout first; setTabIconsVisible(false) then hides the default icons and
        // leaves the skin layout in place.
        applySkinLayout();
        setTabIconsVisible(false);
    }

    /**
     * 进行tab的换肤
     */
    private void applySkinLayout() {
        if (tabStatusList == null || tabHost == null || homeFragment == null) {
            return;
        }

        LinearLayout layout = (LinearLayout) homeFragment.getView().findViewById(R.id.tab_skin_for_dacu);
        layout.setVisibility(View.VISIBLE);

        // The featured and video red points are hidden while the skin shows.
        setTabRedPointVisibility(View.GONE);
        setTabRedPoint("TAB_VIDEO", false);

        // Sets one skin slot per tabStatusList entry; a missing bitmap reaches createStateDrawable
        // as null.
        for (int i = 0; i < tabStatusList.size(); ++i) {
            setupTabSkin(i, tabBitmaps.get(i * 2), tabBitmaps.get(i * 2 + 1), layout);
        }
    }

    /**
     * Selects only the skin icon at the given position. With no skin applied the list is empty,
     * and the loop never reaches the get call.
     */
    private void updateTabSelection(int currentTabIndex) {

        for (ImageView iv : tabIconViews) {
            if (iv == tabIconViews.get(currentTabIndex)) {
                iv.setSelected(true);
            } else {
                iv.setSelected(false);
            }
        }

    }

    /**
     * Child index of the skin layout maps to tab position index, and the first tab starts
     * selected.
     */
    private void setupTabSkin(int index, Bitmap normalBitmap, Bitmap highBitmap, LinearLayout layout) {
        if (layout == null) {
            return;
        }
        ImageView imageView = (ImageView) layout.getChildAt(index);
        if (imageView != null) {

            imageView.setVisibility(View.VISIBLE);
            // Appended in call order, which follows tab positions.
            tabIconViews.add(imageView);

            if (index == 0) {
                imageView.setSelected(true);
            } else {
                imageView.setSelected(false);
            }
            imageView.setImageDrawable(createStateDrawable(homeFragment.getContext(), normalBitmap, highBitmap));
        }

        // 设置标题及文字颜色
        setTabTitleAndColor(tabHost.getTabWidget().getChildTabViewAt(index), index);
    }

    /**
     * 设置tab 的标题及文字颜色
     *
     * @param tabView 指定tab 的View
     * @param index   指定tab 的索引下标
     */
    private void setTabTitleAndColor(View tabView, int index) {
        if (tabConfig == null) {
            return;
        }
        TextView textView = (TextView) tabView.findViewById(R.id.tab_text);
        Config.Tab[] tabs = tabConfig.getTabs();
        // Config tabs are matched by position; a shorter or null array leaves the default title
        // and colour.
        if (tabs != null && tabs.length > index && tabs[index] != null) {
            String title = tabs[index].getTitle();
            // An empty title keeps the title from the resource.
            if (!TextUtils.isEmpty(title)) {
                textView.setText(title);
            }
            Integer normalColor = ValueUtil.hexString2Color(tabs[index].getTitleColor());
            Integer highColor = ValueUtil.hexString2Color(tabs[index].getClickTitleColor());
            // Colours are applied only when both strings convert to colours.
            if (normalColor != null && highColor != null) {
                textView.setTextColor(createTextColorList(normalColor, highColor));
            }
        }
    }

    /**
     * A ColorStateList uses the first state set the view matches. Pressed, focused, selected or
     * checkable therefore give highColor, and the empty set, placed last, catches every other
     * state with normalColor. Moving the empty set earlier would make it match every state.
     */
    public ColorStateList createTextColorList(int normalColor, int highColor) {
        int colors[] = new int[5];
        colors[0] = colors[1] = colors[2] = colors[3] = highColor;
        colors[4] = normalColor;

        int[][] states = new int[5][];
        states[0] = new int[] { android.R.attr.state_pressed };
        states[1] = new int[] { android.R.attr.state_focused };
        states[2] = new int[] { android.R.attr.state_selected };
        states[3] = new int[] { android.R.attr.state_checkable };
        states[4] = new int[] { };

        return new ColorStateList(states, colors);
    }

    /**
     * Uses the same state order as createTextColorList. The empty state must stay last, because
     * StateListDrawable also takes the first matching entry.
     */
    public StateListDrawable createStateDrawable(Context context, Bitmap normalBitmap, Bitmap highBitmap) {
        StateListDrawable sld = new StateListDrawable();

        BitmapDrawable normalDrawable = new BitmapDrawable(context.getResources(), normalBitmap);
        BitmapDrawable highDrawable = new BitmapDrawable(context.getResources(), highBitmap);

        sld.addState(new int[] { android.R.attr.state_pressed }, highDrawable);
        sld.addState(new int[] { android.R.attr.state_focused }, highDrawable);
        sld.addState(new int[] { android.R.attr.state_selected }, highDrawable);
        sld.addState(new int[] { android.R.attr.state_checkable }, highDrawable);
        sld.addState(new int[] {}, normalDrawable);

        return sld;
    }

    /**
     * Both listener callbacks are empty, so the fetched data changes no view here; the fetch
     * starts at once.
     */
    private void initFeatureRedPoint() {
        featureRedPointManager = new FeatureRedPointManager();
        featureRedPointManager.setListener(new FeatureRedPointManager.RedPointListener() {
            @Override
            public void onFetchFinished() {
            }

            @Override
            public void onUnreadUpdated(int newCount) {
            }
        });
        featureRedPointManager.fetchFeatureSchema();
    }

    /**
     * 设置单个 tabId 是否显示红点
     *
     * @param tabId 单个值
     * @param showPoint  是否显示红点
     */
    public void setTabRedPoint(String tabId, boolean showPoint) {
        // 设置对应 tab view 布局 注意判空处理
        if (TextUtils.isEmpty(tabId) || !hasTab(tabId) || -1 == getTabIndex(tabId)) {
            // Empty, absent or unpositioned ids change nothing; for example, TAB_VIDEO does
            // nothing when the video tab is disabled.
            return;
        }
        // Updates the bean, then finds the tab view by list position for the same id.
        if (getTabStatus(tabId) != null) {
            getTabStatus(tabId).showPoint = showPoint;
        }
        View tabView = tabHost.getTabWidget().getChildTabViewAt(getTabIndex(tabId));
        if (tabView != null) {
            tabView.findViewById(R.id.tab_red_point).setVisibility(showPoint ? View.VISIBLE : View.GONE);
        }
    }

    public void resumeRedPoint() {
        if (featureRedPointManager != null) {
            featureRedPointManager.fetchFeatureSchema();
        }
    }

    /**
     * Requests red points from mRedPointManager. refreshFeatureRedPoint below cancels that
     * manager's requests, and resumeRedPoint refetches the feature schema.
     */
    public void pauseRedPoint() {
        if (mRedPointManager != null) {
            mRedPointManager.requestRedPoint();
        }
    }

    public void refreshFeatureRedPoint() {
        if (mRedPointManager != null) {
            mRedPointManager.cancelRequests();
        }

    }

    /**
     * Inflates tab_item without a parent and sets its icon selector and title; returns null if
     * homeFragment is null.
     */
    private View createTabView(int titleId, int iconResourceId) {
        if (homeFragment != null) {
            View tabView = homeFragment.getLayoutInflater().inflate(R.layout.tab_item, null);
            ImageView icon = (ImageView) tabView.findViewById(R.id.tab_icon);
            icon.setImageResource(iconResourceId);

            TextView text = (TextView) tabView.findViewById(R.id.tab_text);
            text.setText(titleId);

            return tabView;
        }
        return null;
    }

    /**
     * Resource ids below 1 are skipped; the event value is the text of the string resource.
     */
    private void logTabClick(int eventID) {
        if (eventID >= 1) {
            Map<String, Object> eventLog = new HashMap<>();
            eventLog.put("page", "home");
            eventLog.put("event", BNApplication.getInstance().getString(eventID));
            statisticsService.onEvent("clicklog", "1",
                    null, eventLog);
        }
    }

    // 通过 TabId 获取 TabIndex
    private int getTabIndex(String tabId) {
        // Returns the position in tabStatusList, which equals the tab widget position; returns -1
        // for an empty id, an empty list or no match.
        if (TextUtils.isEmpty(tabId) || tabStatusList == null)
            return -1;
        if (tabStatusList.size() < 1)
            return -1;

        for (int i = 0; i < tabStatusList.size(); i++) {
            TabStatusBean tistBean = tabStatusList.get(i);
            if (tabId.equals(tistBean.tabId)) {
                return i;
            }
        }
        return -1;
    }

    // 通过 TabId 获取 Tab 的状态信息
    private TabStatusBean getTabStatus(String tabId) {
        // Returns the first bean with a matching id, or null; hasTab below runs the same search.
        if (TextUtils.isEmpty(tabId))
            return null;

        for (TabStatusBean tistBean : tabStatusList) {
            if (tabId.equals(tistBean.tabId)) {
                return tistBean;
            }
        }

        return null;
    }

    // 判断是否有当前TabId对应的Tab
    private boolean hasTab(String tabId) {
        if (TextUtils.isEmpty(tabId))
            return false;

        for (TabStatusBean tistBean : tabStatusList) {
            if (tabId.equals(tistBean.tabId)) {
                return true;
            }
        }
        return false;
    }


    /**
     * After this the click handlers skip the bounce, because tabIconAnimator is null.
     */
    public void destroy() {
        if (featureRedPointManager != null) {
            featureRedPointManager.cancelPolling();
            featureRedPointManager = null;
        }
        tabIconAnimator = null;
    }

    /**
     * Replaces any earlier listener; passing null stops the callbacks.
     */
    public void setTabListener(OnTabSelectedListener tabListener) {
        this.tabListener = tabListener;
    }
}
