/*
 * Drives a native home screen that fetches one aggregated home payload, splits it into per-module
 * beans and hands each to beanDispatcher, then starts a paged recommendation feed. Data flows from
 * requestHomeData through renderHomeData, or on failure through a saved copy or per-bean errno
 * dispatch, while status changes go out as Messenger events to the action bar, tips and header
 * modules. Incoming Messenger events come back through handleMessage to trigger a passive refresh,
 * an arrival wave or popup cancelling. Around this sit lifecycle hooks for startup timing,
 * stay-time logging and a one-time pull-down direction animation.
 */
package com.baidu.cyvoto.nativehome;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.graphics.Bitmap;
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
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.app.BNGlobalConfig;
import com.baidu.cyvoto.common.BNEnvConfig;
import com.baidu.cyvoto.common.util.ABTestUtils;
import com.baidu.cyvoto.common.util.BitmapUtil;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.TimeLog;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarCancelTipPopupShowEvent;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarEmptyCoverMessageEvent;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarMessageEvent;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarUpdateEvent;
import com.baidu.cyvoto.nativehome.actionbar.ActionBarWeatherEvent;
import com.baidu.cyvoto.nativehome.actionbar.FriendPopupShowEvent;
import com.baidu.cyvoto.nativehome.advertise.AdvsBean;
import com.baidu.cyvoto.nativehome.arrives.ArriveMessageEvent;
import com.baidu.cyvoto.nativehome.banner.BannerBean;
import com.baidu.cyvoto.nativehome.business.BusinessBean;
import com.baidu.cyvoto.nativehome.community.CommunityBean;
import com.baidu.cyvoto.nativehome.conveniencetool.ConvenienceToolBean;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.nativehome.internal.MessageCallback;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.kingkong.Category;
import com.baidu.cyvoto.nativehome.kingkong.KingKongBean;
import com.baidu.cyvoto.nativehome.like.HomeLikeInfo;
import com.baidu.cyvoto.nativehome.like.LikeView;
import com.baidu.cyvoto.nativehome.like.liketips.ScrollTopTipEvent;
import com.baidu.cyvoto.nativehome.live.LiveModel;
import com.baidu.cyvoto.nativehome.recommendfriend.RecommendLoadEvent;
import com.baidu.cyvoto.nativehome.tips.TipsMessageEvent;
import com.baidu.cyvoto.nativehome.toutiao.ToutiaoBean;
import com.baidu.cyvoto.nativehome.toutu.ToutuBean;
import com.baidu.cyvoto.nativehome.toutu.ToutuVisibleMessageEvent;
import com.baidu.cyvoto.nativehome.video.VideoBean;
import com.baidu.cyvoto.nativehome.widget.HeaderWrapperAdapter;
import com.baidu.cyvoto.nativehome.widget.NativeHomeRecyclerView;
import com.baidu.cyvoto.splash.promotion.Config;
import com.baidu.bainuo.view.WaveExpansionAnim;
import com.baidu.tuan.core.dataservice.mapi.CacheType;
import com.baidu.tuan.core.statisticsservice.StatisticsService;
import com.baidu.tuan.core.util.Daemon;
import com.alvatix.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Registers with Messenger in doCreateView and unregisters in onDestroyView, so handleMessage only
 * receives events while the view exists.
 */
public class NativeHomeFragment extends BaseHomeFragment implements HomeTabActivity.RefreshCallback, MessageCallback {
    private NativeHomeRecyclerView recyclerView;

    private View directionContainer;
    private ImageView directionImageView;
    private RelativeLayout arriveWaveLayout;
    private WaveExpansionAnim waveAnim;
    /**
     * Set once playArriveWave runs and never cleared here, so the arrival wave plays at most once
     * per fragment instance.
     */
    private boolean waveAnimPlayed = false;

    /**
     * Loaded in doCreateView and read by fillCategoryPromotion; null or inactive means categories
     * keep their server names and pictures.
     */
    private Config promotionConfig;
    /**
     * Starts true so the first qualifying onResume plays the direction animation; onResume sets it
     * false after playing and re-arms it when a new skin is flagged.
     */
    private boolean pendingSplashAnim = true;

    private boolean sid993Enabled;

    private Handler handler;

    /**
     * 更新popup
     */
    private Runnable updatePopupRunnable = new Runnable() {
        @Override
        public void run() {
            // Shows the update tips only the first time, recording that in preferences; every
            // later run posts the same event with HIDE_TIPS instead.
            if (!BNApplication.getPreference().getStandardHasShownPopup()) {
                Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(View.VISIBLE, ActionBarUpdateEvent.SHOW_TIPS)));
                BNApplication.getPreference().setStandardShowPopup(true);
            } else {
                Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(View.VISIBLE, ActionBarUpdateEvent.HIDE_TIPS)));
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start mark for recordHomeStartupTime, which subtracts it from the end mark taken when
        // home data first arrives.
        TimeLog.homeStartTime = SystemClock.elapsedRealtime();
        sid993Enabled = ABTestUtils.containsSid("993");
    }

    @Override
    public View doCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        promotionConfig = Config.getLatestConfig(getActivity());
        // Registering before any request is issued means events posted by those requests'
        // callbacks can already reach handleMessage.
        registerMessages();
        // Paired with showActionBar in onDestroyView, so the host activity's action bar is hidden
        // only while this view exists.
        NativeHomeUtils.hideActionBar((AppCompatActivity) getActivity());
        View view = inflater.inflate(R.layout.native_home_fragment, null);
        recyclerView = (NativeHomeRecyclerView) view.findViewById(R.id.native_home_recyclerview);

        View headerView = inflater.inflate(R.layout.native_home_fragment_header, null);
        // The header view holding the arrival wave and other modules is wrapped as the adapter's
        // header; bindLikeView later relies on the adapter being this HeaderWrapperAdapter type.
        HeaderWrapperAdapter recyclerViewAdapter = new HeaderWrapperAdapter(true, 0);
        recyclerViewAdapter.setHeaderView(headerView);
        recyclerView.setOrientation(true);
        recyclerView.setAdapter(recyclerViewAdapter);
        recyclerView.setTag("comp_refreshable_view");
        recyclerView.setupScrollListener();
        waveAnim = (WaveExpansionAnim) headerView.findViewById(R.id.arrive_wave);
        arriveWaveLayout = (RelativeLayout) headerView.findViewById(R.id.home_arrive_wave);
        // Registering the header in contentViews lets the base class treat it as page content.
        contentViews.add(headerView);
        // Casting the host to HomeTabActivity means this fragment can only be attached to that
        // activity; the direction overlay view belongs to the activity, not this layout.
        directionContainer = ((HomeTabActivity) getActivity()).getDirectionView();
        directionImageView = (ImageView) directionContainer.findViewById(R.id.home_direction_image_view);
        directionContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the overlay both stops any running refresh and fades the overlay out,
                // which in turn asks the activity to refresh home.
                NativeHomeFragment.this.stopRefresh();
                hideDirectionView();
            }
        });
        return view;
    }

    private void registerMessages() {
        Messenger.register(this, NativeHomeFragmentMessageEvent.class);
        Messenger.register(this, ArriveMessageEvent.class);
        Messenger.register(this, ScrollTopTipEvent.class);
        Messenger.register(this, ActionBarCancelTipPopupShowEvent.class);
    }

    @Override
    public void onResume() {
        // Resetting staySent here pairs with onPause, so stay time is logged at most once per
        // resume/pause cycle.
        HomePrefs.getInstance().setFirstWindowTime(System.currentTimeMillis());
        NativeHomeStatistics.staySent = false;
        if (BNApplication.getPreference().isSkinNew()) {
            pendingSplashAnim = true;
        }
        // With splash support, the direction animation waits until getSplashShowStatus() is true;
        // without it, only the pending flag and playPullDownNotice() decide. In both paths the
        // flag clears after one play.
        if (BNGlobalConfig.getInstance().supportSplash) {
            if (BNApplication.getInstance().getSplashShowStatus() && pendingSplashAnim && playPullDownNotice()) {
                playDirectionAnim();
                pendingSplashAnim = false;
            }
        } else if (pendingSplashAnim && playPullDownNotice()) {
            playDirectionAnim();
            pendingSplashAnim = false;
        }
        super.onResume();
        if (!NetworkUtil.isOnline(getActivity())) {
            // When offline, the action bar update notice is set to GONE with tips hidden.
            Messenger.post(new ActionBarUpdateEvent(new ActionBarUpdateEvent.NoticeData(View.GONE, ActionBarUpdateEvent.HIDE_TIPS)));
        }
        // Re-read on every resume so the friend popup event reflects the current experiment set
        // rather than the value from onCreate.
        sid993Enabled = ABTestUtils.containsSid("993");
        Messenger.post(new FriendPopupShowEvent(new FriendPopupShowEvent.NoticeData(sid993Enabled)));
    }

    @Override
    public void onPause() {
        if (!NativeHomeStatistics.staySent) {
            NativeHomeStatistics.logStayTime();
        }
        super.onPause();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Re-issues the home request whenever view state is restored, independent of requestData.
        requestHomeData();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void requestData() {
        // Both branches end in requestHomeData; the second one also clears the city-select flag if
        // it was set.
        if (loaderType == MVPLoaderType.CREATE
                && BNApplication.getPreference().isFirstLoaded()) {
            requestHomeData();
        } else {
            if (BNApplication.getPreference().getIsFromCitySelect()) {
                BNApplication.getPreference().setIsFromCitySelect(false);
            }
            requestHomeData();
        }
    }

    /**
     * 请求首页数据
     * 包括聚合入口，头图，商业聚合及多个运营位）数据
     */
    private void requestHomeData() {
        // Home payload for the category grid, toutu, business, banner, advs, live, toutiao, video,
        // tools, community and weather modules; CacheType.RIVAL is passed through to requestGet.
        final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/fasthome";
        requestGet(url, HomeUpperInfo.class, CacheType.RIVAL, null,
                new MVPRequestFragment.ResultCallback<HomeUpperInfo>() {
                    // These beans are fields of the callback object, so the same instances are
                    // filled and dispatched on every success or error reported for this request.
                    KingKongBean kingKongBean = new KingKongBean();
                    ToutuBean toutuBean = new ToutuBean();
                    BusinessBean businessBean = new BusinessBean();
                    BannerBean bannerBean = new BannerBean();
                    AdvsBean advsBean = new AdvsBean();
                    LiveModel.LiveBean liveBean = new LiveModel.LiveBean();
                    ToutiaoBean toutiaoBean = new ToutiaoBean();
                    VideoBean videoBean = new VideoBean();
                    ConvenienceToolBean convenienceToolBean = new ConvenienceToolBean();
                    CommunityBean communityBean = new CommunityBean();

                    @Override
                    public void onSuccess(final HomeUpperInfo homeUpperInfo, MVPLoaderType
                            requestType, boolean fromCache) {
                        // Timing is recorded before rendering; recordHomeStartupTime ignores every
                        // call after the first.
                        recordHomeStartupTime();
                        renderHomeData(homeUpperInfo, requestType, fromCache, toutuBean, kingKongBean,
                                businessBean, videoBean, advsBean, liveBean, toutiaoBean, bannerBean, convenienceToolBean, communityBean);
                        // The payload is saved through a Handler on Daemon.looper() rather than
                        // inline, so the write happens on that looper's thread; an exception
                        // during the save is swallowed so it cannot reach the caller.
                        Handler handler = new Handler(Daemon.looper());
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    HomePrefs.getInstance().saveHomeUpperInfo(homeUpperInfo);
                                } catch (Exception e) {
                                }
                            }
                        });
                    }

                    @Override
                    public void onError(long errno, String error, MVPLoaderType requestType) {
                        // On failure the last saved payload is rendered as if fresh (fromCache
                        // false), so the weather event is still posted from saved data.
                        HomeUpperInfo homeUpperInfo = HomePrefs.getInstance().getHomeUpperInfo();
                        if (homeUpperInfo != null) {
                            renderHomeData(homeUpperInfo, requestType, false, toutuBean,
                                    kingKongBean, businessBean, videoBean, advsBean, liveBean, toutiaoBean, bannerBean, convenienceToolBean, communityBean);
                        } else {
                            // With nothing saved, the empty cover is shown, the tips get the
                            // first-page error (startIdx 1), and each module bean is dispatched
                            // carrying only the errno.
                            showEmptyError();
                            showLoadError(requestType, 1);
                            kingKongBean.errno = errno;
                            beanDispatcher.dispatch(kingKongBean);
                            toutuBean.errno = errno;
                            beanDispatcher.dispatch(toutuBean);
                            businessBean.errno = errno;
                            beanDispatcher.dispatch(businessBean);
                            bannerBean.errno = errno;
                            beanDispatcher.dispatch(bannerBean);
                            advsBean.errno = errno;
                            beanDispatcher.dispatch(advsBean);
                            liveBean.errno = errno;
                            beanDispatcher.dispatch(liveBean);
                            toutiaoBean.errno = errno;
                            beanDispatcher.dispatch(toutiaoBean);
                            videoBean.errno = errno;
                            beanDispatcher.dispatch(videoBean);
                            convenienceToolBean.errno = errno;
                            beanDispatcher.dispatch(convenienceToolBean);
                            communityBean.errno = errno;
                            beanDispatcher.dispatch(communityBean);
                        }
                    }
                });

        // Posted right after the request is queued, without waiting for the home result.
        Messenger.post(new RecommendLoadEvent(""));
    }

    /**
     * 加载完成时的时间点
     */
    private void recordHomeStartupTime() {
        // TimeLog.homeEndTime below zero marks that no end time has been taken yet; once set it
        // blocks later calls, so only the first successful load is reported.
        if (TimeLog.homeEndTime < 0) {
            TimeLog.homeEndTime = SystemClock.elapsedRealtime();
            long runloop = 0;
            //若有闪屏，只有在home不被闪屏遮住，以及成功获取到数据后，才统计时间
            //若没有闪屏，则只要成功获取到数据就统计时间
            if (!BNGlobalConfig.getInstance().homeCreateHasActivityCover) {
                if (!BNGlobalConfig.getInstance().supportCover) {
                    runloop = TimeLog.homeEndTime - TimeLog.homeStartTime;
                }
                // Negative or zero differences are reported as 0.
                if (runloop <= 0) {
                    runloop = 0;
                }
            } else if (BNGlobalConfig.getInstance().homeFocus) {
                runloop = TimeLog.homeEndTime - TimeLog.homeStartTime;
                if (runloop <= 0) {
                    runloop = 0;
                }
            }

            StatisticsService statisticsService = (StatisticsService) BNApplication.instance().getService("statistics");
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("runloop", runloop);
            // Sent as event E2ESpeed with label Home and the runloop value in the extras map.
            statisticsService.onEvent("E2ESpeed", "Home", null, map);
        }
    }

    /**
     * 填充渲染首页聚合数据
     */
    private void renderHomeData(HomeUpperInfo homeUpperInfo, MVPLoaderType requestType,
                                boolean fromCache, ToutuBean toutuBean, KingKongBean kingKongBean,
                                BusinessBean businessBean, VideoBean videoBean, AdvsBean advsBean, LiveModel.LiveBean liveBean,
                                ToutiaoBean toutiaoBean, BannerBean banner_bean, ConvenienceToolBean convenienceToolBean,
                                CommunityBean communityBean) {
        // Switches the action bar empty cover off and the toutu view on before modules receive
        // data, and kicks off the first feed page from index 1 as a fresh load.
        showContentCover();
        loadLikeFeed(1, false);
        toutuBean.loadType = requestType;
        beanDispatcher.dispatch(toutuBean);
        kingKongBean.loadType = requestType;
        // Category entries are patched by the promotion config before the category bean is
        // dispatched, so modules see the promoted names and pictures.
        kingKongBean.categories = homeUpperInfo.data.category;
        fillCategoryPromotion(kingKongBean);
        beanDispatcher.dispatch(kingKongBean);
        businessBean.businesses = homeUpperInfo.data.business;
        beanDispatcher.dispatch(businessBean);
        videoBean.loadType = requestType;
        videoBean.isCache = fromCache;
        videoBean.videos = homeUpperInfo.data.video;
        beanDispatcher.dispatch(videoBean);
        advsBean.advsItems = homeUpperInfo.data.advs;
        beanDispatcher.dispatch(advsBean);
        banner_bean.bannerItems = homeUpperInfo.data.banner;
        beanDispatcher.dispatch(banner_bean);
        liveBean.mLiveItems = homeUpperInfo.data.live;
        beanDispatcher.dispatch(liveBean);
        toutiaoBean.tradeArea = homeUpperInfo.data.tradearea;
        beanDispatcher.dispatch(toutiaoBean);
        convenienceToolBean.loadType = requestType;
        convenienceToolBean.tools = homeUpperInfo.data.tool;
        beanDispatcher.dispatch(convenienceToolBean);
        communityBean.loadType = requestType;
        communityBean.community = homeUpperInfo.data.community;
        beanDispatcher.dispatch(communityBean);
        // Weather is only pushed for network or restored-saved data; a cached result leaves the
        // current weather untouched.
        if (!fromCache) {
            Messenger.post(new ActionBarWeatherEvent(new ActionBarWeatherEvent.WeatherData(homeUpperInfo.data.weather)));
        }
    }

    private void fillCategoryPromotion(KingKongBean bean) {
        // Does nothing unless the bean, its category list and an active promotion config all
        // exist.
        if (bean != null && bean.categories != null && promotionConfig != null
                && promotionConfig.isActive()) {
            for (Category category : bean.categories) {
                if (category != null) {
                    // Lookup is by categoryId; categories with no promotion match keep their
                    // server values, while matches get both the local picture path and the name
                    // replaced.
                    Config.Category cat = promotionConfig
                            .getCategoryById(category.categoryId);
                    if (cat != null) {
                        category.localPromotionPicPath = cat.getCategoryPath();
                        category.categoryName = cat.getCategoryName();
                    }
                }
            }
        }
    }

    /**
     * 推荐流加载数据
     *
     * @param startIdx
     * @param loadMore
     */
    public void loadLikeFeed(final int startIdx, final boolean loadMore) {
        // Pages are requested 10 at a time from startIdx; renderHomeData always starts at 1,
        // callers passing loadMore ask for later pages.
        final HashMap<String, Object> mGetParams = new HashMap<>();
        mGetParams.put("startIdx", startIdx);
        mGetParams.put("reqSize", 10);
        final String url = BNEnvConfig.getInstance().getBaseUrl() + "/naserver/home/likefeed";
        requestGet(url, HomeLikeInfo.class, CacheType.CRITICAL, mGetParams, new MVPRequestFragment.ResultCallback<HomeLikeInfo>() {
            HomeLikeInfo likeInfo = new HomeLikeInfo();

            @Override
            public void onSuccess(HomeLikeInfo homeLikeInfo, MVPLoaderType requestType, boolean fromCache) {
                // On success the received info is dispatched directly; the likeInfo field is only
                // used to carry an errno on failure.
                beanDispatcher.dispatch(homeLikeInfo);
                finishRefresh(requestType);
            }

            @Override
            public void onError(long errno, String error, MVPLoaderType requestType) {
                likeInfo.errno = errno;
                beanDispatcher.dispatch(likeInfo);

                // Only load-more requests that are not refreshes toast here; refresh failures get
                // their toast from showLoadError instead, so the user sees one toast, not two.
                if (loadMore && requestType != MVPLoaderType.REFRESH && requestType != MVPLoaderType.PASSIVE_REFRESH) {
                    UiUtil.showToast("网络不给力哦…");
                }
                // startIdx decides which tips variant is shown: first page versus a later page.
                showLoadError(requestType, startIdx);
            }
        });
    }

    private void finishRefresh(MVPLoaderType requestType) {
        // The pull-to-refresh spinner is stopped only for user or passive refreshes, and only when
        // no notice is showing; tips are reset with status 0 in every case.
        if (requestType == MVPLoaderType.REFRESH || requestType == MVPLoaderType.PASSIVE_REFRESH) {
            if (!noticeShowing) {
                refreshView.stopRefresh();
            }
        }
        Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(0)));
    }

    /**
     * 展示首页内容模块
     */
    private void showContentCover() {
        Messenger.post(new ActionBarEmptyCoverMessageEvent(new ActionBarEmptyCoverMessageEvent.NoticeData(View.GONE)));
        Messenger.post(new ToutuVisibleMessageEvent(new ToutuVisibleMessageEvent.NoticeData(View.VISIBLE)));
    }

    /**
     * 展示tips加载失败
     * @param type
     * @param startIdx
     */
    private void showLoadError(MVPLoaderType type, int startIdx) {
        // Refresh failures stop the spinner and toast unless a notice is showing.
        if (type == MVPLoaderType.REFRESH || type == MVPLoaderType.PASSIVE_REFRESH) {
            if (!noticeShowing) {
                refreshView.stopRefresh();
                UiUtil.showToast("网络不给力哦…");
            }
        }
        // Index 1 posts tips status -3 alone; any other index adds the true flag to the same
        // status, marking a later-page failure.
        if (startIdx == 1) {
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(-3)));
        } else {
            Messenger.post(new TipsMessageEvent(new TipsMessageEvent.DataBean(-3, true)));
        }
    }

    /**
     * 展示无内容页
     */
    private void showEmptyError() {
        // Opposite of showContentCover: the empty cover becomes visible and the toutu view is
        // hidden but keeps its space (INVISIBLE, not GONE).
        Messenger.post(new ActionBarEmptyCoverMessageEvent(new ActionBarEmptyCoverMessageEvent.NoticeData(View.VISIBLE)));
        Messenger.post(new ToutuVisibleMessageEvent(new ToutuVisibleMessageEvent.NoticeData(View.INVISIBLE)));
    }

    @Override
    protected String getPageName() {
        return "nativehome";
    }

    @Override
    public void onDestroyView() {
        // Undoes the Messenger registration and action bar hiding done in doCreateView, and
        // cancels pending toasts before the view goes away.
        unregisterMessages();
        NativeHomeUtils.showActionBar((AppCompatActivity) getActivity());
        UiUtil.cancelToastWithAction();
        super.onDestroyView();
    }

    private void unregisterMessages() {
        Messenger.unregister(this);
    }

    @Override
    public void onRefresh2() {
        // A second refresh entry point from the tab activity; it only posts an
        // ActionBarMessageEvent with null data.
        Messenger.post(new ActionBarMessageEvent(null));
    }

    @Override
    public void handleMessage(Object message) {
        if (message != null) {
            // A default notice triggers a passive refresh, which routes feed results through the
            // REFRESH-like branches of finishRefresh and showLoadError.
            if (message instanceof Messenger.DefaultMessageEvent.NoticeData) {
                startLoad(MVPLoaderType.PASSIVE_REFRESH);
            } else if (message instanceof ArriveMessageEvent.ArriveUpdateMessageData) {
                ArriveMessageEvent.ArriveUpdateMessageData intent = (ArriveMessageEvent.ArriveUpdateMessageData) message;
                // Only MSG_WAVE_ANIM messages are handled, and only while the wave view exists and
                // has not yet played.
                if (ArriveMessageEvent.ArriveUpdateMessageData.MSG_WAVE_ANIM == intent.getMessageType()) {
                    if (waveAnim != null && !waveAnimPlayed) {
                        playArriveWave(intent);
                    }
                }
            } else if (message instanceof ActionBarCancelTipPopupShowEvent.NoticeData && handler != null) {
                boolean needCancel = ((ActionBarCancelTipPopupShowEvent.NoticeData) message).shouldCancel;
                if (needCancel) {
                    handler.removeCallbacks(updatePopupRunnable);
                }
            }
        }
    }

    /**
     * 播放到店波纹动画
     *
     * @param intent
     */
    private void playArriveWave(ArriveMessageEvent.ArriveUpdateMessageData intent) {
        // Centers the wave on the reported point: the cast applies before halving, so locationX
        // 500 with a 120-pixel width dimension gives leftMargin 440.
        int x = intent.locationX - (int) getResources().getDimension(R.dimen.home_arrive_wave_width) / 2;
        int y = intent.locationY - (int) getResources().getDimension(R.dimen.home_arrive_wave_height) / 2;
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) arriveWaveLayout.getLayoutParams();
        // Without layout params the margins are left as they are but the wave still shows and
        // plays.
        if (layoutParams != null) {
            layoutParams.topMargin = y;
            layoutParams.leftMargin = x;
            arriveWaveLayout.setLayoutParams(layoutParams);
        }
        arriveWaveLayout.setVisibility(View.VISIBLE);
        waveAnim.startAnim(0);
        // The end listener is attached after startAnim; on end the wave layout is hidden again.
        waveAnim.setAnimListener(new WaveExpansionAnim.WaveExpasionListener() {
            @Override
            public void onAnimStart() {

            }

            @Override
            public void onAnimEnd() {
                if (arriveWaveLayout != null) {
                    arriveWaveLayout.setVisibility(View.GONE);
                }
            }
        });
        waveAnimPlayed = true;
    }

    /**
     * Must be called after doCreateView, since it needs the recycler view and its
     * HeaderWrapperAdapter.
     */
    public void bindLikeView(LikeView likeView) {
        likeView.bindRecyclerView(recyclerView, (HeaderWrapperAdapter) recyclerView.getAdapter());
    }

    /**
     * 展示箭头动画
     */
    private void playDirectionAnim() {
        // Every early exit still sends message 0 to stopHandler after 2100 ms, so the same
        // follow-up happens whether or not the image is shown.
        String imgUrl = "";
        boolean shown = BNApplication.getPreference().checkHomeDirImageShown();
        Config config = Config.getLatestConfig(getActivity());
        if (config == null || !config.isActive()) {
            stopHandler.sendEmptyMessageDelayed(0, 2100);
            return;
        }
        if (config.getSkinInfo() != null) {
            imgUrl = config.getSkinInfo().getDireImgPath();
        }
        // The image shows only once: a non-empty path from the skin info is needed and the shown
        // flag must be unset.
        if (TextUtils.isEmpty(imgUrl) || shown || !config.isActive()) {
            stopHandler.sendEmptyMessageDelayed(0, 2100);
            return;
        }
        Bitmap home = BitmapUtil.safeDecode(imgUrl);
        if (home != null) {
            // The shown flag is set before animating, and only when decoding produced a bitmap.
            BNApplication.getPreference().setHomeDirImageShown();
            showDirectionBitmap(home);
        } else {
            stopHandler.sendEmptyMessageDelayed(0, 2100);
        }
    }

    public void showDirectionBitmap(Bitmap bitmap) {
        directionContainer.setVisibility(View.VISIBLE);
        directionImageView.setImageBitmap(bitmap);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) directionImageView.getLayoutParams();
        // Sized at 670 by 994 uepx and pinned to the top; the animations below move it by
        // translation only.
        layoutParams.width = DpUtils.uepx(670);
        layoutParams.height = DpUtils.uepx(994);
        layoutParams.topMargin = 0;
        directionContainer.bringToFront();
        int distance = getResources().getDimensionPixelSize(R.dimen.home_pull_refresh_auto_pull_height);
        // First 800 ms: slide down from 0 to distance plus 40 uepx while fading in from 0 to 1.
        ObjectAnimator objectAnimator1 = ObjectAnimator.ofFloat(directionImageView, "translationY", 0, DpUtils.uepx(40) + distance);
        objectAnimator1.setDuration(800);
        ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(directionImageView, "alpha", 0.0f, 1.0f);
        alphaAnimator.setDuration(800);
        AnimatorSet set = new AnimatorSet();
        set.playTogether(objectAnimator1, alphaAnimator);
        set.start();
        // After the 800 ms start delay the bounce runs in order: 100 ms up to +20, 100 ms down to
        // +30, 100 ms back to +20, a 2000 ms hold at +20, then 100 ms down to +60, about 3200 ms
        // in all.
        ObjectAnimator subAnim1 = ObjectAnimator.ofFloat(directionImageView, "translationY", DpUtils.uepx(40) + distance, DpUtils.uepx(20) + distance);
        subAnim1.setDuration(100);
        ObjectAnimator subAnim2 = ObjectAnimator.ofFloat(directionImageView, "translationY", DpUtils.uepx(20) + distance, DpUtils.uepx(30) + distance);
        subAnim2.setDuration(100);
        ObjectAnimator subAnim3 = ObjectAnimator.ofFloat(directionImageView, "translationY", DpUtils.uepx(30) + distance, DpUtils.uepx(20) + distance);
        subAnim3.setDuration(100);
        ObjectAnimator subAnim4 = ObjectAnimator.ofFloat(directionImageView, "translationY", DpUtils.uepx(20) + distance, DpUtils.uepx(20) + distance);
        subAnim4.setDuration(2000);
        ObjectAnimator subAnim5 = ObjectAnimator
                .ofFloat(directionImageView, "translationY", DpUtils.uepx(20) + distance, DpUtils.uepx(60) + distance);
        subAnim5.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                // Message 0 is sent to stopHandler as soon as the last step ends, with no extra
                // delay.
                stopHandler.sendEmptyMessage(0);
            }
        });
        subAnim5.setDuration(100);
        AnimatorSet set2 = new AnimatorSet();
        set2.playSequentially(subAnim1, subAnim2, subAnim3, subAnim4, subAnim5);
        set2.setStartDelay(800);
        set2.start();
    }

    public void hideDirectionView() {
        // Does nothing once the container is GONE, so repeated taps start no new fade.
        if (directionContainer.getVisibility() != View.GONE) {
            if (directionImageView.getVisibility() == View.GONE) {
                // With the image already GONE, only the container fades over 300 ms using a view
                // Animation and is set GONE when it ends.
                AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
                alphaAnimation.setDuration(300);
                alphaAnimation.setInterpolator(new LinearInterpolator());
                directionContainer.startAnimation(alphaAnimation);
                alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                        if (getActivity() != null) {
                            ((HomeTabActivity) getActivity()).refreshHome();
                        }
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        directionContainer.setVisibility(View.GONE);
                    }
                });
            } else {
                // With the image visible, the container fades and the image slides back from its
                // current offset to 0 together over 300 ms, then both are set GONE.
                ObjectAnimator alphaAnimator = ObjectAnimator.ofFloat(directionContainer, "alpha", 1.0f, 0.0f);
                alphaAnimator.setInterpolator(new LinearInterpolator());
                alphaAnimator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        if (getActivity() != null) {
                            ((HomeTabActivity) getActivity()).refreshHome();
                        }
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        directionContainer.setVisibility(View.GONE);
                        if (directionImageView.getVisibility() == View.VISIBLE) {
                            directionImageView.setVisibility(View.GONE);
                        }
                    }
                });
                alphaAnimator.setDuration(300);
                ObjectAnimator transAnimator = ObjectAnimator.ofFloat(directionImageView, "translationY", directionImageView
                                .getTranslationY(),
                        0);
                transAnimator.setDuration(300);
                AnimatorSet set = new AnimatorSet();
                set.playTogether(alphaAnimator, transAnimator);
                set.start();
            }
        }
    }

}
