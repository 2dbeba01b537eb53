/*
 * A home-screen action bar view that shows a city label, a search box holding a hot word, a
 * weather view, an optional switch button and a message count, and animates between a normal
 * layout and a search layout. Events arrive through Messenger into handleMessage. Scroll data is
 * kept and fed to a StateMachine owned by this view, which starts in ExpandedBarState. The search
 * box width is worked out from the screen width minus paddings and the widths of neighbouring
 * views, then animated over 300 ms. onViewCreated reads views that initViews looks up, so those
 * lookups must already have run, and saveState/restoreState carry widths, scroll data, weather and
 * cover visibility across recreation.
 */
package com.baidu.cyvoto.nativehome.actionbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.common.fsm.StateMachine;
import com.baidu.cyvoto.common.util.ABTestUtils;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.MessageBus;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.nativehome.NativeHomeStatistics;
import com.baidu.cyvoto.nativehome.internal.MVPBasePresenter;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.like.LikeListHeader;
import com.baidu.cyvoto.nativehome.recommendfriend.SocialSwitchHelper;
import com.baidu.cyvoto.nativehome.travel.TravelStatistics;
import com.baidu.cyvoto.nativehome.travel.actionbar.HotWordDataSource;
import com.baidu.bainuo.nativehome.travel.actionbar.HotWordBean;
import com.baidu.cyvoto.nativehome.travel.widget.TravelSwitchTipPopup;
import com.baidu.cyvoto.social.FindFriendNavigator;
import com.baidu.cyvoto.view.CustomPermissionDialog;
import com.baidu.tuan.core.util.BDUtils;
import com.alvatix.R;

import java.io.Serializable;
import java.net.URLEncoder;

public class ActionBarViewImpl extends ActionBarView implements
        View.OnClickListener, MessageCallback, SocialSwitchHelper.SocialSwitchView {

    /**
     * Set in onViewCreated as the 0.112 screen-percent height minus 44 UE px.
     */
    float titleHeightOffset;
    /**
     * Title height from the home_like_title_height dimension, added to the threshold in
     * isLikeHeaderVisible.
     */
    int likeTitleHeight;
    /**
     * Derived as screenWidth * 45 / 360, so a 1080 px wide screen gives 135 px.
     */
    private int likeTopLimit; // 序列帧消失的位置
    View actionBarBg;
    RelativeLayout actionBarLayout;
    View bgLine;
    View rightGroup;
    private FrameLayout searchBoxContainer;
    private View searchBox;
    private View searchMask;
    private TextView cityNameText;
    private ImageView cityArrow;
    private TextView hotWordText;
    // 搜索框收缩宽度
    private int searchBoxShrinkWidth;
    // 搜索框展开宽度
    private int searchBoxExpandWidth;
    /**
     * Display width in pixels, read once in onViewCreated and used as the base for every search
     * box width formula.
     */
    private int screenWidth;
    /**
     * 4% of screenWidth truncated to int, for example 1080 gives 43; applied as left and right
     * margin of actionBarUpper and subtracted twice in the width formulas.
     */
    private int sidePadding; // 两边留白
    private View notifyCenter;
    private View titleCountContainer;
    private WeatherView weatherView;
    private View emptyDataCover;
    RelativeLayout actionBarUpper;
    private View cityArea;
    private View switchView;
    /**
     * True between enterSearchMode and exitSearchMode; while true, refreshSearchBarWidth does
     * nothing and restoreState does not apply the saved expand width.
     */
    public boolean searchBoxExpanded = false;

    // 序列帧头部
    private LinearLayout likeListHeaderLayout;
    private LikeListHeader likeListHeader;

    private String cityId;

    /**
     * Owned by this view; its first state is set in onViewCreated and is replaced with a fresh
     * ExpandedBarState by resetState.
     */
    final StateMachine<ActionBarViewImpl> stateMachine = new StateMachine<ActionBarViewImpl>(
            this);
    /**
     * Set back to -1 by resetState whenever city or hot word changes.
     */
    private int currentStateIndex = -1;
    /**
     * Set from the update and friend-popup events; handleMessage keeps it in step with
     * setFriendPromptEnabled.
     */
    private boolean friendPromptShown = false; // 找人tips是否显示
    private Drawable searchDrawable;
    private Drawable searchBlackDrawable;
    private SocialSwitchHelper friendRecommendHelper;
    private TravelSwitchTipPopup travelTipPopup;
    /**
     * Kept so resetState and restoreState can replay the last position through handleMessage; also
     * written into the saved bundle.
     */
    private ActionBarMessageEvent.DataBean scrollData = null; // 最近一次收到的滚动数据
    /**
     * Mirrors whether updateCity made switchView visible; it picks the formula in
     * getSearchBarExpandedWidth and is passed on by openNotifyCenter.
     */
    private boolean travelSwitchVisible = false;
    /**
     * Stores the user's contact-permission answer in preferences, opens the find-friend page with
     * that same answer, and logs which button was pressed or that the dialog appeared.
     */
    private CustomPermissionDialog.OnCustomDialogListener permissionDialogListener = new CustomPermissionDialog.OnCustomDialogListener() {

        @Override
        public void onPositiveBtnClick() {
            BNApplication.getPreference().setMHasReadContactPermission(true);
            FindFriendNavigator.openFindFriendPage(true);

            NativeHomeStatistics.logEvent(R.string.native_home_friend_prompt_yes_id,
                    R.string.native_home_friend_prompt_yes_text, null);
        }

        @Override
        public void onNegativeBtnClick() {
            BNApplication.getPreference().setMHasReadContactPermission(false);
            FindFriendNavigator.openFindFriendPage(false);

            NativeHomeStatistics.logEvent(R.string.native_home_friend_prompt_no_id,
                    R.string.native_home_friend_prompt_no_text, null);
        }

        @Override
        public void onDialogShow() {
            NativeHomeStatistics.logEvent(R.string.native_home_friend_prompt_id,
                    R.string.native_home_friend_prompt_text, null);
        }
    };

    /**
     * Passes the permission result straight through as the flag for the find-friend page.
     */
    private ContactPermissionHelper.ContactPermissionCallback socialSwitchListener = new ContactPermissionHelper.ContactPermissionCallback() {

        @Override
        public void onContactPermissionResult(boolean openFriendPage) {
            if (openFriendPage) {
                FindFriendNavigator.openFindFriendPage(true);
            } else {
                FindFriendNavigator.openFindFriendPage(false);
            }
        }
    };

    /**
     * Returns a new presenter on every call rather than a cached one.
     */
    @Override
    public MVPBasePresenter getActionBarPresenter() {
        return createPresenter();
    }

    @Override
    public boolean isTravelEnabled() {
        return false;
    }

    public ActionBarViewImpl(Context context) {
        super(context);
    }

    public ActionBarViewImpl(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ActionBarViewImpl(Context context, AttributeSet attrs,
            int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public ActionBarController createPresenter() {
        return new ActionBarPresenter();
    }

    /**
     * Hands the presenter the notify view and the current switch visibility.
     */
    public void openNotifyCenter() {
        getPresenter().setDescVisible(notifyCenter, travelSwitchVisible);
    }

    /**
     * Searches with whatever text the hot word view currently shows.
     */
    public void onSearchClick() {
        getPresenter().onSearchWordClick(hotWordText.getText().toString());
    }

    /**
     * cityName must be non-null because its length is read first. Names longer than three
     * characters keep only their first two plus an ellipsis, so a four-character name shows two
     * characters and "…", while a three-character name is left as it is.
     */
    @Override
    public void updateCity(String cityName, String cityId) {
        if (cityName.length() > 3) {
            cityName = cityName.substring(0, 2) + "\u2026";
        }
        if (cityNameText != null) {
            cityNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    DpUtils.uepx(28));
            cityNameText.setText(cityName);
        }

        this.cityId = cityId;
        // Only this one city id shows the switch; any other id hides it, and the flag follows the
        // view only when switchView exists.
        if ("100010000".equals(cityId)) {
            if (switchView != null) {
                switchView.setVisibility(View.VISIBLE);
                travelSwitchVisible = true;
            }
        } else {
            if (switchView != null) {
                switchView.setVisibility(View.GONE);
                travelSwitchVisible = false;
            }
        }

        // Clears the old shrink width and replays the scroll state, because the city label width
        // feeds both width formulas.
        searchBoxShrinkWidth = 0;
        resetState();

        // Posted so the width is worked out on a later message, after the new city text and switch
        // visibility have had a chance to be laid out and cityArea.getWidth() reflects them.
        switchView.post(new Runnable() {
            @Override
            public void run() {
                refreshSearchBarWidth();
            }
        });
    }

    @Override
    public void updateHotWord() {
        // Assumes the presenter's model is a HotWordDataSource; an empty or missing search word
        // leaves the old text and state untouched.
        HotWordBean bean = ((HotWordDataSource) getPresenter().getModel()).getBean();
        if (bean != null && bean.data != null && !TextUtils.isEmpty(bean.data.searchWord)) {
            hotWordText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DpUtils.uepx(30));
            hotWordText.setText(bean.data.searchWord);

            // 当改变热词时，也要重置状态，修正位置
            resetState();
        }
    }

    /**
     * Any loader change makes the presenter reprocess with null data.
     */
    @Override
    public void onLoaderChanged(MVPLoaderType loaderType) {
        getPresenter().onDataReceived(null);
    }

    /**
     * Tells the presenter to hide hot words.
     */
    public void openCitySelect() {
        getPresenter().hideHotWords();
    }

    /**
     * Any non-empty string, "0" included, shows the count container; only null or empty hides it.
     */
    @Override
    public void setMessageCount(String count) {
        if (!TextUtils.isEmpty(count)) {
            titleCountContainer.setVisibility(View.VISIBLE);
        } else {
            titleCountContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Tells the presenter to show hot words.
     */
    public void openTravelSwitch() {
        getPresenter().showHotWords();
    }

    public void showPermissionDialog() {
        ContactPermissionHelper.requestContactPermissionAfterLogin(getContext(),
                R.id.from_home,
                permissionDialogListener, socialSwitchListener);
    }

    public void openUrl(String url) {
        getPresenter().onHotWordClick(url);
    }

    /**
     * Writes everything into one serializable object under getStateKey, plus a separate switch
     * flag.
     */
    @Override
    public void saveState(Bundle bundle) {
        super.saveState(bundle);
        if (bundle != null) {
            SavedStatusBundles savedData = new SavedStatusBundles();

            // Encodes 0 for VISIBLE and 1 for both GONE and INVISIBLE; restoreState decodes 1 as
            // GONE and anything else as VISIBLE.
            savedData.emptyDataCoverStatus = (emptyDataCover.getVisibility() == View.VISIBLE) ? 0: 1;
            savedData.scrollData = this.scrollData;
            savedData.weather = weatherView.getCurrentData();
            savedData.searchBoxShrinkWidth = searchBoxShrinkWidth;
            savedData.searchBoxExpandWidth = searchBoxExpandWidth;

            bundle.putSerializable(getStateKey(), savedData);
            // isShown also needs every ancestor to be visible and attached, so this can be false
            // even when switchView itself is VISIBLE.
            bundle.putBoolean("SHOULD_SHOW_SWITCH", switchView.isShown());
        }
    }

    @Override
    public String getStateKey() {
        return "nativehome.actionbar.data";
    }

    /**
     * Restores from the object written by saveState; a missing key or null value leaves the view
     * as it is.
     */
    @Override
    public void restoreState(Bundle state) {
        super.restoreState(state);
        if (state != null && state.containsKey(getStateKey())) {
            Serializable serializable = state.getSerializable(getStateKey());
            if (serializable != null) {
                SavedStatusBundles savedData = (SavedStatusBundles) serializable;
                if (savedData.emptyDataCoverStatus == 1) {
                    emptyDataCover.setVisibility(View.GONE);
                } else {
                    emptyDataCover.setVisibility(View.VISIBLE);
                }

                // Only positive saved widths override the current ones, so a zero saved before any
                // layout cannot collapse the box.
                if (savedData.searchBoxShrinkWidth > 0) {
                    searchBoxShrinkWidth = savedData.searchBoxShrinkWidth;
                }

                if (savedData.searchBoxExpandWidth > 0) {
                    searchBoxExpandWidth = savedData.searchBoxExpandWidth;
                    if (!searchBoxExpanded) {
                        // Applied at once without animation, and only to searchBox, not its
                        // container or hot word.
                        setSearchBarWidth(searchBoxExpandWidth);
                    }
                }

                if (savedData.scrollData != null) {
                    // Replaying the scroll data lets the state machine re-derive its state instead
                    // of the state being stored.
                    handleMessage(savedData.scrollData);
                }

                // The restoring flag turns off the weather animation and the width refresh that
                // follows it.
                bindWeather(savedData.weather, true);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Sets the starting state, then derives sizes from the screen width and screen-percent units,
     * so these depend on initViews having found the views.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        stateMachine.changeState(new ExpandedBarState());

        screenWidth = getContext().getResources().getDisplayMetrics().widthPixels;
        sidePadding = (int) (screenWidth * 0.04f);
        // Example: a 720 px screen gives 720 * 45 / 360 = 90 px.
        likeTopLimit = screenWidth * 45 / 360; // 序列帧头部的消失高度位置

        // Starts fully transparent; setLikeListVisible and enterSearchMode later raise the alpha
        // to 0.3.
        bgLine.setBackgroundColor(Color.parseColor("#000000"));
        bgLine.setAlpha(0.0f);

        // 动态调整ActionBar高度
        RelativeLayout.LayoutParams upperLayoutParams = (RelativeLayout.LayoutParams) actionBarUpper.getLayoutParams();
        upperLayoutParams.height = DpUtils.uePercentPx(0.117f);
        upperLayoutParams.leftMargin = sidePadding;
        upperLayoutParams.rightMargin = sidePadding;
        actionBarUpper.setLayoutParams(upperLayoutParams);

        searchBoxContainer.getLayoutParams().height = DpUtils.uePercentPx(0.08f);

        // Difference between the scaled title height and a fixed 44 UE px, kept in
        // titleHeightOffset.
        titleHeightOffset = DpUtils.uePercentPx(0.112f) - DpUtils.uepx(44);

        // This right padding is the same amount getSearchBarExpandedWidth adds back when the
        // weather view has no width.
        weatherView.setPadding(0, 0, DpUtils.uePercentPx(0.016f), 0);

        cityArrow.getLayoutParams().width = DpUtils.uePercentPx(0.013f);
        cityArrow.getLayoutParams().height = DpUtils.uePercentPx(0.013f);

        // 城市区域按下时半透明
        cityArea.setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(final View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    v.setAlpha(0.5f);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    v.setAlpha(1f);
                } else if (event.getAction() == MotionEvent.ACTION_CANCEL) {
                    v.setAlpha(1f);
                }
                return false;
            }
        });

        RelativeLayout.LayoutParams searchBoxContainerLayoutParams = (RelativeLayout.LayoutParams) searchBoxContainer.getLayoutParams();
        searchBoxContainerLayoutParams.leftMargin = DpUtils.uePercentPx(0.05f);
        searchBoxContainerLayoutParams.rightMargin = DpUtils.uePercentPx(0.05f);

        FrameLayout.LayoutParams hotWordLayoutParams = (FrameLayout.LayoutParams) hotWordText.getLayoutParams();
        hotWordLayoutParams.leftMargin = DpUtils.uePercentPx(.04f);

        // Registers for the five event types handled in handleMessage; onDestroyView removes them
        // all.
        Messenger.register(this, ActionBarMessageEvent.class);
        Messenger.register(this, ActionBarEmptyCoverMessageEvent.class);
        Messenger.register(this, ActionBarUpdateEvent.class);
        Messenger.register(this, ActionBarWeatherEvent.class);
        Messenger.register(this, FriendPopupShowEvent.class);

        // The helper reports back through the SocialSwitchView callbacks below.
        friendRecommendHelper = new SocialSwitchHelper(getPresenter().getContainer(), this);
    }

    /**
     * Undoes the registrations from onViewCreated and from the like header, and dismisses a
     * showing popup so it is not left attached to a destroyed view.
     */
    @Override
    public void onDestroyView() {

        // 取消注册
        Messenger.unregister(this);

        // 手动反注册序列帧头部
        if (likeListHeader != null) {
            likeListHeader.unregisterMessenger();
        }

        // dismiss浮层
        if (travelTipPopup != null && travelTipPopup.isShowing()) {
            travelTipPopup.dismiss();
            travelTipPopup = null;
        }
    }

    /**
     * Every click dismisses a showing travel popup before the view id is dispatched; the search
     * box and its mask share one branch.
     */
    @Override
    public void onClick(View v) {
        // 只要点击，就要dismiss浮层
        if (travelTipPopup != null && travelTipPopup.isShowing()) {
            travelTipPopup.dismiss();
        }

        switch (v.getId()) {
            case R.id.native_home_actionbar_searchbox:
            case R.id.native_home_actionbar_search_mask: {
                // native首页搜索热词点击
                NativeHomeStatistics.logEvent(R.string.native_home_search_click_statistics_id,
                        R.string.native_home_search_click_statistics_text, null);
                onSearchClick();
                break;
            }
            case R.id.native_home_actionbar_city_area: {
                // native首页城市切换点击
                NativeHomeStatistics.logEvent(R.string.native_home_cityselect_nottop_statistics_id,
                        R.string.native_home_cityselect_nottop_statistics_text, null);
                openCitySelect();
                break;
            }
            case R.id.native_home_actionbar_notify_center: {
                // native首页更多点击
                NativeHomeStatistics.logEvent(R.string.native_home_more_click_statistics_id,
                        R.string.native_home_more_click_statistics_text, null);
                openNotifyCenter();
                break;
            }
            // Also records in preferences that travel was last selected, then logs the tap.
            case R.id.native_home_switch:
                openTravelSwitch();
                BNApplication.getPreference().setLastTimeSelectedTravel(true);
                TravelStatistics.logEventWithoutParams(R.string.native_travel_home_head_to_remote_id,
                        R.string.native_travel_home_head_to_remote_text);
                break;
            default:
                break;
        }
    }

    /**
     * Empty-cover data is handled alone; for everything else each instanceof check runs on its
     * own, and only scroll data is stored and sent to the state machine.
     */
    @Override
    public void handleMessage(Object data) {
        if (data != null && data instanceof ActionBarEmptyCoverMessageEvent.NoticeData) {
            ActionBarEmptyCoverMessageEvent.NoticeData emptyData = (ActionBarEmptyCoverMessageEvent.NoticeData) data;
            // The visible field is passed straight to setVisibility, so it must hold a View
            // visibility constant.
            emptyDataCover.setVisibility(emptyData.visible);
        } else {

            if (data != null && data instanceof ActionBarMessageEvent.DataBean) {
                scrollData = (ActionBarMessageEvent.DataBean) data;
                stateMachine.handleMessage(data);
            }

            if (data != null && data instanceof ActionBarUpdateEvent.NoticeData) {
                // The prompt is off when travel has been triggered or when the A/B sid list lacks
                // "993"; otherwise it is on.
                if (BNApplication.getPreference().isTriggerTravel() || !ABTestUtils.containsSid("993")) {
                    setFriendPromptEnabled(false);
                    friendPromptShown = false;
                } else {
                    setFriendPromptEnabled(true);
                    friendPromptShown = true;
                }

                // Recomputes the search box width after the prompt setting changes.
                refreshSearchBarWidth();

                // 切换到旅行的提示浮层
                if (((ActionBarUpdateEvent.NoticeData) data).showTips == ActionBarUpdateEvent.SHOW_TIPS) {
                    if (travelTipPopup == null) {
                        travelTipPopup = new TravelSwitchTipPopup(getContext());
                    }
                    travelTipPopup.setTipText(R.string.home_switch_to_travel_tip);
                    // Anchors the tip under the switch, moved 85 dp left and 2 dp down.
                    travelTipPopup.showAsDropDown(switchView,
                            -BDUtils.dip2px(getContext(), 85),
                            BDUtils.dip2px(getContext(), 2));
                } else if (((ActionBarUpdateEvent.NoticeData) data).showTips == ActionBarUpdateEvent.HIDE_TIPS) {
                    // Dismisses but keeps the popup object so a later SHOW_TIPS reuses it.
                    if (travelTipPopup != null) {
                        travelTipPopup.dismiss();
                    }
                }
            }

            if (data != null && data instanceof ActionBarWeatherEvent.WeatherData) { // 天气
                bindWeather(((ActionBarWeatherEvent.WeatherData) data).weather, false);
            }

            // Friend-popup events are ignored once travel has been triggered.
            if (data != null && data instanceof FriendPopupShowEvent.NoticeData) {
                if (!BNApplication.getPreference().isTriggerTravel()) {
                    FriendPopupShowEvent.NoticeData friendData = (FriendPopupShowEvent.NoticeData)data;
                    friendPromptShown = friendData.showFriend;
                    setFriendPromptEnabled(friendPromptShown);
                    refreshSearchBarWidth();
                }
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void setFriendPromptEnabled(boolean hasPrompt) {
    }

    /**
     * Updates the weather view, animating only when not restoring, and refreshes the search width
     * from its completion callback for the same case. The click listener is replaced on every call
     * so it captures the latest weather; a null weather makes clicks do nothing.
     */
    private void bindWeather(final WeatherBean weather, final boolean restoring) {
        weatherView.updateWeather(weather, !restoring, searchBoxExpanded,
                new Runnable() {
                    @Override
                    public void run() {
                        if (!restoring) {
                            refreshSearchBarWidth();
                        }
                    }
                });

        weatherView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (weather != null) {
                    // native首页天气点击数
                    NativeHomeStatistics.logEvent(R.string.native_home_weather_click_statistics_id,
                            R.string.native_home_weather_click_statistics_text, null);
                    // The pattern is URL-encoded, wrapped in an encoded blacklist parameter
                    // appended to the weather scheme, and followed by an unencoded from=weather.
                    String black = URLEncoder.encode("http.*boxer.example/scheme");
                    String url = weather.schema
                            + URLEncoder.encode("&_internal_blackList=[\"" + black + "\"]")
                            + "&from=weather";
                    openUrl(url);
                }
            }
        });
    }

    /**
     * True once the like list has scrolled up to the limit plus status bar and title heights.
     * Example: limit 135, status bar 72 and title 120 give 327, so homeLikeY 300 is visible and
     * 400 is not.
     */
    boolean isLikeHeaderVisible(ActionBarMessageEvent.DataBean data) {
        return data.homeLikeY <= likeTopLimit
                + UiUtil.getStatusInParentHeightWithVersion(getContext())
                + likeTitleHeight;
    }

    /**
     * 切换序列帧与常规状态
     *
     * @param isLikeListVisible 是否可见序列帧
     */
    void setLikeListVisible(boolean isLikeListVisible) {
        if (isLikeListVisible) {
            likeListHeaderLayout.setVisibility(View.VISIBLE);
            // The divider is hidden while the header shows and returns at 0.3 alpha when it goes
            // away.
            bgLine.setAlpha(0f);
            bgLine.setVisibility(View.GONE);
        } else {
            likeListHeaderLayout.setVisibility(View.GONE);
            bgLine.setAlpha(0.3f);
            bgLine.setVisibility(View.VISIBLE);
        }
    }

    // 城市变化以及热词刷新，都应该重置状态
    // 改变状态机当前状态
    private void resetState() {
        currentStateIndex = -1;
        if(scrollData != null) { // 如果滚动位置不为空，切换状态到初始态，并重新传递滚动位置
            // Starting again from a fresh ExpandedBarState makes the replayed scroll data
            // recompute the state from the beginning rather than from a stale one.
            stateMachine.changeState(new ExpandedBarState());
            handleMessage(scrollData);
        }
    }

    /**
     * Animates from the current width to the freshly computed expanded width and marks the three
     * views for relayout; does nothing while in search mode.
     */
    private void refreshSearchBarWidth() {
        if (!searchBoxExpanded) {
            animateSearchBarWidth(searchBox.getWidth(),
                    getSearchBarExpandedWidth());
            searchBox.forceLayout();
            hotWordText.forceLayout();
            searchBoxContainer.forceLayout();
        }
    }

    /**
     * Also stores the result. Screen width minus both side paddings, the city area and one 0.05
     * screen-percent gap; example 1080 − 86 − 200 − gap.
     */
    private int getSearchBarShrunkWidth() { // 搜索框收缩宽度
        searchBoxShrinkWidth = screenWidth - sidePadding * 2
                - cityArea.getWidth()
                - DpUtils.uePercentPx(0.05f);
        return  searchBoxShrinkWidth;
    }

    /**
     * Also stores the result. Screen width minus paddings, city area, weather width, 23 dp and
     * 0.05 screen-percent gaps; a visible switch costs two more gaps, matching the width and right
     * margin given to switchView in initViews.
     */
    private int getSearchBarExpandedWidth() { // 搜索框展开宽度
        if(travelSwitchVisible) {
            searchBoxExpandWidth = screenWidth - sidePadding * 2
                    - cityArea.getWidth()
                    - weatherView.getActualWidth()
                    - DpUtils.uePercentPx(0.05f)
                    - UiUtil.dip2px(BNApplication.getInstance(), 23)
                    - DpUtils.uePercentPx(0.05f) * 3;
        } else {
            searchBoxExpandWidth = screenWidth - sidePadding * 2
                    - cityArea.getWidth()
                    - weatherView.getActualWidth()
                    - UiUtil.dip2px(BNApplication.getInstance(), 23)
                    - DpUtils.uePercentPx(0.05f) * 2;
        }
        // When the weather view is empty, the space set aside as its right padding is given back
        // to the search box.
        if(weatherView.getActualWidth() == 0) {
            searchBoxExpandWidth += DpUtils.uePercentPx(0.016f);
        }
        return searchBoxExpandWidth;
    }

    private float getHotWordTranslateX() {
        return getCityGroupTranslateX();
    }

    private void onSearchStateChanged() {
    }

    /**
     * Moves the city group left by the weather width, or not at all when the weather view is
     * empty.
     */
    private int getCityGroupTranslateX() {
        return weatherView.getActualWidth() > 0 ? -weatherView.getActualWidth() : 0;
    }

    /**
     * Marks search mode, animates the box to the shrunk width and slides box, hot word and city
     * area left by the weather width over 300 ms. It also hides the right group and weather, shows
     * the tap mask, swaps in the search icon and fades a white bar background in.
     */
    void enterSearchMode(final Runnable callback) {
        searchBoxExpanded = true;
        onSearchStateChanged();
        animateSearchBarWidth(searchBox.getWidth(), getSearchBarShrunkWidth());
        searchBox
                .animate()
                .translationX(getCityGroupTranslateX())
                .setDuration(300).start();
        bgLine.setAlpha(0.3f);
        searchBox
                .setBackgroundResource(R.drawable.native_home_actionbar_search);
        hotWordText.setCompoundDrawables(getSearchDrawable(), null, null, null);
        hotWordText.animate()
                .translationX(getHotWordTranslateX())
                .setDuration(300).start();
        rightGroup.setVisibility(View.INVISIBLE);
        searchMask.setVisibility(View.VISIBLE);
        // The color is set first so the animator below has a background drawable whose alpha it
        // can step from 0 to 255.
        actionBarLayout.setBackgroundColor(Color.WHITE);

        // 背景渐显
        ValueAnimator valueAnimator = ValueAnimator.ofInt(0, 255);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        actionBarLayout.getBackground().setAlpha(
                                (Integer) animation.getAnimatedValue());
                    }
                });
        valueAnimator.setDuration(300).start();
        weatherView.setVisibility(View.INVISIBLE);

        cityArea.animate()
                .translationX(getCityGroupTranslateX())
                .setDuration(300)
                .start();
    }

    /**
     * Reverses enterSearchMode: width back to the expanded formula, translations back to 0, right
     * group and weather shown, mask hidden, and the white background faded from 255 to 0.
     */
    void exitSearchMode(final Runnable callback) {
        searchBoxExpanded = false;
        onSearchStateChanged();
        animateSearchBarWidth(searchBox.getWidth(), getSearchBarExpandedWidth());
        searchBox.animate().translationX(0).setDuration(300).start();
        bgLine.setAlpha(0f);
        searchBox.setBackgroundResource(R.drawable.native_home_actionbar_search_border);
        hotWordText.setCompoundDrawables(getSearchBlackDrawable(), null, null, null);
        hotWordText.animate().translationX(0).setDuration(300).start();
        rightGroup.setVisibility(View.VISIBLE);
        searchMask.setVisibility(View.GONE);
        actionBarLayout.setBackgroundColor(Color.WHITE);

        // 背景渐隐
        ValueAnimator valueAnimator = ValueAnimator.ofInt(255, 0);
        valueAnimator
                .addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        actionBarLayout.getBackground().setAlpha(
                                (Integer) animation.getAnimatedValue());
                    }
                });
        valueAnimator.setDuration(300).start();
        weatherView.setVisibility(View.VISIBLE);

        cityArea.animate().translationX(0).setDuration(300).start();
    }

    /**
     * Loaded once; bounds are set because setCompoundDrawables draws only a drawable that already
     * has bounds, here its minimum size.
     */
    public Drawable getSearchDrawable() {
        if (searchDrawable == null) {
            searchDrawable = getResources().getDrawable(R.drawable.native_home_common_title_search);
            searchDrawable.setBounds(0, 0, searchDrawable.getMinimumWidth(),
                    searchDrawable.getMinimumHeight());
        }

        return searchDrawable;
    }

    /**
     * Same lazy loading and bounds setup as getSearchDrawable, for the icon used outside search
     * mode.
     */
    public Drawable getSearchBlackDrawable() {
        if (searchBlackDrawable == null) {
            searchBlackDrawable = getResources().getDrawable(R.drawable.native_home_common_title_search_black);
            searchBlackDrawable.setBounds(0, 0, searchBlackDrawable.getMinimumWidth(),
                    searchBlackDrawable.getMinimumHeight());
        }

        return searchBlackDrawable;
    }

    /**
     * On each frame the box and its container take the animated width and the hot word takes it
     * minus 30 dp, so going from 600 to 400 px leaves the text 400 px minus 30 dp wide at the end.
     */
    private void animateSearchBarWidth(int fromWidth, int toWidth) { // 搜索栏宽度变换动画
        ValueAnimator valueAnimator = ValueAnimator.ofInt(fromWidth, toWidth);
        valueAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int animatedValue = (Integer) animation.getAnimatedValue();

                ViewGroup.LayoutParams searchBoxLayoutParams = searchBox.getLayoutParams();
                searchBoxLayoutParams.width = animatedValue;
                searchBox.setLayoutParams(searchBoxLayoutParams);

                ViewGroup.LayoutParams searchBoxContainerLayoutParams = searchBoxContainer.getLayoutParams();
                searchBoxContainerLayoutParams.width = animatedValue;
                searchBoxContainer.setLayoutParams(searchBoxContainerLayoutParams);

                ViewGroup.LayoutParams hotWordLayoutParams = hotWordText.getLayoutParams();
                hotWordLayoutParams.width = animatedValue - UiUtil.dip2px(getContext(), 30);
                hotWordText.setLayoutParams(hotWordLayoutParams);
            }
        });
        valueAnimator.setDuration(300).start();
    }

    /**
     * Sets only the search box width, leaving container and hot word as they are.
     */
    private void setSearchBarWidth(int width) {
        ViewGroup.LayoutParams searchBoxLayoutParams = searchBox.getLayoutParams();
        searchBoxLayoutParams.width = width;
        searchBox.setLayoutParams(searchBoxLayoutParams);
    }

    /**
     * Any failure shows the same toast whatever the uid, name or direction.
     */
    @Override
    public void onSocialSwitchFailed(long socialUid, String socialName, boolean isOpen) {
        UiUtil.showToast("设置失败，请稍后再试");
    }

    /**
     * Stores the switch as on, posts socialSwitchChanged so other listeners can react, then asks
     * for contact permission.
     */
    @Override
    public void onSocialSwitchEnabled(boolean isEnable) {
        BNApplication.getPreference().setSocialSwitch(true);

        // 通知开关状态变化
        MessageBus.getInstance().postNotificationName(
                MessageBus.socialSwitchChanged);
        showPermissionDialog();
    }

    @Override
    public void onSocialSwitchOn() {
        showPermissionDialog();
    }

    /**
     * Looks up every child view and wires this class as click listener on the search box, mask,
     * city area, notify view and switch.
     */
    @Override
    public void initViews() {
        emptyDataCover = findViewById(R.id.native_home_actionbar_empty_data_cover);
        bgLine = findViewById(R.id.native_home_actionbar_bg_line);
        actionBarBg = findViewById(R.id.native_home_actionbar_bg);

        actionBarLayout = (RelativeLayout) findViewById(R.id.native_home_actionbar_layout);
        // setOnClickListener makes the view clickable even with a null listener, so taps on the
        // bar are consumed here and do not reach views underneath.
        actionBarLayout.setOnClickListener(null);

        actionBarUpper = (RelativeLayout) findViewById(R.id.native_home_actionbar_upper);

        // 这个区域会随着顶部数据的滑动变化而缩小
        searchBoxContainer = (FrameLayout) findViewById(R.id.native_home_actionbar_searchbox_container);
        // 搜索栏
        searchBox = findViewById(R.id.native_home_actionbar_searchbox);
        searchBox.setOnClickListener(this);

        weatherView = (WeatherView) findViewById(R.id.native_home_actionbar_weather_view);

        cityArea = findViewById(R.id.native_home_actionbar_city_area);
        cityArea.setOnClickListener(this);
        cityNameText = (TextView) findViewById(R.id.native_home_actionbar_cityname_tv);
        cityArrow = (ImageView) findViewById(R.id.native_home_actionbar_city_arrow);

        rightGroup = findViewById(R.id.nativehome_actionbar_right_group);
        notifyCenter = findViewById(R.id.native_home_actionbar_notify_center);
        notifyCenter.setOnClickListener(this);
        titleCountContainer = findViewById(R.id.native_home_title_count_container);
        switchView = findViewById(R.id.native_home_switch);
        switchView.setOnClickListener(this);
        // These switch sizes match the two extra gaps getSearchBarExpandedWidth subtracts when the
        // switch is visible.
        switchView.getLayoutParams().width = DpUtils.uePercentPx(0.05f);
        switchView.getLayoutParams().height = DpUtils.uePercentPx(0.05f);
        int margin = DpUtils.uePercentPx(0.05f);

        ((LinearLayout.LayoutParams) switchView.getLayoutParams()).setMargins(0, 0, margin, 0);

        CityPreferences.getInstance(getContext().getApplicationContext()).getCityId();

        // 搜索时的蒙层
        searchMask = findViewById(R.id.native_home_actionbar_search_mask);
        searchMask.setOnClickListener(this);

        RelativeLayout.LayoutParams searchMaskParams = (RelativeLayout.LayoutParams) searchMask
                .getLayoutParams();
        // The mask starts 0.13 screen-percent from the left, so its taps start to the right of
        // that offset.
        searchMaskParams.leftMargin = DpUtils.uePercentPx(0.13f);

        // 搜索内容
        hotWordText = (TextView) findViewById(R.id.native_home_actionbar_search_hotword);

        // 下面是序列帧头部相关内容
        likeTitleHeight = getResources().getDimensionPixelOffset(R.dimen.home_like_title_height);
        likeListHeaderLayout = (LinearLayout) findViewById(R.id.home_like_list_header_layout);
        likeListHeader = (LikeListHeader) findViewById(R.id.home_actionbar_like_list_header);
    }

}
