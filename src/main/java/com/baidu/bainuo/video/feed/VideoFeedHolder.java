/*
 * Controls one inflated feed row: it caches the row's subviews, acts as the click listener for all
 * of them and as the listener for player progress, completion, play-more, selection and seek
 * events. The adapter calls bind every time the row is built; bind refreshes the position and
 * listeners, and refills text and player only when a different bean instance arrives. Like taps
 * change the bound bean in place before telling the ActionListener, while updateLike and
 * updateCommentNum apply values that come from outside. Completion and dismissal of the play-more
 * overlay ask the PlayNextListener (the adapter) to move on. Player events are routed to
 * statistics with the bound bean's ids.
 */
package com.baidu.bainuo.video.feed;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.NetworkUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.bainuo.player.PlayerUserAction;
import com.baidu.bainuo.player.StandardVideoPlayerView;
import com.baidu.bainuo.player.VideoPlayerListeners;
import com.baidu.bainuo.player.VideoPlayerView;
import com.baidu.cyvoto.player.visibility.listitem.ItemVisibilityListener;
import com.baidu.bainuo.video.VideoStatistics;
import com.baidu.cyvoto.video.bean.VideoFeedBean;
import com.baidu.bainuo.video.view.ThumbUpView;
import com.baidu.tuan.core.accountservice.AccountService;
import com.baidu.tuan.core.accountservice.LoginListener;
import com.alvatix.R;

/**
 * 占位类 处理item点击 点赞 底部界面
 */
public class VideoFeedHolder implements View.OnClickListener, VideoPlayerListeners.ProgressListener,
        VideoPlayerListeners.CompletionListener, VideoPlayerListeners.PlayMoreListener,
        VideoPlayerListeners.VideoSelectedListener, VideoPlayerListeners.SeekBarChangeListener,
        ItemVisibilityListener {

    /**
     * Passed back to the listener in onVideoSelected.
     */
    private View rootView;

    private StandardVideoPlayerView playerView;

    private TextView title;

    private TextView sourceView;

    private TextView likeNumView;

    private TextView shareNumView;

    private ThumbUpView thumbUpView;

    private ImageView shareView;

    private View dividerView;

    /**
     * Shared with the adapter; most paths check it for null before calling it.
     */
    private VideoFeedAdapter.ActionListener actionListener;

    private PlayNextListener playNextListener;

    private Context context;

    /**
     * The bean bound last, null until the first bind; it is changed in place, so the adapter's
     * item list sees the same changes.
     */
    private VideoFeedBean feedBean;

    /**
     * Row this holder was last bound to; sent with every callback.
     */
    private int position;

    public interface PlayNextListener {
        void playNext(int position);
    }

    private ImageView commentView;

    private TextView commentNumView;

    private boolean autoPlay;

    private PlayerUserAction playerUserAction;

    /**
     * Runs once per inflated view; all clickable subviews share this listener, and onClick tells
     * them apart by view id.
     */
    VideoFeedHolder(View rootView, final Context context,
                    final VideoFeedAdapter.ActionListener actionListener,
                    PlayNextListener playNextListener, final boolean autoPlay) {
        this.autoPlay = autoPlay;
        this.rootView = rootView;
        this.actionListener = actionListener;
        this.playNextListener = playNextListener;
        this.context = context;
        playerView = (StandardVideoPlayerView) rootView.findViewById(R.id.videoplayer);
        title = (TextView) rootView.findViewById(R.id.video_title);
        sourceView = (TextView) rootView.findViewById(R.id.source);
        likeNumView = (TextView) rootView.findViewById(R.id.like_num);
        shareNumView = (TextView) rootView.findViewById(R.id.share_num);
        thumbUpView = (ThumbUpView) rootView.findViewById(R.id.like);
        shareView = (ImageView) rootView.findViewById(R.id.share);
        commentView = (ImageView) rootView.findViewById(R.id.comment);
        commentNumView = (TextView) rootView.findViewById(R.id.comment_num);
        dividerView = rootView.findViewById(R.id.divider);
        thumbUpView.setOnClickListener(this);
        shareView.setOnClickListener(this);
        likeNumView.setOnClickListener(this);
        shareNumView.setOnClickListener(this);
        commentView.setOnClickListener(this);
        commentNumView.setOnClickListener(this);
        title.setOnClickListener(this);
        sourceView.setOnClickListener(this);
        // Player events can arrive before the first bind, so each branch checks that a bean is
        // bound.
        playerUserAction = new PlayerUserAction() {
            /**
             * 播放回调
             */
            @Override
            public void onEvent(int eventCode, Object obj, int arg1, Object... args) {
                // Code 107 goes to the heartbeat statistic along with the listener's source and
                // page ids.
                if (eventCode == 107) {
                    if (feedBean != null) {
                        VideoStatistics.onPlayHeartIntervalEvent(eventCode, feedBean.getVideoId(), actionListener.getSourceId(), actionListener.getPageId(), feedBean.getTags());
                    }
                } else if (eventCode == 14 || eventCode == 15) {
                    if (feedBean != null) {
                        // Only code 14 is sent to the play statistic, but both 14 and 15 report
                        // play state, with 14 meaning playing.
                        if (eventCode == 14) {
                            VideoStatistics.onPlayEvent(eventCode, obj,
                                    feedBean.getVideoId(), feedBean.getFromVideoId(),
                                    feedBean.getS(), args);
                        }
                        actionListener.onPlayStateChanged(feedBean.getVideoId(), eventCode == 14);
                    }
                } else {
                    // Every other event code goes to the general play statistic.
                    if (feedBean != null) {
                        VideoStatistics.onPlayEvent(eventCode, obj,
                                feedBean.getVideoId(), feedBean.getFromVideoId(),
                                feedBean.getS(), args);
                    }
                }
            }
        };
        playerView.setPlayerUserAction(playerUserAction);
    }

    /**
     * Called on every row build, including rebinds of recycled views, so position and player
     * listeners are reset each time.
     */
    public void bind(VideoFeedBean feedBean, Context context, int position,
                     int adapterCount) {
        this.position = position;
        playerView.position = position;
        playerView.setVideoProgressListener(this);
        playerView.setVideoCompletionListener(this);
        playerView.setVideoPlayMoreListener(this);
        playerView.setOnVideoViewSelectedListener(this);
        playerView.setVideoSeekBarChangeListener(this);
        //adapter 里面bindview的时候都会执行所以 验证position
        if (position == adapterCount - 1) {
            dividerView.setVisibility(View.GONE);
        } else {
            dividerView.setVisibility(View.VISIBLE);
        }
        // Rebinding the same bean instance keeps the current player setup and text, and skips
        // another setUp call.
        if (this.feedBean == null || this.feedBean != feedBean) {
            this.feedBean = feedBean;
            fillViews(feedBean, context);
        }

    }

    private void fillViews(VideoFeedBean videoFeedBean, Context context) {
        title.setText(videoFeedBean.getTitle());
        sourceView.setText(videoFeedBean.getAuthorName());
        // The last extra is the bean's auto-play parameter when autoPlay is on, otherwise 0.
        playerView.setUp(videoFeedBean.getVideoUrl(), 1, new Object[]{
                videoFeedBean.getTitle(), videoFeedBean.getPlayerExtra(),
                autoPlay ? videoFeedBean.getAutoPlayParam() : 0
        });
        playerView.setThumbUrl(videoFeedBean.getCoverImage());
        if (videoFeedBean.getIsLike() == 1) {
            thumbUpView.showLikedState();
        } else {
            thumbUpView.showUnlikedState();
        }
        // Reads the field, which bind has just set to the same bean as videoFeedBean.
        likeNumView.setText(ValueUtil.parseNumCount(feedBean.getLikeCount()));
        commentNumView.setText(ValueUtil.parseNumCount(feedBean.getCommentNum()));
    }

    /**
     * 开始播放
     */
    public void onPlayStart() {
    }

    /**
     * 当item变的可见时
     *
     * @param child 被选中的view
     */
    @Override
    public void onItemShown(View child, int position) {
        // Auto-play starts with source 1 unless the static VideoPlayerView.autoPlayBlocked flag is
        // set.
        if (playerView != null && !VideoPlayerView.autoPlayBlocked) {
            playerView.getPlayController().startAutoPlay(1);
        }
    }

    /**
     * 当item变的不可见时
     *
     * @param child 移出去的item
     */
    @Override
    public void onItemHidden(View child, int position) {

    }


    /**
     * Called by the adapter's playNext with source 1.
     */
    public void play(int playSource) {
        if (playerView != null) {
            playerView.getPlayController().play(playSource);
        }
    }

    @Override
    public void onProgress(int percent, long position, long length) {
        // The flag lives on the bean, so the report fires once per bean even across rebinds: 74%
        // does nothing, 75% sets the flag, and a later 90% is skipped.
        if (percent >= 75 && feedBean != null && !feedBean.isProgressReported()) {
            feedBean.setProgressReported(true);
            // The flag is set even when tags are empty and nothing is sent, so that bean is never
            // reported afterwards.
            if (actionListener != null && !TextUtils.isEmpty(feedBean.getTags())) {
                actionListener.onPlayProgressReport(this.position, feedBean.getStartIdx(),
                        feedBean.getTags(),
                        feedBean.getVideoId()
                );
            }
        }
    }

    @Override
    public void onPlayMore(boolean isShown) {
        if (feedBean != null) {
            VideoStatistics.onEventVideoHomeFloatoverShow(feedBean.getVideoId());
        }
        // The statistic is sent either way; the feed advances only when the overlay is reported as
        // not shown.
        if (!isShown && playNextListener != null) {
            playNextListener.playNext(position);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.share || id == R.id.share_num) {
            if (actionListener != null) {
                actionListener.onItemClick(position, feedBean);
            }
        } else if (id == R.id.like || id == R.id.like_num) {
            // Taps during the animation are ignored, so the state cannot flip partway through.
            if (thumbUpView.isAnimating()) {
                return;
            }
            // When offline only a toast is shown, and neither bean nor views change.
            if (!NetworkUtil.isOnline(context)) {
                Toast.makeText(context,
                        context.getString(R.string.tip_net_error),
                        Toast.LENGTH_SHORT)
                        .show();
                return;
            }
            // The toggle is applied locally first, e.g. isLike 0 and count 12 become isLike 1 and
            // count 13, and the listener is then told like=true.
            if (feedBean.getIsLike() == 1) {
                feedBean.setLikeCount(feedBean.getLikeCount() - 1);
                feedBean.setIsLike(0);
            } else {
                feedBean.setLikeCount(feedBean.getLikeCount() + 1);
                feedBean.setIsLike(1);
            }
            if (feedBean.getIsLike() == 1) {
                thumbUpView.playLikeAnimation();
            } else {
                thumbUpView.playUnlikeAnimation();
            }
            likeNumView.setText(ValueUtil.parseNumCount(feedBean.getLikeCount()));
            if (actionListener != null) {
                actionListener.onLikeClick(position, feedBean, feedBean
                        .getIsLike() != 0);
            }
        } else if (id == R.id.video_title || id == R.id.source) {
            if (actionListener != null && feedBean != null) {
                actionListener.openDetail(feedBean.getVideoId(), "list");
            }
        } else if (id == R.id.comment || id == R.id.comment_num) {
            // A nonzero comment count opens the detail page at the comments; zero opens it with
            // the comment popup, which needs a logged-in account first.
            if (feedBean.getCommentNum() > 0) {
                if (actionListener != null) {
                    actionListener.openDetail(feedBean.getVideoId(), "listcmt");
                }
            } else {
                if (BNApplication.instance().accountService().isLogin()) {
                    if (actionListener != null) {
                        actionListener.openDetail(feedBean.getVideoId(), "listcmtpop");
                    }
                } else {
                    // After a successful login the popup is opened for whatever bean is bound when
                    // the callback runs; a failed login does nothing.
                    BNApplication.instance().accountService().login(new LoginListener() {
                        @Override
                        public void onLoginSuccess(AccountService accountService) {
                            if (actionListener != null) {
                                actionListener.openDetail(feedBean.getVideoId(), "listcmtpop");
                            }
                        }

                        @Override
                        public void onLoginFailed(AccountService accountService) {

                        }
                    });
                }
            }
        }
    }

    /**
     * The listener is told true while the seek bar is being dragged and false when the drag ends.
     */
    @Override
    public void onSeekStart() {
        if (actionListener != null) {
            actionListener.setPlayingState(true);
        }
    }

    @Override
    public void onSeekEnd() {
        if (actionListener != null) {
            actionListener.setPlayingState(false);
        }
    }

    @Override
    public void onVideoSelected() {
        if (actionListener != null) {
            // Hands over this holder and the row root so the listener can attach playback to this
            // row.
            actionListener.onVideoAttached(this, this.position, rootView);
        }
    }

    public VideoFeedBean getFeedBean() {
        return feedBean;
    }

    /**
     * Does nothing before the first bind.
     */
    public void updateCommentNum(int commentNum) {
        if (feedBean != null) {
            feedBean.setCommentNum(commentNum);
            commentNumView.setText(ValueUtil.parseNumCount(feedBean.getCommentNum()));
        }

    }

    @Override
    public void onVideoCompletion() {
        if (playNextListener != null) {
            playNextListener.playNext(position);
        }
    }

    /**
     * Unlike a tap, this sets a fixed state with no animation and does not notify the listener.
     */
    public void updateLike(int count, int isLike) {
        if (feedBean != null) {
            feedBean.setLikeCount(count);
            feedBean.setIsLike(isLike);
            if (feedBean.getIsLike() == 1) {
                thumbUpView.showLikedState();
            } else {
                thumbUpView.showUnlikedState();
            }
            likeNumView.setText(ValueUtil.parseNumCount(feedBean.getLikeCount()));
        }
    }
}
