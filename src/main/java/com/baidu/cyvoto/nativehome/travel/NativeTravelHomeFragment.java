/*
 * Builds the travel home page: a header-plus-list recycler view whose sections receive data beans
 * through beanDispatcher. On first creation requestData loads at once; for other loader types it
 * first asks CheckTravelController whether travel is supported. loadHomeData fetches the upper
 * sections, saves the response on a background looper, and falls back to the saved copy when the
 * request fails; loadLikeFeed fetches the recommendation feed. Load outcomes reach other views as
 * Messenger events for tips, the empty cover and the header image, and onResume/onPause record
 * view and stay-time statistics.
 */
package com.baidu.cyvoto.nativehome.travel;

import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNGlobalConfig;
import com.baidu.cyvoto.city.CityPreferences;
import com.baidu.cyvoto.city.bean.City;
import com.baidu.cyvoto.city.cache.CityRepository;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.TimeLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.BaseHomeFragment;
import com.baidu.cyvoto.nativehome.NativeHomeUtils;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarUpdateEvent;
import com.baidu.cyvoto.nativehome.checktravel.CheckTravelController;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarCancelTipPopupShowEvent;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarEmptyCoverMessageEvent;
import com.baidu.cyvoto.nativehome.travel.actionbar.ActionBarMessageEvent;
import com.baidu.cyvoto.nativehome.travel.food.FoodBean;
import com.baidu.cyvoto.nativehome.travel.hotel.HotelBean;
import com.baidu.cyvoto.nativehome.travel.kingkong.KingKongBean;
import com.baidu.cyvoto.nativehome.travel.like.HomeLikeInfo;
import com.baidu.cyvoto.nativehome.travel.like.LikeView;
import com.baidu.cyvoto.nativehome.travel.like.liketips.ScrollTopTipEvent;
import com.baidu.cyvoto.nativehome.travel.scenic.ScenicBean;
import com.baidu.cyvoto.nativehome.travel.ticket.TravelTicketBean;
import com.baidu.cyvoto.nativehome.travel.tips.TipsMessageEvent;
import com.baidu.cyvoto.nativehome.travel.toutu.Background;
import com.baidu.cyvoto.nativehome.travel.toutu.ToutuBean;
import com.baidu.cyvoto.nativehome.travel.toutu.ToutuVisibleMessageEvent;
import com.baidu.cyvoto.nativehome.travel.widget.HeaderRecyclerAdapter;
import com.baidu.cyvoto.nativehome.travel.widget.NativeTravelHomeRecyclerView;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Daemon;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

public class NativeTravelHomeFragment extends BaseHomeFragment implements HomeTabActivity.RefreshCallback, MessageCallback {
    private Handler handler; // 弹窗handler
    private Background background; // 头图数据
    private NativeTravelHomeRecyclerView recyclerView; // recyclerView控件
    private CheckTravelController checkTravelController; // 检测旅行入口是否开启
    private View directionView; // 小箭头view容器
    private boolean isPopupScheduled = false;
    // 引导弹窗的任务
    private Runnable popupRunnable = new Runnable() {
        @Override
        public void run() {
            // The guide tips show only when the popup has never been shown and the welcome-dialog
            // flag is off. The popup is marked as shown before the event is posted, so it appears
            // once; in every other case the notice stays visible with tips hidden.
            if (!BNApplication.getPreference().getTravelHasShownPopup() && !BNApplication.getPreference().getIsShowTravelWelcomeDialog()) {
                BNApplication.getPreference().setTravelShowPopup(true);
                Messenger.post(new ActionBarUpdateEvent(
                        new ActionBarUpdateEvent.NoticeData(View.VISIBLE, ActionBarUpdateEvent.SHOW_TIPS)));
            } else {
                Messenger.post(new ActionBarUpdateEvent(
                        new ActionBarUpdateEvent.NoticeData(View.VISIBLE, ActionBarUpdateEvent.HIDE_TIPS)));
            }
        }
    };

    /**
     * Returns the header background read in onCreate, which is a new empty Background when no
     * stored one is inside its time window.
     */
    public Background getBackground() {
        return background;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start mark for reportLoadSpeed, which takes the end mark only on the first successful
        // upper-data load.
        TimeLog.travelHomeStartTime = SystemClock.elapsedRealtime();
        this.background = TravelDataStore.getInstance().getToutuBackground();
    }

    @Override
    public View doCreateView(LayoutInflater onInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        // Paired with the unregister in onDestroyView, so this fragment receives events only while
        // its view exists.
        registerMessageEvents();
        NativeHomeUtils.setupActionBar((AppCompatActivity) getActivity());
        View view = onInflater.inflate(R.layout.native_travel_home_fragment, null);
        recyclerView = (NativeTravelHomeRecyclerView) view.findViewById(R.id.native_travel_home_recyclerview);
        recyclerView.setOrientation(true);
        View headerView = onInflater.inflate(R.layout.native_travel_home_fragment_header, null);
        HeaderRecyclerAdapter adapter = new HeaderRecyclerAdapter(true, 0);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setTag("comp_refreshable_view");
        recyclerView.initScrollListener();
        contentViews.add(headerView);
        directionView = view.findViewById(R.id.home_direction_view);
        // Tapping the arrow stops any pull refresh and fades the arrow out; the fade also calls
        // refreshHome on the activity through hideDirectionView.
        directionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopRefresh();
                hideDirectionView();
            }
        });
        return view;
    }

    /**
     * 注册消息
     */
    private void registerMessageEvents() {
        // NativeTravelHomeFragmentMessageEvent, ScrollTopTipEvent and
        // ActionBarCancelTipPopupShowEvent are delivered to handleMessage.
        Messenger.register(this, NativeTravelHomeFragmentMessageEvent.class);
        Messenger.register(this, ScrollTopTipEvent.class);
        Messenger.register(this, ActionBarCancelTipPopupShowEvent.class);
    }

    @Override
    public void onResume() {
        // Stores the entry time that TravelStatistics.reportStayTime subtracts from. Clearing
        // isStayTimeReported allows onPause to report once for this visit.
        TravelDataStore.getInstance().setFirstWindowTime(System.currentTimeMillis());
        TravelStatistics.isStayTimeReported = false;
        TravelStatistics.logEventWithoutParams(R.string.native_travel_home_show_id, R.string.native_travel_home_show_text);
        // Sends the current city id, or the default one, as the "cityid" parameter of the city
        // show event.
        TravelStatistics.logEventWithParam(R.string.native_travel_home_show_city_id, R.string.native_travel_home_show_city_text, "cityid", CityPreferences.getInstance(BNApplication.instance()).getCityIdOrDefault());
        super.onResume();
    }

    @Override
    public void onPause() {
        // Skips the report if reportStayTime already ran since the last onResume.
        if (!TravelStatistics.isStayTimeReported) {
            TravelStatistics.reportStayTime();
        }
        super.onPause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void requestData() {
        /**
         *  1.请求接口
         *  2.有数据 --> 填充数据 --> 完成加载框消失
         *  3.出现异常 --> 显示异常UI  --> 完成加载框消失
         *  4.如果网路出现异常拿缓存
         */
        if (null == checkTravelController) {
            // Created once and reused for later refreshes; onDestroyView aborts its pending
            // request.
            checkTravelController = new CheckTravelController(getActivity());
        }
        // A first creation loads straight away. Every other loader type, such as a refresh, checks
        // travel support first.
        if (loaderType == MVPLoaderType.CREATE) {
            loadHomeData();
        } else {
            // The city-select flag is read and cleared in one step, so only the first refresh
            // after picking a city counts as CITY_SELECT.
            final boolean isSelectCity = BNApplication.getPreference().getIsFromCitySelect();
            if (isSelectCity) {
                BNApplication.getPreference().setIsFromCitySelect(false);
            }
            final CheckTravelController.TriggerSource triggerSource =
                    isSelectCity ? CheckTravelController.TriggerSource.CITY_SELECT : CheckTravelController.TriggerSource.PAGE_REFRESH;
            checkTravelController.checkTravel(triggerSource, "travel", new CheckTravelController.TravelCallback() {
                @Override
                public void onTravelResult(boolean isSupport, CheckTravelController.TriggerSource triggerSource) {
                    // A supported city loads the page. An unsupported city hides the action bar
                    // notice (GONE) and loads nothing.
                    if (isSupport) {
                        loadHomeData();
                    } else {
                        Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(View.GONE, ActionBarUpdateEvent.HIDE_TIPS)));
                    }
                }

                @Override
                public void onTravelFailed(CheckTravelController.TriggerSource triggerSource) {
                    // When the check itself fails after a city change, the notice is hidden and
                    // nothing loads. After a plain refresh, the page loads anyway.
                    if (triggerSource == CheckTravelController.TriggerSource.CITY_SELECT) {
                        Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(View.GONE, ActionBarUpdateEvent.HIDE_TIPS)));
                    } else {
                        loadHomeData();
                    }
                }
            });
        }
    }

    /**
     * 请求头图+入口等数据
     */
    private void loadHomeData() {
        //设置请求参数
        Map<String, Object> params = buildCityParams();
        // Fetches the upper sections with the start and destination cities from buildCityParams.
        requestGet(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/elsehome",
                TravelHomeUpperInfo.class, CacheType.RIVAL, params, new MVPRequestFragment.ResultCallback<TravelHomeUpperInfo>() {
                    // These beans are created once per request and used by both callbacks.
                    // applyHomeData replaces the food, scenic and hotel beans with the response's
                    // objects only inside its own scope, so the fields here stay as created.
                    KingKongBean kingkongBean = new KingKongBean();
                    ToutuBean toutuBean = new ToutuBean();
                    TravelTicketBean ticketBean = new TravelTicketBean();
                    FoodBean foodBean = new FoodBean();
                    ScenicBean scenicBean = new ScenicBean();
                    HotelBean hotelBean = new HotelBean();

                    @Override
                    public void onSuccess(final TravelHomeUpperInfo info, MVPLoaderType type, boolean cached) {
                        // Only the first success measures, because reportLoadSpeed is guarded by
                        // travelHomeEndTime.
                        reportLoadSpeed();
                        applyHomeData(info, type, cached, toutuBean, kingkongBean, ticketBean, foodBean, scenicBean, hotelBean);
                        // 存储数据
                        new Handler(Daemon.looper()).post(new Runnable() {
                            @Override
                            public void run() {
                                // Saving runs on the Daemon looper, so JSON serialisation and the
                                // preferences write happen off the UI thread. Any exception there
                                // is ignored, because the page already shows the fresh data.
                                try {
                                    TravelDataStore.getInstance().saveHomeUpperInfo(info);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(long errno, String info, MVPLoaderType type) {
                        // Network failure: render the last saved response if there is one, passing
                        // cached as false. Otherwise show the empty state and dispatch every bean
                        // with the error number as errno, so each section renders its error.
                        TravelHomeUpperInfo jsonCache = TravelDataStore.getInstance().getHomeUpperInfo();
                        if (null != jsonCache) {
                            applyHomeData(jsonCache, type, false, toutuBean, kingkongBean, ticketBean, foodBean, scenicBean, hotelBean);
                        } else {
                            showEmptyState();
                            // Mode 1 posts the plain -3 tips event rather than the variant with
                            // the extra flag.
                            showLoadError(type, 1);
                            kingkongBean.errno = errno;
                            NativeTravelHomeFragment.this.beanDispatcher.dispatch(kingkongBean);
                            toutuBean.errno = errno;
                            NativeTravelHomeFragment.this.beanDispatcher.dispatch(toutuBean);
                            ticketBean.errno = errno;
                            NativeTravelHomeFragment.this.beanDispatcher.dispatch(ticketBean);
                            foodBean.errno = errno;
                            NativeTravelHomeFragment.this.beanDispatcher.dispatch(foodBean);
                            scenicBean.errno = errno;
                            NativeTravelHomeFragment.this.beanDispatcher.dispatch(scenicBean);
                            hotelBean.errno = errno;
                            NativeTravelHomeFragment.this.beanDispatcher.dispatch(hotelBean);
                        }
                    }
                });
    }

    /**
     * 确定出发地和目的地
     */
    private Map<String, Object> buildCityParams() {
        // Both cities default to empty strings, so the two keys are always present even when no
        // city is known.
        Map<String, Object> params = new HashMap<String, Object>();
        String startCity = "";//出发地
        String toCity = "";//目的地
        //出行类型：
        int type = BNApplication.getPreference().getTravelType();

        //常住地：
        String residentCity = "";
        // For the resident city, shortName is preferred, then cityName; with no matching city or
        // no names it stays empty.
        City city = CityRepository.findCityById(getActivity(), BNApplication.getPreference().getResidentCityCode());
        if (city != null) {
            if (!TextUtils.isEmpty(city.shortName)) {
                residentCity = city.shortName;
            } else if (!TextUtils.isEmpty(city.cityName)) {
                residentCity = city.cityName;
            }
        }

        //当前城市：
        String cityIntro = "";
        // For the current city, shortName is preferred, then cityName, and finally the name stored
        // in CityPreferences.
        City targetCity = CityPreferences.getInstance(getActivity()).getCityInfo();
        if (targetCity != null) {
            if (!TextUtils.isEmpty(targetCity.shortName)) {
                cityIntro = targetCity.shortName;
            } else if (!TextUtils.isEmpty(targetCity.cityName)) {
                cityIntro = targetCity.cityName;
            } else {
                cityIntro = CityPreferences.getInstance(getActivity()).getCityName();
            }
        } else {
            cityIntro = CityPreferences.getInstance(getActivity()).getCityName();
        }
        /**
         * 根据当前出行类型，确定出发地与目的地
         */
        if (type == 1) {//本地到外地
            // Type 1 goes from the resident city to the current one, and type 2 the other way. Any
            // other type sends both as empty. Example: resident A, current B, type 1 gives
            // startCity A and toCity B; type 2 gives startCity B and toCity A.
            startCity = residentCity;
            toCity = cityIntro;
        } else if (type == 2) {//外地到本地
            startCity = cityIntro;
            toCity = residentCity;
        }
        params.put("startCity", startCity);
        params.put("toCity", toCity);
        return params;
    }

    /**
     * 上报首次加载速度
     */
    private void reportLoadSpeed() {
        // Setting travelHomeEndTime here means only the first call while it is still negative
        // reports; later calls do nothing.
        if (TimeLog.travelHomeEndTime < 0) {
            TimeLog.travelHomeEndTime = SystemClock.elapsedRealtime();
            long runloopTime;
            // A duration is measured only when there is no launch cover and covers are
            // unsupported, or when there is a cover and the home has focus; the other cases report
            // 0. Example: start 1000 ms, end 1850 ms gives runloop 850.
            if (!BNGlobalConfig.getInstance().homeCreateHasActivityCover) {
                // 无启动遮罩
                if (!BNGlobalConfig.getInstance().supportCover) {
                    // 不支持启动遮罩
                    runloopTime = TimeLog.travelHomeEndTime - TimeLog.travelHomeStartTime;
                } else {
                    // 支持启动遮罩
                    runloopTime = 0;
                }
            } else {
                if (BNGlobalConfig.getInstance().homeFocus) {
                    // 有启动遮罩并取到焦点
                    runloopTime = TimeLog.travelHomeEndTime - TimeLog.travelHomeStartTime;
                } else {
                    // 有启动遮罩却没取到焦点
                    runloopTime = 0;
                }
            }

            // Negative or zero durations are reported as 0.
            if (runloopTime <= 0) {
                runloopTime = 0;
            }
            StatisticsService statisticsService = (StatisticsService) BNApplication.instance()
                    .getService("statistics");
            Map<String, Object> map = new HashMap<>();
            map.put("runloop", runloopTime);
            // Logged under the page name "Remote", which matches getPageName.
            statisticsService.onEvent("E2ESpeed", "Remote", null, map);
        }
    }

    /**
     * 将缓存或者网络里面的配置数据渲染到界面
     */
    private void applyHomeData(TravelHomeUpperInfo info, MVPLoaderType type, boolean cached,
                               ToutuBean toutuBean, KingKongBean kingkongBean, TravelTicketBean ticketBean,
                               FoodBean foodBean, ScenicBean scenicBean, HotelBean hotelBean) {
        //实现逻辑就是1.显示主体 2.InfoFlow刷新数据
        showContentView();
        // The like feed is requested from index 1 without an error toast every time upper data is
        // shown, including when it comes from the saved copy.
        loadLikeFeed(1, false);
        toutuBean.loadType = type;
        // Expects info.data to be present. Each section bean carries the loader type so the
        // section can tell a creation from a refresh.
        toutuBean.backgrounds = info.data.background;
        beanDispatcher.dispatch(toutuBean);
        kingkongBean.loadType = type;
        kingkongBean.categories = info.data.category;
        beanDispatcher.dispatch(kingkongBean);
        ticketBean.loadType = type;
        ticketBean.ticket = info.data.ticket;
        beanDispatcher.dispatch(ticketBean);
        // When the response has no foods object, a new empty FoodBean is sent, so the food section
        // is still notified. The scenic and hotel blocks below follow the same rule.
        foodBean = info.data.foods;
        if (null == foodBean) {
            foodBean = new FoodBean();
        }
        foodBean.loadType = type;
        beanDispatcher.dispatch(foodBean);
        scenicBean = info.data.scenic;
        if (null == scenicBean) {
            scenicBean = new ScenicBean();
        }
        scenicBean.loadType = type;
        beanDispatcher.dispatch(scenicBean);
        hotelBean = info.data.hotel;
        if (null == hotelBean) {
            hotelBean = new HotelBean();
        }
        hotelBean.loadType = type;
        beanDispatcher.dispatch(hotelBean);
    }

    /**
     * Requests a page of 10 items starting at index, tagged with elseWhere 1 and frompage "else".
     */
    public void loadLikeFeed(final int index, final boolean isNeedErrorToast) {
        HashMap<String, Object> params = new HashMap<>();
        params.put("startIdx", index);
        params.put("reqSize", 10);
        // 添加一个请求频道
        params.put("elseWhere", 1);
        // 首页频道来源
        params.put("frompage", "else");
        requestPost(BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/likefeed", HomeLikeInfo.class, params, new MVPRequestFragment.ResultCallback<HomeLikeInfo>() {
            // Reused for every error of this request; only errno is set before dispatch.
            HomeLikeInfo likeInfo = new HomeLikeInfo();

            @Override
            public void onSuccess(HomeLikeInfo response, MVPLoaderType type, boolean cached) {
                beanDispatcher.dispatch(response);
                // Stops the pull refresh and posts the tips event with 0 once the feed has
                // arrived.
                finishLoading(type);
            }

            @Override
            public void onError(long errno, String info, MVPLoaderType type) {
                likeInfo.errno = errno;
                beanDispatcher.dispatch(likeInfo);
                // A toast is shown only when the caller asks for one and the load is not a
                // refresh. For refreshes, showLoadError shows its own toast, so none is repeated.
                if (isNeedErrorToast && type != MVPLoaderType.REFRESH && type != MVPLoaderType.PASSIVE_REFRESH) {
                    UiUtil.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6\u2026");
                }
                // The feed index is passed as the mode: index 1 posts the plain -3 tips event, and
                // any other index posts the variant with true.
                showLoadError(type, index);
            }
        });
    }

    /**
     * <p>
     * 内容加载完毕；
     * <ul>
     * <li>1。回调：隐藏下拉刷新控件
     * </ul>
     */
    private void finishLoading(MVPLoaderType type) {
        // The refresh indicator is stopped only for refresh loads, and only while no notice is
        // showing.
        if ((type == MVPLoaderType.REFRESH || type == MVPLoaderType.PASSIVE_REFRESH)
                && !noticeShowing) {
            refreshView.stopRefresh();
        }
        Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(0)));
    }

    /**
     * 隐藏空数据页面并展示头图
     */
    private void showContentView() {
        // 隐藏空数据页面
        Messenger.post(new ActionBarEmptyCoverMessageEvent(new ActionBarEmptyCoverMessageEvent.NoticeData(View.GONE)));
        // 展示头图
        Messenger.post(new ToutuVisibleMessageEvent(new ToutuVisibleMessageEvent.NoticeData(View.VISIBLE)));
    }

    /**
     * <p>
     * 获取某一个数据块加载失败
     * <ul>
     * <li>刷新时：隐藏下拉刷新控件,并进行Toast提示
     * <li>发送错误Tips
     * </ul>
     */
    private void showLoadError(MVPLoaderType type, int mode) {
        // Refresh failures stop the indicator and toast, unless a notice is showing. Other load
        // types only get the tips event.
        if ((type == MVPLoaderType.REFRESH || type == MVPLoaderType.PASSIVE_REFRESH)
                && !noticeShowing) {
            refreshView.stopRefresh();
            UiUtil.showToast("\u7f51\u7edc\u4e0d\u7ed9\u529b\u54e6\u2026");
        }
        if (mode == 1) {
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(-3)));
        } else {
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(-3, true)));
        }
    }

    /**
     * 展示空数据页面并隐藏头图
     */
    private void showEmptyState() {
        // 展示空数据页面
        Messenger.post(new ActionBarEmptyCoverMessageEvent(new ActionBarEmptyCoverMessageEvent.NoticeData(
                View.VISIBLE)));
        // 隐藏头图
        Messenger.post(new ToutuVisibleMessageEvent(new ToutuVisibleMessageEvent.NoticeData(
                View.INVISIBLE)));
    }

    @Override
    protected String getPageName() {
        return "Remote";
    }

    @Override
    public void onDestroyView() {
        // Unregistering here ends all event delivery to this fragment.
        // NativeHomeUtils.showActionBar is called on the activity's action bar when the view goes
        // away.
        unregisterMessageEvents();
        NativeHomeUtils.showActionBar((AppCompatActivity) getActivity());
        UiUtil.cancelToastWithAction();
        if (null != checkTravelController) {
            // Cancels any travel check that requestData may still have in flight.
            checkTravelController.abortRequest();
        }
        super.onDestroyView();
    }

    /**
     * 解注册消息
     */
    private void unregisterMessageEvents() {
        Messenger.unregister(this);
    }

    @Override
    public void onRefresh2() {
        // Posts an ActionBarMessageEvent with no data.
        Messenger.post(new ActionBarMessageEvent(null));
    }

    @Override
    public void handleMessage(Object msg) {
        if (null != msg) {
            // A default Messenger notice starts a passive refresh, which goes through the travel
            // check in requestData.
            if (msg instanceof Messenger.DefaultMessageEvent.NoticeData) {
                startLoad(MVPLoaderType.PASSIVE_REFRESH);
            } else if (msg instanceof ActionBarCancelTipPopupShowEvent.NoticeData) {
                // 取消引导弹窗的任务
                if (handler != null) {
                    // The queued guide popup is removed only when a handler exists and the event's
                    // shouldCancel is true.
                    boolean shouldCancel = ((ActionBarCancelTipPopupShowEvent.NoticeData)msg).shouldCancel;
                    if (shouldCancel) {
                        handler.removeCallbacks(popupRunnable);
                    }
                }
            }
        }
    }

    public void bindLikeView(LikeView likeView) {
        // Must run after doCreateView, because it uses recyclerView and casts its adapter to the
        // HeaderRecyclerAdapter set there.
        likeView.bindList(recyclerView, (HeaderRecyclerAdapter)recyclerView.getAdapter());
    }

    /**
     * 隐藏右下角！
     */
    public void hideDirectionView() {
        // Does nothing once the arrow is gone, so repeated taps do not restart the fade.
        if (directionView.getVisibility() != View.GONE) {
            AlphaAnimation aa = new AlphaAnimation(1, 0);
            aa.setDuration(300);
            aa.setInterpolator(new LinearInterpolator());
            directionView.startAnimation(aa);
            aa.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Assumes the hosting activity is a HomeTabActivity. The refresh starts with
                    // the fade rather than after it.
                    if (getActivity() != null) {   // 防止异常情况
                        ((HomeTabActivity) getActivity()).refreshHome();
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // An AlphaAnimation does not change visibility, so the view is hidden
                    // explicitly once it ends.
                    directionView.setVisibility(View.GONE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }
    }

}
