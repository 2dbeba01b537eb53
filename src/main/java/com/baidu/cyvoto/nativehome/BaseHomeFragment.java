/*
 * Wraps a content view from the subclass's doCreateView in a pull-to-refresh container and picks
 * its pull-down header. The header is a skin animation when an active promotion config yields a
 * decodable image or GIF and the fragment is a NativeHomeFragment; otherwise it is the plain
 * native home header. A normal pull calls startLoad with REFRESH and logs a statistics event. With
 * the skin header, a deep enough pull is diverted to the interrupt listener instead. That listener
 * plays the skin, hands the background to HomeTabActivity, and after a delay stops the refresh and
 * asks the activity to refresh home. createProvider fills the skin fields that the listener reads
 * later.
 */
package com.baidu.cyvoto.nativehome;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.BitmapUtil;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.cyvoto.nativehome.homecommunity.HomeCommunityFragment;
import com.baidu.cyvoto.nativehome.internal.MVPRequestFragment;
import com.baidu.cyvoto.nativehome.internal.MVPLoaderType;
import com.baidu.cyvoto.nativehome.internal.Messenger;
import com.baidu.cyvoto.nativehome.toutu.ToutuPtrPulldownMessageEvent;
import com.baidu.cyvoto.nativehome.travel.NativeTravelHomeFragment;
import com.baidu.cyvoto.splash.promotion.Config;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.PulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.PullToRefreshAnyView;
import com.baidu.bainuo.view.ptr.impl.SkinAnimationPullDownViewProvider;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;

import pl.droidsonroids.gif.GifDrawable;

public abstract class BaseHomeFragment extends MVPRequestFragment {
    /**
     * Both are decoded in createProvider: skinBackground from the skin's static image and gifFrame
     * from the first frame of its GIF. Both are later passed to, or used to build, the skin
     * header.
     */
    private Bitmap skinBackground, gifFrame;
    private String skinSchema;
    /**
     * external and externalText are copied from the skin info together with skinSchema and passed
     * unchanged to setAnimatedBackground.
     */
    private int external;
    private String externalText;

    protected PullToRefreshAnyView refreshView;
    protected PulldownViewProvider provider;
    /**
     * Set by a successful playPullDownNotice and cleared again by stopRefresh.
     */
    protected boolean noticeShowing = false;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mRootView = (ViewGroup) inflater.inflate(R.layout.native_home_base_fragment, container, false);
        refreshView = (PullToRefreshAnyView) mRootView.findViewById(R.id.refresh_container);
        refreshView.setOnRefreshListener(new PullToRefreshView.OnRefreshListener() {
            @Override
            public void onRefresh(PullToRefresh<?> pull, PullToRefreshView.RefreshType refreshType) {
                // The listener exists only when createProvider chose the skin header. While it is
                // null, every completed pull reloads data.
                if (refreshInterruptListener != null && refreshInterruptListener.isInterrupted(pull, refreshType)) {
                    // 下拉超过阈值时由皮肤动画接管刷新
                    refreshInterruptListener.onRefreshInterrupt(pull);
                } else {
                    startLoad(MVPLoaderType.REFRESH);

                    NativeHomeStatistics.logEvent(R.string.native_home_pullrefesh_statistics_id, R.string.native_home_pullrefesh_statistics_text, null);
                }
            }
        });
        refreshView.setOnPullStateListener(new PullToRefreshView.OnPullStateListener() {
            @Override
            public void onStateChanged(PullToRefreshView<? extends View> refreshView, PullToRefreshView.RefreshViewStatus status, PullToRefreshView.RefreshViewStatus otherStatus) {
                if (status == PullToRefreshView.RefreshViewStatus.READY || status == PullToRefreshView.RefreshViewStatus.REFRESHING) {
                    // Entering READY or REFRESHING posts pull data of Integer.MAX_VALUE through
                    // Messenger, so the top-image code receives it as a maximal pull.
                    Messenger.post(new ToutuPtrPulldownMessageEvent(new ToutuPtrPulldownMessageEvent.PullData(Integer.MAX_VALUE)));
                }
            }
        });
        // Only NativeHomeFragment passes true, so only it can get the skin header. A subclass
        // matching none of the three checks leaves provider as it already was.
        if (this instanceof NativeHomeFragment) {
            provider = createProvider(true);
        } else if (this instanceof NativeTravelHomeFragment) {
            provider = createProvider(false);
        } else if (HomeCommunityFragment.class.isInstance(this)) {
            provider = createProvider(false);
        }
        refreshView.setPulldownViewProvider(provider);

        // contentViews holds just the one view from doCreateView, added full width and wrap height
        // inside the refreshable view.
        contentViews = new ArrayList<>();
        View view = doCreateView(inflater, container, savedInstanceState);
        contentViews.add(view);

        ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((ViewGroup) refreshView.getRefreshableView()).addView(view, params);
        return mRootView;
    }

    /**
     * Plays only when the skin header is active, the fragment is attached with an activity, and
     * the provider says the notice should show. It drives the header by the negated screen height
     * and the auto-pull dimension over 900 ms, then returns true.
     */
    public boolean playPullDownNotice() {
        if (provider instanceof SkinAnimationPullDownViewProvider && isAdded() && ((SkinAnimationPullDownViewProvider) provider).getNoticeShow() && getActivity() != null) {
            int totalHeight = -getResources().getDisplayMetrics().heightPixels;
            refreshView.onScroll(0, totalHeight, 0, getResources().getDimensionPixelSize(R.dimen.home_pull_refresh_auto_pull_height), 900);
            ((SkinAnimationPullDownViewProvider) provider).onPullDownNotice();
            noticeShowing = true;
            return true;
        }
        return false;
    }

    /**
     * A reload the page started by itself (the city changed): the pull-down header shows it as
     * refreshing until the load ends (stopRefresh).
     */
    public void onRefreshStarted() {
        refreshView.displayRefreshView();
    }

    /**
     * Also called from StopRefreshHandler, which is why it resets noticeShowing before closing the
     * header.
     */
    public void stopRefresh() {
        noticeShowing = false;
        refreshView.stopRefresh();
    }

    /**
     * Only an active config supplies skin info and an event id. A skin is tried only when info
     * exists, the id is nonzero and the loading text is non-empty.
     */
    public PulldownViewProvider createProvider(Boolean isNativeHome) {
        GifDrawable drawable = null;
        // Kept as a one-element array so the anonymous listener can read the GIF duration stored
        // in it.
        final long[] animationTime = new long[]{0};
        int hasSkin = 0;
        long skinId = 0;
        Config.SkinInfo info = null;
        Config config = Config.getLatestConfig(getActivity());
        if (config != null && config.isActive()) {
            info = config.getSkinInfo();
            skinId = config.getEventId();
        }

        if (info != null && skinId != 0 && !ValueUtil.isEmpty(info.getContent())) {
            skinBackground = BitmapUtil.safeDecode(info.getImagePath());
            String gifPath = info.getImageGifPath();
            if (!TextUtils.isEmpty(gifPath)) {
                // A GIF that fails to load is only printed. The static image decoded above is
                // kept, but gifFrame stays null.
                try {
                    drawable = new GifDrawable(gifPath);
                    drawable.setLoopCount(1);//必须有！
                    gifFrame = drawable.getCurrentFrame();
                } catch (Throwable ex) {
                    ex.printStackTrace();
                }
            }

            // With a GIF path, success depends on gifFrame alone; without one, it depends on
            // skinBackground. For example, if the GIF is unreadable, hasSkin stays 0 even when the
            // static image decoded, and a failure is reported when this is the native home.
            if (!TextUtils.isEmpty(gifPath)) {
                if (config.isActive() && gifFrame != null) {
                    hasSkin = 1;
                } else if (gifFrame == null && isNativeHome) {
                    reportSkinShow(false, skinId);
                }
            } else if (config.isActive() && skinBackground != null) {
                hasSkin = 1;
            } else if (skinBackground == null && isNativeHome) {
                reportSkinShow(false, skinId);
            }
        }

        PulldownViewProvider result;
        // On success it stores the link fields, reports success, and builds the skin header from
        // gifFrame when present, else from skinBackground.
        if (hasSkin == 1 && isNativeHome) {
            this.skinSchema = info.getSchema();
            this.external = info.getExternal();
            this.externalText = info.getExternalText();
            reportSkinShow(true, skinId);
            final SkinAnimationPullDownViewProvider skinProvider;

            if (gifFrame != null) {
                skinProvider = new SkinAnimationPullDownViewProvider(getActivity(), gifFrame);
            } else {
                skinProvider = new SkinAnimationPullDownViewProvider(getActivity(), skinBackground);
            }
            result = skinProvider;
            skinProvider.setLoadingText(info.getContent());
            if (drawable != null) {
                animationTime[0] = drawable.getDuration();
            }
            final GifDrawable gifDrawable = drawable;
            refreshInterruptListener = new RefreshInterruptListener() {
                @Override
                public boolean isInterrupted(PullToRefresh<?> pull, PullToRefreshView.RefreshType refreshType) {
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pull.getPulldownView().getLayoutParams();
                    // The pull counts as interrupted when the header's top margin plus its height
                    // exceeds 110 dp.
                    int dist = lp.topMargin + lp.height;
                    if (dist > UiUtil.dip2px(getActivity(), 110f)) {
                        return true;
                    }
                    return false;
                }

                @Override
                public void onRefreshInterrupt(final PullToRefresh<?> pull) {
                    final ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) pull.getPulldownView().getLayoutParams();
                    int dist = lp.topMargin;
                    ((PullToRefreshView) pull).onScroll(0, dist, 0, -dist, 500);
                    skinProvider.onAmination();
                    // The delay is the GIF's duration only when it lies strictly between 300 and
                    // 3000 ms, otherwise 1000. For example, 2500 stays 2500, 250 becomes 1000, and
                    // with no GIF it is 1000.
                    long time = 1000;
                    if (gifDrawable != null) {
                        time = animationTime[0];
                        if (time <= 300 || time >= 3000) {
                            time = 1000;
                        }
                    }
                    ((HomeTabActivity) getActivity()).setAnimatedBackground(skinBackground, gifDrawable, time, skinSchema, external, externalText);
                    // After the delay the header is stopped. The home refresh runs only if the
                    // fragment still has an activity.
                    new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pull.stopRefresh();
                            if (getActivity() != null) {
                                ((HomeTabActivity) getActivity()).refreshHome();
                            }
                        }
                    }, time);
                }
            };
        } else {
            result = new NativeHomePulldownViewProvider(getActivity());
        }

        return result;
    }

    /**
     * Assigned only in the skin branch of createProvider; null otherwise.
     */
    private RefreshInterruptListener refreshInterruptListener;


    /**
     * Sends two event ids with the same values: success as "1" or "0", and ComExtraParams as JSON
     * holding adv_id set to the skin id.
     */
    public void reportSkinShow(boolean success, long skinId) {
        Map<String, Object> values = new HashMap<>();
        Map<String, Object> comExtraParams = new HashMap<>();
        comExtraParams.put("adv_id", "" + skinId);
        Gson gson = new Gson();
        values.put("success", success ? "1" : "0");
        values.put("ComExtraParams", gson.toJson(comExtraParams));
        BNApplication.getInstance().statisticsService().onEventNALog("home_skin_pulldownrefresh_image_show", "首页-皮肤-下拉刷新-图片-展现", null, values);
        BNApplication.getInstance().statisticsService().onEventNALog("home_skin_pulldownrefre_show", "首页-皮肤-下拉刷新-图片-展现", null, values);
    }

    /**
     * Holds the fragment weakly so queued messages do not keep it alive. Any message stops the
     * refresh and calls onHomeShow, provided the fragment still exists and has an activity.
     */
    static class StopRefreshHandler extends Handler {
        WeakReference<Fragment> fragmentRef;

        StopRefreshHandler(Fragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            Fragment fragment = fragmentRef.get();
            if (fragment != null && fragment.getActivity() != null) {
                ((BaseHomeFragment) fragment).stopRefresh();
                ((HomeTabActivity) fragment.getActivity()).onHomeShow();
            }
        }
    }

    protected StopRefreshHandler stopHandler = new StopRefreshHandler(this);

    /**
     * isInterrupted decides whether a finished pull becomes the skin animation instead of a
     * reload, and onRefreshInterrupt then performs it.
     */
    public interface RefreshInterruptListener {
        boolean isInterrupted(PullToRefresh<?> ptr, PullToRefreshView.RefreshType refreshType);

        void onRefreshInterrupt(final PullToRefresh<?> pull);
    }
}
