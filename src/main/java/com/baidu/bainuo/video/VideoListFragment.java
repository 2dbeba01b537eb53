/*
 * Shows a paged, pull-to-refresh feed of videos for one category and auto-plays the most visible
 * item. A presenter loads pages and recommendations, and its callbacks fill an adapter that feeds
 * the list view. Most setup waits for onFirstVisible, so the list helpers, the adapter and the
 * presenter exist only once the fragment has been shown. The paging cursor startIdx is sent with
 * each load and replaced from each response, and "0" marks a fresh first page. Visibility
 * callbacks pause and resume the current player, and broadcast receivers sync like counts, comment
 * counts and share results until onDestroyView releases them.
 */
package com.baidu.bainuo.video;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.DpUtils;
import com.baidu.cyvoto.common.util.JsonUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.home.HomeTabActivity;
import com.baidu.bainuo.player.PlayerController;
import com.baidu.bainuo.player.VideoPlayerManager;
import com.baidu.bainuo.player.VideoPlayerView;
import com.baidu.bainuo.player.util.DurationFormatter;
import com.baidu.bainuo.player.visibility.calculator.AutoPlayCalculator;
import com.baidu.cyvoto.player.visibility.listitem.ItemVisibilityListener;
import com.baidu.cyvoto.player.visibility.scroll.ScrollDirectionDetector;
import com.baidu.bainuo.player.visibility.scroll.ScrollVisibilityHelper;
import com.baidu.cyvoto.share.ShareHelper;
import com.baidu.cyvoto.socialshare.ShareContent;
import com.baidu.cyvoto.video.bean.VideoFeedBean;
import com.baidu.cyvoto.video.bean.VideoFeedResponse;
import com.baidu.cyvoto.video.bean.VideoStatBean;
import com.baidu.bainuo.video.feed.VideoFeedAdapter;
import com.baidu.cyvoto.video.LazyLoadFragment;
import com.baidu.cyvoto.video.b.VideoFeedPresenter;
import com.baidu.bainuo.video.view.AnimationListView;
import com.baidu.bainuo.view.TipViewBuilder;
import com.baidu.bainuo.view.ptr.AutoLoadDataListView;
import com.baidu.cyvoto.view.ptr.PullToRefresh;
import com.baidu.cyvoto.view.ptr.PullToRefreshView;
import com.baidu.cyvoto.view.ptr.TipsViewContainer;
import com.baidu.bainuo.view.ptr.impl.BDAutoLoadDataListView;
import com.baidu.bainuo.view.ptr.impl.BDPullToRefreshListView;
import com.baidu.cyvoto.view.ptr.impl.DefaultTipsViewContainer;
import com.baidu.bainuo.view.ptr.impl.NativeHomePulldownViewProvider;
import com.baidu.bainuo.view.ptr.impl.TipsViewAdapterWrapper;
import com.alvatix.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class VideoListFragment extends LazyLoadFragment implements ScrollDirectionDetector.ScrollDirectionListener, VideoFeedAdapter.ActionListener, VideoFeedPresenter.VideoFeedView, TipViewBuilder.TipsViewEventHandler, AutoLoadDataListView.OnLoadMoreListener, PullToRefreshView.OnRefreshListener {

    /**
     * Receives share result messages, both from ShareHelper and from the share-success broadcast.
     * It holds the fragment weakly, so a queued message does not keep a destroyed fragment
     * reachable. shareVideo writes videoId and position before each share, and a success message
     * later reads them.
     */
    private static class ShareHandler extends Handler {

        private WeakReference<VideoListFragment> fragmentRef;

        private String videoId;

        private int position;

        public ShareHandler(VideoListFragment fragment) {
            fragmentRef = new WeakReference<VideoListFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // On the success code, the presenter is told about the shared video and its position
            // only while the fragment is still alive. The toast is shown either way unless arg1 is
            // 1000, which the broadcast path sets.
            if (msg.what == -1360338706) {
                VideoListFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    fragment.presenter.share(videoId);
                    fragment.presenter.notifyPosition(position);
                }
                if (msg.arg1 != 1000) {
                    Toast.makeText(BNApplication.getInstance(), "分享成功", Toast.LENGTH_SHORT).show();
                }
            } else if (msg.what == -1360338705) {
                Toast.makeText(BNApplication.getInstance(), "分享失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    /**
     * The two arguments are read back in onCreate.
     */
    public static VideoListFragment newInstance(String id, String name) {
        VideoListFragment videoListFragment = new VideoListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("categoryId", id);
        bundle.putString("categoryName", name);
        videoListFragment.setArguments(bundle);
        return videoListFragment;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (getArguments() != null) {
            // A missing key falls back to category "0". With no arguments Bundle at all, both
            // fields stay null.
            categoryId = getArguments().getString("categoryId", "0");
            categoryName = getArguments().getString("categoryName");
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.video_feed_fragment, container, false);
        // Only the list view is captured here. The adapter, the presenter and the scroll helpers
        // are built later in onFirstVisible.
        listView = (BDPullToRefreshListView) view.findViewById(R.id.list_view);
        return view;
    }


    private VideoFeedPresenter presenter;

    private DefaultTipsViewContainer tipsContainer;

    private VideoFeedAdapter adapter;


    /**
     * Paging cursor sent with every list request. "0" makes onVideoListLoaded replace the items
     * instead of appending, and each response overwrites it with its next index.
     */
    private String startIdx = "0";

    /**
     * Created in onFirstVisible, so callbacks that may come earlier, such as onVideoAttached,
     * check it for null.
     */
    private AutoPlayCalculator autoPlayHelper;

    private ScrollVisibilityHelper scrollVisibilityHelper;

    private String categoryId;

    private String categoryName;

    private ScrollDirectionDetector scrollDetector;

    private BDPullToRefreshListView listView;

    private LikeSyncReceiver likeReceiver;
    private CommentSyncReceiver commentReceiver;
    private BroadcastReceiver shareReceiver;

    /**
     * Built with the fragment, so the share callbacks have a target before the view exists.
     */
    private ShareHandler shareHandler = new ShareHandler(this);

    // the current playing video view
    private VideoPlayerView currentPlayer;
    // has the video playing in videolistfragment
    private boolean isPlaying = true;

    // if waiting share result, use this field
    private boolean waitingShareResult = false;

    // set when the list becomes visible, cleared when playback is paused on invisible
    private boolean hasPlayedOnce = false;

    /**
     * Builds the list machinery once, on first display: tip container, adapter, scroll listeners,
     * presenter. It then starts the first page load with the cursor at "0".
     */
    @Override
    public void onFirstVisible() {
        isPlaying = true;
        tipsContainer = new DefaultTipsViewContainer(getActivity());
        tipsContainer.setTipsViewEventHandler(this);
        listView.setPulldownViewProvider(new NativeHomePulldownViewProvider(getActivity()));
        adapter = new VideoFeedAdapter(getActivity(), this);
        BDAutoLoadDataListView autoLoadListView = (BDAutoLoadDataListView) listView.getRefreshableView();
        autoLoadListView.setAutoRefreshListAdapter(adapter);
        listView.getRefreshableView().setDividerHeight(0);
        // Leaves 50dp of padding below the auto-load footer.
        listView.getRefreshableView().geAutoLoadFootView().setPadding(0, 0, 0, DpUtils.dp(50.0F));
        adapter.setListView(listView.getRefreshableView());
        listView.getRefreshableView().setOpenChangeDisappearAnimation(true);

        scrollVisibilityHelper = new ScrollVisibilityHelper(listView.getRefreshableView());
        listView.setTipsViewContaniner(tipsContainer);

        autoPlayHelper = new AutoPlayCalculator(adapter);
        scrollDetector = new ScrollDirectionDetector(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // State 0 is AbsListView's idle state. Auto-play is recalculated only when
                // scrolling stops, the list has items, the fragment is visible and isWifiConnected
                // reports true.
                if (scrollState == 0 && adapter.getCount() > 0) {
                    if (getVisible() && DurationFormatter.isWifiConnected(getActivity())) {
                        autoPlayHelper.onScrollStateIdle(scrollVisibilityHelper);
                    }
                }

                // Despite its name, the flag also requires the fragment to be visible and the list
                // idle. Each time scrolling settles, the home tab is shown again and the direction
                // detector is reset, so the next direction change is measured from here.
                boolean isHomeTab = (getVisible() && scrollState == 0 && getActivity() != null && getActivity() instanceof HomeTabActivity);
                if (isHomeTab) {
                    ((HomeTabActivity) getActivity()).onHomeVisible();
                    ((HomeTabActivity) getActivity()).showHomeFragment();
                    scrollDetector.reset();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Scroll events reach the player and the direction detector only while visible, so
                // offscreen scrolling does not move players or home chrome.
                if (getVisible()) {
                    // for scroll to change the visible position
                    VideoPlayerView.onListScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);

                    scrollDetector.onScroll(scrollVisibilityHelper, firstVisibleItem);
                }
            }
        });
        listView.setOnRefreshListener(this);
        listView.getRefreshableView().setOnLoadMoreListener(this);

        presenter = new VideoFeedPresenter(mapiService());
        presenter.attachView(this);
        // The loading tip covers the list until onVideoListLoaded removes it or onVideoListError
        // replaces it.
        listView.displayTipView(TipsViewContainer.TipViewType.LOADING, null, true);
        presenter.loadVideoList(categoryId, startIdx);
        VideoStatistics.onEventVideoHomeShow();
        listView.setLoadingStr(getString(R.string.video_load_more));
        listView.setUnLoadingStr("加载失败，请点击重试");
    }

    /**
     * when ancor the fragment to menu ,we should start to play the video
     */
    @Override
    public void onVisible() {
        // hasPlayedOnce pairs this method with pauseAllPlayback. This sets it and pause clears it,
        // so resume runs once per visible period. Resume also needs items, the isPlaying snapshot
        // taken at pause time, and the player remembered there.
        if (!hasPlayedOnce) {
            hasPlayedOnce = true;

            if ((adapter != null && adapter.getCount() > 0) && isPlaying && currentPlayer != null) {
                currentPlayer.getPlayController().play(3);
            }
        }

        VideoStatistics.onEventVideoHomeShow();
        // Returning to view ends any pending share, so the next pause takes the normal full-stop
        // path.
        waitingShareResult = false;
    }

    private View footView;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The like and comment receivers are registered on the application context and
        // unregistered in onDestroyView. They can fire before onFirstVisible, which is why they
        // check the adapter.
        IntentFilter likeFilter = new IntentFilter();
        likeFilter.addAction("com.baidu.alvatix.videolistsync.like");
        likeReceiver = new LikeSyncReceiver();
        BNApplication.getInstance().registerReceiver(likeReceiver, likeFilter);
        IntentFilter commentFilter = new IntentFilter();
        commentFilter.addAction("com.baidu.alvatix.videolistsync.comment");
        commentReceiver = new CommentSyncReceiver();
        BNApplication.getInstance().registerReceiver(commentReceiver, commentFilter);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (presenter != null) {
            presenter.detachView();
        }
        // shareReceiver is nulled so that a later shareVideo registers a new one.
        if (shareReceiver != null) {
            BNApplication.getInstance().unregisterReceiver(shareReceiver);
            shareReceiver = null;
        }
        if (likeReceiver != null) {
            BNApplication.getInstance().unregisterReceiver(likeReceiver);
        }
        if (commentReceiver != null) {
            BNApplication.getInstance().unregisterReceiver(commentReceiver);
        }

        footView = null;
        currentPlayer = null;
        listView = null;
    }

    /**
     * when free the fragment to menu ,we should start to stop the video
     */
    @Override
    public void onInvisible() {
        pauseAllPlayback();
    }

    /**
     * hasPlayedOnce ensures the body runs only once per visible period
     */
    public void pauseAllPlayback() {
        // Runs only after a visible period, so repeated invisible or pause calls do nothing until
        // onVisible sets the flag again.
        if (hasPlayedOnce) {
            hasPlayedOnce = false;
            // Snapshot read by onVisible and onVideoListLoaded to decide whether playback should
            // resume.
            isPlaying = VideoPlayerManager.isPlaying();

            // Normal path: remember the current player so onVisible can resume it, then stop all
            // playback.
            if (!waitingShareResult) {
                currentPlayer = VideoPlayerManager.getCurrentPlayer();
                PlayerController.getInstance().stopPlayback();
                VideoPlayerView.stopAll();
            } else {
                // Share button click has called before return
                PlayerController.getInstance().stopPlayback();
                // While a share is in front, the player is kept. On a connection that does not
                // pass the mobile-network test it is paused if playMode is 3 and stopped if
                // playMode is 1; otherwise every player is stopped.
                currentPlayer = VideoPlayerManager.getCurrentPlayer();

                if (currentPlayer != null) {
                    if (!DurationFormatter.isNetworkConnected() || !DurationFormatter.isMobileNetwork()) {
                        if (currentPlayer.playMode == 3) {
                            currentPlayer.getPlayController().pause();
                        } else if (currentPlayer.playMode == 1) {
                            VideoPlayerView.stopAll();
                        }
                    } else {
                        //stop it if is playing or pausing
                        VideoPlayerView.stopAll();
                    }
                }

            }
        }
    }

    /**
     * Public entry for callers outside the visibility callbacks; same once-per-visible-period
     * rule.
     */
    public void pauseVideo() {
        pauseAllPlayback();
    }

    @Override
    public void onLoadMore(AutoLoadDataListView view) {
        // Requests the page at the current cursor, which the last successful response set.
        presenter.loadVideoList(categoryId, startIdx);
    }

    @Override
    public void onRefresh(PullToRefresh<?> pullToRefresh, PullToRefreshView.RefreshType refreshType) {
        // Resetting the cursor makes the next onVideoListLoaded clear the items and footer before
        // adding the fresh first page.
        startIdx = "0";
        presenter.loadVideoList(categoryId, startIdx);
        VideoStatistics.onEventVideoHomeShow();
    }

    @Override
    public void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
    }

    @Override
    public void onVideoListLoaded(final VideoFeedResponse response) {
        // Example: after a refresh, startIdx is "0" and the response has 20 items with next index
        // "20". Items are reset, the end footer is removed, loading is re-enabled, the cursor
        // becomes "20" and the 20 items are added. The next onLoadMore sends "20", and that
        // response is appended. The "0" check must come before the cursor is overwritten.
        isPlaying = VideoPlayerManager.isPlaying();
        listView.removeTipView();
        listView.stopRefresh();
        listView.stopLoading();
        if (response.data != null && adapter != null) {
            if (startIdx.equals("0")) {
                adapter.resetItems();
                listView.setLoadingEnabled(true);
                if (footView != null) {
                    listView.getRefreshableView().removeFooterView(footView);
                    footView = null;
                }
            }
            startIdx = response.data.getNextIdx();
            if (response.data.list != null) {
                adapter.addItems(response.data.list);
            }
            adapter.notifyDataSetChanged();
            // An empty result after loading shows a custom "数据为空" (no data) tip and stops every
            // player.
            if (adapter.getCount() == 0) {
                TipViewBuilder.TipViewParam param = new TipViewBuilder.TipViewParam("数据为空");
                listView.displayTipView(TipsViewContainer.TipViewType.EMPTY_FOR_CUSTOM_MSG, param, false);
                VideoPlayerView.stopAll();
            }
            // On the last page, auto-loading is disabled and the end footer is added. The footer
            // view is inflated once and reused until a refresh removes it.
            if (response.data.getIsLastPage() == 1) {
                listView.setLoadingEnabled(false);
                if (footView == null) {
                    footView = LayoutInflater.from(getActivity()).inflate(R.layout.video_feed_foot, listView.getRefreshableView(), false);
                }
                listView.getRefreshableView().addFooterView(footView);
            }

            // Auto-play runs if the fragment is visible, the list has items, and playback was
            // active or Wi-Fi is on. It is posted so it runs after the current message, giving the
            // list a chance to lay out the new rows first.
            if (getVisible() && (isPlaying || DurationFormatter.isWifiConnected(getActivity())) && adapter.getCount() > 0) {
                listView.post(new Runnable() {
                    @Override
                    public void run() {
                        autoPlayHelper.onItemsLoaded(scrollVisibilityHelper);
                    }
                });
            }

            // Any successful load restores auto mode, undoing the click-to-retry mode that
            // onVideoListError sets.
            listView.setLoadingMode(AutoLoadDataListView.Mode.AUTO_MODE);

        }
    }

    @Override
    public void onRecommendLoaded(final VideoFeedResponse response, final int offset) {
        // A non-empty recommendation list is inserted at offset inside manipulate, with its next
        // index and last-page flag. An empty or missing one only sets the item flag at offset to
        // true.
        if (response != null && response.data != null && response.data.list != null && response.data.list.size() > 0) {
            BDAutoLoadDataListView autoLoadListView = (BDAutoLoadDataListView) listView.getRefreshableView();
            autoLoadListView.manipulate(new AnimationListView.b<TipsViewAdapterWrapper>() {
                @Override
                public void apply(TipsViewAdapterWrapper adapterWrapper) {
                    adapter.insertRecommend(response.data.list, offset, response.data.getNextIdx(), response.data.getIsLastPage() == 1);
                }
            });
        } else {
            adapter.updateItemFlag(offset, true);
        }

    }

    @Override
    public void onVideoListError(long errorCode, String errorMsg) {
        listView.stopRefresh();
        listView.stopLoading();
        // With no items, a full-screen tip is shown: NET_ERROR for code -1, ERROR for any other
        // code. With items, the footer switches to click mode, and its text "加载失败，请点击重试" asks the
        // user to tap to retry. The cursor is unchanged, so a retry requests the same page.
        if (adapter.getCount() == 0) {
            if (errorCode == -1) {
                listView.displayTipView(TipsViewContainer.TipViewType.NET_ERROR, null, false);
            } else {
                listView.displayTipView(TipsViewContainer.TipViewType.ERROR, null, false);
            }
        } else {
            listView.setLoadingMode(AutoLoadDataListView.Mode.CLICK_MODE);
        }
    }

    @Override
    public void onPositionUpdated(final int itemPosition) {
        adapter.onVideoPlayed(itemPosition);
    }

    @Override
    public void onPlayProgressReport(int itemIndex, String vid, String lastProgress, String progress) {
        if (presenter != null) {
            // Progress reports trigger a recommendation request, and the result comes back through
            // onRecommendLoaded.
            presenter.loadRecommend(itemIndex, vid, lastProgress, progress, categoryId);
        }
    }

    @Override
    public void onItemClick(int position, VideoFeedBean videoFeedBean) {
        // The item click action is the share action.
        shareVideo(position, videoFeedBean);
        VideoStatistics.onEventVideoShare(videoFeedBean.getVideoId(), videoFeedBean.getS());
    }

    private void shareVideo(final int position, VideoFeedBean videoFeedBean) {
        // The success receiver is registered lazily on the first share and kept until
        // onDestroyView, so later shares reuse it.
        if (shareReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.baidu.baidnuo.sharesuccess");
            shareReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (intent.getAction().equals("com.baidu.baidnuo.sharesuccess")) {
                        Message msg = shareHandler.obtainMessage(-1360338706);
                        // arg1 1000 marks a broadcast-originated success, so handleMessage skips
                        // the toast.
                        msg.arg1 = 1000;
                        shareHandler.sendMessage(msg);
                    }
                }
            };
            BNApplication.getInstance().registerReceiver(shareReceiver, intentFilter);
        }
        ShareContent shareContent = new ShareContent();
        shareContent.setTitle(videoFeedBean.getTitle());
        shareContent.setContent(videoFeedBean.getTitle());
        shareContent.setImageUrl(videoFeedBean.getCoverImage());
        shareContent.setActionUrl(buildShareUrl(videoFeedBean));
        // Overwritten on each share, so a success message applies to the latest shared video and
        // position.
        shareHandler.videoId = videoFeedBean.getVideoId();
        shareHandler.position = position;
        // Makes pauseAllPlayback keep the current player while the share UI covers the list.
        // onVisible clears it.
        waitingShareResult = true;
        ShareHelper.share(getActivity(), shareHandler, shareContent, "VideoFeed");
    }

    private String buildShareUrl(VideoFeedBean videoFeedBean) {
        // The video id is appended as is, with type=h5.
        return "http://m.video-deals.example/component/video-detail/page/video-detail.html?videoId=" + videoFeedBean.getVideoId() + "&type=h5";
    }

    @Override
    public void onLikeClick(int position, VideoFeedBean videoFeedBean, boolean likeFlag) {
        presenter.thumbUp(videoFeedBean, likeFlag);
        VideoStatistics.onEventVideoLike(videoFeedBean.getVideoId(), videoFeedBean.getS());
    }

    @Override
    public void onVideoAttached(ItemVisibilityListener itemVisibilityListener, int position, View view) {
        if (autoPlayHelper != null) {
            // Hands the attached item's view and position to the auto-play calculator as its
            // active item.
            autoPlayHelper.setActiveItem(position, view, itemVisibilityListener);
        }
    }

    @Override
    public void setPlayingState(boolean isStart) {
        // While a video plays, the parent topic fragment's scrolling follows isStart.
        if (getParentFragment() != null && getParentFragment() instanceof VideoTopicFragment) {
            ((VideoTopicFragment) getParentFragment()).setScrollable(isStart);
        }
    }

    @Override
    public String getSourceId() {
        return categoryId;
    }

    @Override
    public void openDetail(String videoId, String from) {
        // Builds a "component" URI for the video-detail page with the title hidden, then opens it
        // with ACTION_VIEW.
        Map<String, String> param = new HashMap<String, String>();
        param.put("compid", "video-detail");
        param.put("comppage", "video-detail");
        param.put("videoId", videoId);
        param.put("hideTitle", "1");
        param.put("pagestyle", "1");
        param.put("from", from);
        Uri uri = Uri.parse(ValueUtil.createUri("component", param));
        getActivity().startActivity(new Intent(Intent.ACTION_VIEW, uri));
        VideoStatistics.onEventVideoHomeShow();
    }

    @Override
    public String getPageId() {
        return categoryName;
    }

    /**
     * Applies comment counts sent by other screens. The payload is JSON in the "_params" extra,
     * parsed into a VideoStatBean.
     */
    private class CommentSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.baidu.alvatix.videolistsync.comment".equals(intent.getAction())) {
                String data = intent.getStringExtra("_params");
                if (data != null) {
                    VideoStatBean videoStatBean = JsonUtil.fromJson(data, VideoStatBean.class);
                    // The adapter check covers broadcasts that arrive after onViewCreated but
                    // before onFirstVisible creates the adapter.
                    if (adapter != null && videoStatBean.videoId != null) {
                        adapter.updateCommentNum(videoStatBean.videoId, videoStatBean.count);
                    }
                }
            }
        }
    }

    private class LikeSyncReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.baidu.alvatix.videolistsync.like".equals(intent.getAction())) {
                String data = intent.getStringExtra("_params");
                if (data != null) {
                    VideoStatBean videoStatBean = JsonUtil.fromJson(data, VideoStatBean.class);
                    if (adapter != null && videoStatBean.videoId != null) {
                        // Updates the like count and like flag for the matching video id.
                        adapter.updateLike(videoStatBean.videoId, videoStatBean.count, videoStatBean.flag);
                    }
                }
            }
        }
    }

    @Override
    public void onPlayStateChanged(String videoId, boolean isStart) {
        // Forwards play start and stop to the presenter with the video id.
        presenter.recordPlay(videoId, isStart);
    }

    @Override
    public void handleTipViewEvent(TipsViewContainer.TipViewType type) {
        // Retry from a tip view: the loading tip is shown only when the list is empty, and the
        // request uses the current cursor.
        if (adapter == null || adapter.getCount() == 0) {
            listView.displayTipView(TipsViewContainer.TipViewType.LOADING, null, true);
        }
        presenter.loadVideoList(categoryId, startIdx);
    }

    @Override
    public void onDirectionChanged(ScrollDirectionDetector.ScrollDirection direction) {
        if (getActivity() != null && getActivity() instanceof HomeTabActivity && adapter != null) {
            // Home chrome is hidden on a downward scroll and shown otherwise, but only when
            // adapter.autoScroll is true. When it is false, this change is skipped and the flag is
            // then set to true, so only one change is ignored.
            if (adapter.autoScroll) {
                if (direction == ScrollDirectionDetector.ScrollDirection.DOWN) {
                    ((HomeTabActivity) getActivity()).hideHomeFragment();
                } else {
                    ((HomeTabActivity) getActivity()).showHomeFragment();
                }
            }
        }

        if (adapter != null) {
            adapter.autoScroll = true;
        }

    }

    @Override
    protected String getPageName() {
        // Fixed page name for this screen.
        return "video-list";
    }
}
