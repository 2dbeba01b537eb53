/*
 * Runs a portrait live-room screen. It plays the room's video in a BVideoView and shows a chat
 * list whose header holds host info, a follow entry and a horizontal busi list. It also keeps a
 * zan counter with floating hearts, a chat input that tracks the soft keyboard, and a timed redbag
 * entry. bindRoomData picks the play path from roomStatus and startPlay begins playback. Player
 * callbacks then move playStatus along and post UI events to a main-looper Handler, which makes
 * the actual view changes. The owner must call onPause, onResume and release in step with the
 * activity; release stops playback and waits briefly for the player to confirm the stop.
 */
package com.baidu.cyvoto.live;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.cyvoto.app.BNApplication;
import com.baidu.cyvoto.common.util.UiUtil;
import com.baidu.cyvoto.common.util.ValueUtil;
import com.baidu.cyvoto.live.view.PeriscopeLayout;
import com.baidu.cyvoto.view.CircularImage;
import com.baidu.bainuolib.widget.NetworkPhotoView;
import com.baidu.bainuolib.widget.NetworkThumbView;
import com.baidu.cyberplayer.core.BVideoView;
import com.alvatix.R;

/**
 * One object is the listener for text input, clicks, global layout, chat events, busi clicks, the
 * player control bar and every BVideoView callback; initViews wires each source to this, so any
 * new listener method must also be registered there.
 */
public class LiveRoomVerticalView implements TextWatcher, View.OnClickListener, ViewTreeObserver.OnGlobalLayoutListener,
        LiveRoomCtrl.ChatMessageListener,
        BaseItemAdapter.ItemClickListener<LiveUserEnterBean.LiveBusiItem>,
        PlayerControlView.ControlViewListener,
        BVideoView.OnCompletionListener, BVideoView.OnErrorListener, BVideoView.OnInfoListener,
        BVideoView.OnNetworkSpeedListener, BVideoView.OnPlayingBufferCacheListener, BVideoView.OnPreparedListener {

    private static final String LOG_TAG = LiveRoomVerticalView.class.getSimpleName();

    /**
     * Private what codes for uiHandler messages. Player callbacks post these instead of touching
     * views, so every view change they cause runs on the main looper.
     */
    private static final int UI_EVENT_PLAY_PREPARED = 2016092901;
    private static final int UI_EVENT_BUFFER_END = 2016092902;
    private static final int UI_EVENT_BUFFER_START = 2016092903;
    private static final int UI_EVENT_PLAY_COMPLETE = 2016093001;
    private static final int UI_EVENT_LIVE_END = 2016093002;
    private static final int UI_EVENT_LIVE_TIMEOUT = 2016093003;
    private static final int UI_EVENT_VOD_ERROR_RETRY = 2016121501;

    /**
     * Countdown message; arg1 carries the seconds still shown on the redbag, and each handled
     * message reposts itself with arg1 - 1.
     */
    private static final int UI_EVENT_REDBAG_COUNT = 2016120201;

    LiveRoomCtrl roomCtrl;

    private View rootView;
    private FrameLayout videoHolder;
    private BVideoView videoView;
    NetworkPhotoView coverPhoto;
    PlayerControlView controlView;
    private FrameLayout floatLayout;
    LinearLayout floatLoading;

    TextView redbagView;
    private AnimatorSet redbagAnimator;
    ObjectAnimator redbagShakeAnimator;
    int redbagSeconds;
    private PeriscopeLayout periscope;
    private FrameLayout zanLayout;
    private NetworkThumbView zanImage;
    private TextView zanText;
    private LinearLayout chatEditClick;

    private TextView newMessagesTip;
    private FrameLayout newMessagesLayout;
    private FrameLayout chatContentArea;
    private LinearLayout chatTitle;
    private RecyclerView chatList;
    private LinearLayout chatListTop;
    private LinearLayoutManager chatLayoutManager;
    private ChatAdapter chatAdapter;
    private LinearLayout chatSendLayout;
    private Button sendButton;
    private EditText chatEdit;

    private CircularImage hostImage;
    private ImageView hostVip;
    private TextView hostName;
    private LinearLayout followLayout;
    private NetworkThumbView followImage;
    private TextView followText;
    private View followLine;
    private View busiLine;
    private RecyclerView busiList;

    private BusiAdapter busiAdapter;
    private InputMethodManager inputMethodManager;

    /**
     * Moves IDLE to PREPARING in startPlay, PREPARING to PREPARED in onPrepared, and back to IDLE
     * on completion or error. release and onResume set DESTROY before stopping, and that value
     * tells the callbacks not to schedule a retry.
     */
    private PlayStatus playStatus = PlayStatus.PLAY_IDLE;

    // 视频播放状态
    private enum PlayStatus {
        PLAY_IDLE,
        PLAY_PREPARING,
        PLAY_PREPARED,
        PLAY_DESTROY
    }

    /**
     * True while the chat list sits at or near its bottom; onChatMessage then scrolls to new
     * messages instead of showing the new-messages tip. ChatScrollListener and scrollChatToBottom
     * update it.
     */
    private volatile boolean autoScroll = true;

    // for chat view
    private Rect windowRect = new Rect();
    private int[] chatTitleLocation = new int[2];
    private int[] chatListLocation = new int[2];

    // for playback exit logic
    private final Object pauseLock = new Object();
    /**
     * Starts true because nothing is playing. startPlay clears it, and only a DESTROY-state
     * onCompletion or onError sets it again under pauseLock; release waits on it.
     */
    private volatile boolean playbackReleased = true;

    // for vod na log
    private long livePlayStartTime = 0;
    /**
     * Stays -1 until a live room (roomStatus 2) is bound, when it becomes 0; release sends its VOD
     * log only while this is 0 or more and livePlayStartTime is 0.
     */
    int vodStartPosition = -1;

    // for live player buffering
    private long stallStartTime = 0;
    private boolean buffering = false;

    /**
     * Ticket of the redbag currently on screen, or null. Claim, result and countdown code all read
     * it, and clearing it stops the countdown at its next tick.
     */
    LiveUserEnterBean.LiveUserEnterTicket redbagTicket = null;

    /**
     * Bound to the main looper, so handleMessage can change views whatever thread posted the
     * message.
     */
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UI_EVENT_PLAY_PREPARED:
                    if (coverPhoto != null) {
                        coverPhoto.setVisibility(View.GONE);
                    }
                    floatLoading.setVisibility(View.GONE);
                    break;
                case UI_EVENT_BUFFER_END:
                    floatLoading.setVisibility(View.GONE);
                    break;
                case UI_EVENT_BUFFER_START:
                    floatLoading.setVisibility(View.VISIBLE);
                    break;
                case UI_EVENT_PLAY_COMPLETE:
                case UI_EVENT_LIVE_END:
                    if (controlView != null) {
                        controlView.show();
                    }
                    break;
                case UI_EVENT_LIVE_TIMEOUT:
                    if (coverPhoto != null) {
                        coverPhoto.setVisibility(View.VISIBLE);
                    }
                    break;
                case UI_EVENT_VOD_ERROR_RETRY:
                    // A retry is posted for every error and for completion in roomStatus 2, but it
                    // only replays pullUrl if the activity is still alive and the room is still in
                    // status 2 when the delay ends; in any other state the message does nothing.
                    if (isActive() && roomCtrl.getModel().userEnterData.roomStatus == 2) {
                        startPlay(roomCtrl.getModel().userEnterData.video.pullUrl);
                    }
                    break;
                // The countdown text is updated before the ticket check, so the final value
                // reaches updateRedbagCountdown even when the ticket was just cleared.
                case UI_EVENT_REDBAG_COUNT:
                    int seconds = msg.arg1;
                    updateRedbagCountdown(seconds);

                    // A null ticket means the redbag was claimed, hidden or expired, so the chain
                    // of delayed messages ends here.
                    if (redbagTicket == null) {
                        return;
                    }

                    if (seconds > 0) {
                        Message message = Message.obtain();
                        message.what = UI_EVENT_REDBAG_COUNT;
                        message.arg1 = seconds - 1;
                        sendMessageDelayed(message, 1000);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * initViews runs at once and reads roomCtrl.getActivity(), so ctrl must already have a live
     * activity and rootView must hold the whole layout.
     */
    public LiveRoomVerticalView(LiveRoomCtrl ctrl, View rootView) {
        roomCtrl = ctrl;
        this.rootView = rootView;
        initViews();
    }

    /**
     * Checks a non-null controller and a usable activity; most click and callback paths test this
     * first, because the activity may be finishing.
     */
    final boolean isActive() {
        return roomCtrl != null && UiUtil.checkActivity(roomCtrl.getActivity());
    }

    /**
     * Sets the view height from the screen width as width * 480 / 854 in integer math. For
     * example, a width of 1080 gives 518400 / 854 = 607 px. The view's layout params must be
     * LinearLayout.LayoutParams, or the cast fails.
     */
    private void setAspectRatioHeight(View view) {
        if (!isActive() || view == null) {
            return;
        }

        int screenWidth = roomCtrl.getActivity().getWindowManager().getDefaultDisplay().getWidth();

        if (screenWidth > 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) view.getLayoutParams();
            layoutParams.height = screenWidth * 480 / 854;
            view.setLayoutParams(layoutParams);
        }
    }

    private void initViews() {

        inputMethodManager = (InputMethodManager) roomCtrl.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // video view
        videoHolder = (FrameLayout) rootView.findViewById(R.id.videoview_holder);
        videoHolder.setOnClickListener(this);
        // Fixes the video area height once at startup, before any video is bound.
        setAspectRatioHeight(videoHolder);
        coverPhoto = (NetworkPhotoView) rootView.findViewById(R.id.videoview_photo);
        controlView = new PlayerControlView(roomCtrl, rootView.findViewById(R.id.videoview_ctrl));
        controlView.setControlViewListener(this);
        floatLayout = (FrameLayout) rootView.findViewById(R.id.videoview_float);
        floatLoading = (LinearLayout) rootView.findViewById(R.id.float_loading);

        BVideoView.setAK("YOUR_BVIDEOVIEW_AK");
        videoView = (BVideoView) rootView.findViewById(R.id.videoview);
        videoView.setOnInfoListener(this);
        videoView.setOnPreparedListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnErrorListener(this);
        videoView.setOnPlayingBufferCacheListener(this);
        videoView.setOnNetworkSpeedListener(this);
        // Player options are set here, once, before any startPlay call can reach this view.
        videoView.selectResolutionType(-1);
        videoView.setDecodeMode(1);
        videoView.showCacheInfo(false);
        videoView.setVideoScalingMode(1);

        // chat view
        newMessagesTip = (TextView) rootView.findViewById(R.id.chat_news);
        newMessagesTip.setOnClickListener(this);
        newMessagesLayout = (FrameLayout) rootView.findViewById(R.id.chat_news_layout);
        chatContentArea = (FrameLayout) rootView.findViewById(R.id.chat_content_area);
        chatListTop = (LinearLayout) rootView.findViewById(R.id.chat_list_top);

        chatList = (RecyclerView) rootView.findViewById(R.id.chat_list);
        chatList.setItemAnimator(new DefaultItemAnimator());
        chatLayoutManager = new LinearLayoutManager(roomCtrl.getActivity());
        chatList.setLayoutManager(chatLayoutManager);
        // Scroll events keep autoScroll and the sticky chat title in step with the list position.
        chatList.setOnScrollListener(new ChatScrollListener());
        chatAdapter = new ChatAdapter();
        chatList.setAdapter(chatAdapter);

        // The header is inflated against chatList for its layout params but not attached; the
        // adapter owns it. The views below are looked up in the header, not in rootView.
        View chatListHeader = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.live_room_vertical_header, chatList, false);
        chatAdapter.addHeaderView(chatListHeader);

        hostImage = (CircularImage) chatListHeader.findViewById(R.id.host_image);
        hostImage.setOnClickListener(this);
        hostVip = (ImageView) chatListHeader.findViewById(R.id.host_vip);
        hostName = (TextView) chatListHeader.findViewById(R.id.host_name);
        followLayout = (LinearLayout) chatListHeader.findViewById(R.id.live_fq);
        followLayout.setOnClickListener(this);
        followImage = (NetworkThumbView) chatListHeader.findViewById(R.id.live_fq_img);
        followText = (TextView) chatListHeader.findViewById(R.id.live_fq_txt);
        followLine = chatListHeader.findViewById(R.id.live_fq_line);
        chatTitle = (LinearLayout) chatListHeader.findViewById(R.id.chat_title);
        // Layout changes of the in-list chat title drive both updateChatTopVisibility and keyboard
        // detection through onGlobalLayout.
        chatTitle.getViewTreeObserver().addOnGlobalLayoutListener(this);

        busiLine = chatListHeader.findViewById(R.id.live_busi_line);
        busiList = (RecyclerView) chatListHeader.findViewById(R.id.live_busi_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(roomCtrl.getActivity());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        busiList.setLayoutManager(layoutManager);
        busiAdapter = new BusiAdapter();
        busiAdapter.setItemClickListener(this);
        busiList.setAdapter(busiAdapter);

        View chatListFooter = LayoutInflater.from(BNApplication.getInstance()).inflate(R.layout.live_room_vertical_bottom, chatList, false);
        chatAdapter.addFooterView(chatListFooter);

        periscope = (PeriscopeLayout) rootView.findViewById(R.id.vertical_periscope);
        zanLayout =(FrameLayout)rootView.findViewById(R.id.chat_zan_layout);
        zanImage = (NetworkThumbView) rootView.findViewById(R.id.chat_zan_img);
        // The touch listener only scales the zan image and returns false, so the click listener
        // below still receives the tap.
        zanImage.setOnTouchListener(zanTouchListener);
        zanImage.setOnClickListener(this);
        zanText = (TextView) rootView.findViewById(R.id.chat_zan_txt);

        chatEditClick = (LinearLayout) rootView.findViewById(R.id.chat_edit_click);
        chatEditClick.setOnClickListener(this);

        chatSendLayout = (LinearLayout) rootView.findViewById(R.id.chat_send_layout);
        // A second registration on the send bar's tree observer; setChatVisibility adds and
        // removes both registrations together.
        chatSendLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
        rootView.findViewById(R.id.chat_send_shadow).setOnClickListener(this);

        chatEdit = (EditText) rootView.findViewById(R.id.chat_edittext);
        chatEdit.addTextChangedListener(this);
        sendButton = (Button) rootView.findViewById(R.id.chat_send);
        sendButton.setOnClickListener(this);
        // Starts disabled; afterTextChanged enables it once the input holds any non-blank text.
        sendButton.setEnabled(false);

        redbagView = (TextView) rootView.findViewById(R.id.little_redbag);
        redbagView.setOnClickListener(this);
    }

    /**
     * Applies room data, either on first load or again from onLiveStart. The playback branch runs
     * on every call. Header fields (zan count, host, follow, busi list) are refreshed only when
     * isBasicDataChanged is true, so onLiveStart's rebind restarts playback without redrawing the
     * header.
     */
    public void bindRoomData(LiveUserEnterBean.LiveUserEnterData roomData, boolean isBasicDataChanged) {

        if (controlView != null) {
            controlView.setRoomData(roomData);
            controlView.show();
        }

        // 按roomStatus的4种房间状态分别处理
        if (roomData.roomStatus == 1) {
            // Status 1 shows the cover when one exists and plays forceUrl only when it does not.
            // Status 2 plays pullUrl, status 3 only shows a cover (cover, falling back to
            // forceCover), and status 4 plays reviewUrl. Any other value leaves playback
            // untouched.
            if (!TextUtils.isEmpty(roomData.video.cover))  {
                coverPhoto.setImage(roomData.video.cover);
                coverPhoto.setVisibility(View.VISIBLE);
            } else {
                startPlay(roomData.video.forceUrl);
                coverPhoto.setVisibility(View.GONE);
            }
        } else if (roomData.roomStatus == 2) {
            coverPhoto.setVisibility(View.GONE);
            startPlay(roomData.video.pullUrl);

            // 设置直播na log
            livePlayStartTime = System.currentTimeMillis();
            // Starts live timing for the log sent by release. onPrepared zeroes livePlayStartTime,
            // so a non-zero value at release means the stream never got prepared.
            vodStartPosition = 0;
        } else if (roomData.roomStatus == 3) {
            if (TextUtils.isEmpty(roomData.video.cover)) {
                coverPhoto.setImage(roomData.video.forceCover);
                coverPhoto.setVisibility(View.VISIBLE);
            } else {
                coverPhoto.setImage(roomData.video.cover);
                coverPhoto.setVisibility(View.VISIBLE);
            }
        } else if (roomData.roomStatus == 4) {
            coverPhoto.setVisibility(View.GONE);
            startPlay(roomData.video.reviewUrl);
        }

        // A redbag still showing when room data rebinds is claimed straight away. Its countdown
        // messages are dropped first so a pending tick cannot change the text after it is hidden.
        if (redbagTicket != null) {
            roomCtrl.gotoGetGiftCard(redbagTicket);
            uiHandler.removeMessages(UI_EVENT_REDBAG_COUNT);
            hideRedbag();
        }

        // The header refresh also needs roomData.host and roomCtrl's model busiItems to be
        // non-null, as neither is checked here.
        if (isBasicDataChanged) {
            zanText.setText(CountFormatter.formatCount(roomData.feedback));

            if (TextUtils.isEmpty(roomData.feedbackButton)) {
                zanImage.setImageResource(R.drawable.live_ver_zan);
            } else {
                zanImage.setImage(roomData.feedbackButton);
            }
            hostImage.setImage(roomData.host.image);
            hostName.setText(roomData.host.name);

            if (roomData.host.type == 1) {
                hostVip.setVisibility(View.VISIBLE);
            } else {
                hostVip.setVisibility(View.GONE);
            }

            if (TextUtils.isEmpty(roomData.host.blink)) {
                followLine.setVisibility(View.GONE);
                followLayout.setVisibility(View.GONE);
            } else {
                followLine.setVisibility(View.VISIBLE);
                followLayout.setVisibility(View.VISIBLE);
                followImage.setImage(roomData.host.bico);
                followText.setText(roomData.host.btitle);
            }

            // The busi divider and list appear only when the model has at least one item; an empty
            // list hides both rather than showing an empty strip.
            if (roomCtrl.getModel().busiItems.size() > 0) {
                busiLine.setVisibility(View.VISIBLE);
                busiList.setVisibility(View.VISIBLE);
                busiAdapter.setItems(roomCtrl.getModel().busiItems);
            } else {
                busiLine.setVisibility(View.GONE);
                busiList.setVisibility(View.GONE);
            }
        }
    }

    public void setControlsEnabled(boolean enabled) {
        if (controlView != null) {
            controlView.setControlsEnabled(enabled);
        }
    }

    /**
     * Handles the claim result. A null result, errorCode 7001 and errorCode 1 each show their own
     * toast and clear the ticket. Any other result opens the detail dialog, which reads the
     * ticket's reduction, name and shreshold.
     */
    public void showRedbagResult(LiveGetGiftCardBean.LiveGetGiftCardData giftCardData) {
        if (giftCardData == null) {
            UiUtil.showToast(R.string.live_redbag_get_fail);
            redbagTicket = null;
            return;
        }

        if (giftCardData.errorCode == 7001) {
            UiUtil.showToast(R.string.live_redbag_get_full);
            redbagTicket = null;
            return;
        }

        if (giftCardData.errorCode == 1) {
            UiUtil.showToast(R.string.live_redbag_get_null);
            redbagTicket = null;
            return;
        }

        // The ticket can be cleared by the countdown between the claim and its result; without it
        // there is nothing to show, so the dialog is skipped silently.
        if (!isActive() || redbagTicket == null) {
            return;
        }

        int theme;
        // The dialog style follows the activity's requested orientation, so a landscape request
        // gets the Lan variant.
        if (roomCtrl.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            theme = R.style.LiveCustomRedbagDialogLan;
        } else {
            theme = R.style.LiveCustomRedbagDialog;
        }

        final Dialog pickerDialog = new Dialog(roomCtrl.getActivity(), theme);
        View dialogLayout = LayoutInflater.from(roomCtrl.getActivity()).inflate(R.layout.live_room_redbag_dialog, null);

        ImageView closeBtn = (ImageView) dialogLayout.findViewById(R.id.live_redbag_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        TextView reduce = (TextView) dialogLayout.findViewById(R.id.live_redbag_reduce);
        reduce.setText(BNApplication.getInstance().getString(R.string.live_redbag_reduce, ValueUtil.getMoneyWithoutZero(redbagTicket.reduction)));

        TextView name = (TextView) dialogLayout.findViewById(R.id.live_redbag_name);
        name.setText(redbagTicket.name);

        TextView shreshold = (TextView) dialogLayout.findViewById(R.id.live_redbag_shreshold);
        // A shreshold of zero or below uses the live_redbag_shreshold_null string instead of a
        // formatted amount.
        if (redbagTicket.shreshold > 0) {
            shreshold.setText(BNApplication.getInstance().getString(R.string.live_redbag_shreshold, ValueUtil.getMoneyWithoutZero(redbagTicket.shreshold)));
        } else {
            shreshold.setText(R.string.live_redbag_shreshold_null);
        }

        Button oKButton = (Button) dialogLayout.findViewById(R.id.live_redbag_button);
        oKButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        // Touching outside does not dismiss; only the close icon and the OK button do.
        pickerDialog.setCanceledOnTouchOutside(false);
        pickerDialog.setContentView(dialogLayout);
        pickerDialog.show();
    }

    /**
     * Shows or hides the whole chat overlay together with the video control bar. Only in the
     * VISIBLE case are the global-layout listeners attached again and the sticky title recomputed;
     * hiding detaches them so onGlobalLayout stops toggling the send bar.
     */
    public void setChatVisibility(int visibility) {
        // 视频区域控制条随聊天区域一同显示或隐藏
        if (controlView != null) {
            controlView.setVisibility(visibility);
            controlView.show();
        }

        if (chatContentArea != null) {
            chatContentArea.setVisibility(visibility);
        }

        if (periscope != null) {
            periscope.setVisibility(visibility);
        }

        if (newMessagesLayout != null) {
            newMessagesLayout.setVisibility(visibility);
        }

        if (chatEditClick != null) {
            chatEditClick.setVisibility(visibility);
        }

        if (zanLayout != null) {
            zanLayout.setVisibility(visibility);
        }

        if (visibility == View.VISIBLE) {
            chatSendLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
            chatTitle.getViewTreeObserver().addOnGlobalLayoutListener(this);
            updateChatTopVisibility();
        } else {
            chatSendLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            chatTitle.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

    // 页面跳转后默认浮窗播放
    public void floatVideoIfPlaying(boolean floatWindows) {
        // The video moves to the float window only when it is really playing and the caller
        // reports that a navigation happened; onResume brings it back through moveVideoToHolder.
        if (videoView != null && videoView.isPlaying() && floatWindows) {
            FloatWindowManager.getInstance().showFloatWindow(videoView, floatLayout);
        }
    }

    // 释放直播房间的资源
    public void release() {
        // Sends one log entry. A non-zero livePlayStartTime means a live stream never reached
        // onPrepared, so elapsed milliseconds are sent. Otherwise a vodStartPosition of 0 or more
        // sends that position with zero time, and -1 sends nothing.
        if (livePlayStartTime > 0) {
            roomCtrl.onEventVodNALog(false, 0, System.currentTimeMillis() - livePlayStartTime);
        } else if (vodStartPosition >= 0){
            roomCtrl.onEventVodNALog(true, vodStartPosition, 0);
        }

        // 停止视频播放
        if (videoView != null && playStatus != PlayStatus.PLAY_IDLE) {
            // DESTROY must be set before stopPlayback so onCompletion or onError takes the release
            // branch and posts no retry. The field is then nulled, so later calls such as
            // startPlay and onPause do nothing to the player.
            playStatus = PlayStatus.PLAY_DESTROY;
            videoView.stopPlayback();
            videoView = null;
        }

        // 释放控制条
        if (controlView != null) {
            controlView.release();
            controlView = null;
        }

        // 等待直播视频播放结束
        synchronized (pauseLock) {
            try {
                // Waits at most 300 ms for the player to confirm the stop. If the confirmation
                // already arrived, or nothing was started, the flag is true and there is no wait;
                // an interrupt is only logged.
                if (!playbackReleased) {
                    pauseLock.wait(300);
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        // 移除定时消息
        uiHandler.removeMessages(UI_EVENT_REDBAG_COUNT);
        // Pending countdown ticks are removed before hiding, so none can reshow the redbag text
        // after release.
        hideRedbag();
    }

    // 切换到其他页面，关注音频播放
    public void onPause() {
        // Pauses while playing or still preparing, but never while the float window is active, so
        // playback continues in the float window after leaving the page.
        if (videoView != null && ((videoView.isPlaying() || playStatus == PlayStatus.PLAY_PREPARING) &&
                !FloatWindowManager.getInstance().isFloating())) {
            videoView.pause();
        }
    }

    // 切换到直播间页面，关注横竖屏导致的浮窗变化
    public void onResume() {
        // Brings a floating video back into the page before deciding whether to resume it.
        moveVideoToHolder();

        // 后台播放时候不要调用resume
        if (videoView != null && !videoView.isPlaying() && playStatus != PlayStatus.PLAY_IDLE) {
            // While stopped or paused and not idle, a pending login refresh or a blink quit stops
            // playback for good (DESTROY, so no retry is scheduled); otherwise the paused video
            // resumes.
            if (roomCtrl.needLoginRefresh || roomCtrl.isBlinkQuited) {
                playStatus = PlayStatus.PLAY_DESTROY;
                videoView.stopPlayback();
            } else {
                videoView.resume();
            }
        }
        // Both flags are one-shot: they are cleared after each resume whether or not a player
        // existed.
        if (roomCtrl.needLoginRefresh) {
            roomCtrl.needLoginRefresh = false;
        }
        if (roomCtrl.isBlinkQuited) {
            roomCtrl.isBlinkQuited = false;
        }

        // 重置控制条状态
        if(controlView != null) {
            controlView.show();
        }
    }

    /**
     * Shows the sticky chatListTop copy of the title once the in-list title reaches the list's
     * top. For example, with the list top at y = 600 px and 100 dp = 300 px, a title at y = 590
     * shows the copy and a title at y = 620 hides it. A list top at 300 px or above always hides
     * it.
     */
    private void updateChatTopVisibility() {
        if (!isActive()) {
            return;
        }
        if (chatList == null || chatTitle == null) {
            return;
        }
        chatList.getLocationOnScreen(chatListLocation);
        chatTitle.getLocationOnScreen(chatTitleLocation);

        // 聊天标题滚到列表顶部之上时显示列表顶部的标题
        if (chatListLocation[1] > UiUtil.dip2px(BNApplication.getInstance(), 100) && chatTitleLocation[1] <= chatListLocation[1]) {
            chatListTop.setVisibility(View.VISIBLE);
        } else {
            chatListTop.setVisibility(View.GONE);
        }
    }

    // 视频浮窗移动回holder
    final void moveVideoToHolder() {
        // A window closed by its icon has already left floatLayout without a parent.
        if (videoView == null || (!FloatWindowManager.getInstance().isFloating() && floatLayout.getParent() != null)) {
            return;
        }
        // Dismissing the float window comes first, then floatLayout is detached from whatever
        // parent still holds it; Android's addView throws if the child still has a parent.
        FloatWindowManager.getInstance().dismissFloatWindow();

        FrameLayout parent = (FrameLayout) floatLayout.getParent();
        if (parent != null) {
            parent.removeView(floatLayout);
        }
        floatLoading.setVisibility(View.GONE);
        // Inserted at index 0 so it is drawn beneath the holder's other children.
        videoHolder.addView(floatLayout, 0);
    }

    // 开始视频播放
    private void startPlay(String videoUrl) {
        Log.i(LOG_TAG, "startPlay: " + videoUrl);
        // Both fields change before the player is touched. That way release waits even if start
        // fails at once, and a null player after release still leaves a consistent state.
        playStatus = PlayStatus.PLAY_PREPARING;
        playbackReleased = false;

        if (videoView != null) {
            videoView.setVideoPath(videoUrl);
            videoView.start();
        }
    }

    private void hideKeyboard() {
        if (inputMethodManager != null && chatEdit != null) {
            chatEdit.clearFocus();
            inputMethodManager.hideSoftInputFromWindow(chatEdit.getWindowToken(), 0);
        }
    }

    private void showKeyboard() {
        if (inputMethodManager != null && chatEdit != null) {
            chatEdit.requestFocus();
            // The edit text already has focus; toggleSoftInput then opens the keyboard, and
            // onGlobalLayout notices the smaller window.
            inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    final void scrollChatToBottom() {
        if (chatAdapter != null && chatLayoutManager != null && newMessagesTip != null) {
            // Scrolls to the adapter's last position, so the footer is included if the adapter
            // counts it, and resets autoScroll so later messages follow.
            chatLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
            newMessagesTip.setVisibility(View.GONE);
            autoScroll = true;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicks are routed by view id. Each branch returns, so exactly one action runs per click,
        // and the redbag branch is last.
        if (v.getId() == R.id.videoview_holder) {
            if (controlView != null) {
                if (controlView.isShowing()) {
                    controlView.hide();
                } else {
                    controlView.show();
                }
            }
            return;
        }

        if (v.getId() == R.id.host_image) {
            if (!isActive()) {
                return;
            }
            LiveChatMessage.MessageData messageData = new LiveChatMessage.MessageData();
            messageData.nickName = roomCtrl.getModel().userEnterData.host.name;
            messageData.head = roomCtrl.getModel().userEnterData.host.image;
            // Role 1 makes showUserDialog use the v icon and show the description line instead of
            // a level badge.
            messageData.role = 1;
            showUserDialog(messageData, roomCtrl.getModel().userEnterData.host.link);
            return;
        }

        if (v.getId() == R.id.live_fq) {
            if (!isActive()) {
                return;
            }
            boolean gotoHandled = roomCtrl.gotoScheme(roomCtrl.getModel().userEnterData.host.blink);
            // The float window appears only if gotoScheme reports that it handled the host's blink
            // link.
            floatVideoIfPlaying(gotoHandled);
            return;
        }

        if (v.getId() == R.id.chat_zan_img) {
            if (!isActive()) {
                return;
            }
            // Sending a zan needs a login; otherwise the login flow starts and the tap is not
            // queued.
            if (roomCtrl.accountService().isLogin()) {
                roomCtrl.sendBlinkZan();
            } else {
                roomCtrl.accountService().login(null);
            }
            return;
        }

        if (v.getId() == R.id.chat_edit_click) {
            if (!isActive() || chatSendLayout == null) {
                return;
            }
            if (roomCtrl.accountService().isLogin()) {
                // The send bar is shown before the keyboard opens, so it is visible even before
                // onGlobalLayout confirms the keyboard height.
                chatSendLayout.setVisibility(View.VISIBLE);
                showKeyboard();
            } else {
                roomCtrl.accountService().login(null);
            }
            return;
        }

        if (v.getId() == R.id.chat_send_shadow) {
            if (!isActive() || chatSendLayout == null) {
                return;
            }

            hideKeyboard();
            chatSendLayout.setVisibility(View.GONE);
            return;
        }

        if (v.getId() == R.id.chat_send) {
            if (chatEdit == null || chatEdit.getText() == null) {
                return;
            }
            // Sends the trimmed text. The 200 ms delay after closing the keyboard lets layout
            // settle before jumping to the bottom; onChatMessage itself does not scroll for type 1
            // messages.
            roomCtrl.sendBlinkMessage(chatEdit.getText().toString().trim());
            hideKeyboard();
            chatEdit.setText("");
            chatSendLayout.setVisibility(View.GONE);

            chatSendLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollChatToBottom();
                }
            }, 200);
            return;
        }

        if (v.getId() == R.id.chat_news) {
            if (!isActive()) {
                return;
            }
            scrollChatToBottom();
            return;
        }

        if (v.getId() == R.id.little_redbag) {
            // Tapping the redbag claims the ticket (or starts login). Countdown ticks are dropped
            // and the view hidden, while the ticket stays set until showRedbagResult clears it or
            // uses it.
            if (!isActive() || redbagTicket == null) {
                return;
            }
            if (roomCtrl.accountService().isLogin()) {
                roomCtrl.gotoGetGiftCard(redbagTicket);
                uiHandler.removeMessages(UI_EVENT_REDBAG_COUNT);
                hideRedbag();
            } else {
                roomCtrl.accountService().login(null);
            }
        }
    }

    @Override
    public void onGlobalLayout() {

        // Runs on every layout pass of either observed view. It refreshes the sticky title, then
        // infers the keyboard from how far the visible frame's bottom sits above the root view's
        // bottom.
        if (!isActive() || rootView == null || chatSendLayout == null) {
            return;
        }

        // 更新chat title的定位
        updateChatTopVisibility();

        // 可见区域底部与根视图高度之差超过100dp时认为软键盘已弹出
        rootView.getWindowVisibleDisplayFrame(windowRect);

        // For example, with a root height of 1920 px and a visible bottom of 1100 px, keypadHeight
        // is 820 px, above 100 dp (300 px at density 3), so the keyboard counts as open. With no
        // keyboard the difference is only the nav bar, or 0.
        int keypadHeight = rootView.getRootView().getHeight() - windowRect.bottom;
        if (keypadHeight > UiUtil.dip2px(BNApplication.getInstance(), 100)) {
            // With the keyboard open, only a portrait request shows the send bar; landscape and a
            // closed keyboard both hide it, so the bar closes whenever the keyboard does.
            if (roomCtrl.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                chatSendLayout.setVisibility(View.VISIBLE);
            } else {
                chatSendLayout.setVisibility(View.GONE);
            }
        } else {
            chatSendLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Returns the first ticket in the room data whose ticketid equals ticketId. An empty id, an
     * inactive activity or no match gives null, and null entries or null ids are skipped. The
     * ticket list itself must be non-null.
     */
    private LiveUserEnterBean.LiveUserEnterTicket findRedbagTicket(String ticketId) {
        if (!isActive()) {
            return null;
        }
        if (TextUtils.isEmpty(ticketId)) {
            return null;
        }
        for (LiveUserEnterBean.LiveUserEnterTicket ticket : roomCtrl.getModel().userEnterData.ticket) {
            if (ticket == null || ticket.ticketid == null) {
                continue;
            }
            if (ticket.ticketid.equals(ticketId)) {
                return ticket;
            }
        }
        return null;
    }

    @Override
    public void onChatMessage(LiveChatMessage message) {
        if (chatAdapter == null || chatLayoutManager == null || message == null) {
            return;
        }

        // Every type 4 message is consumed here and never enters the chat list; only subtype 3
        // shows a redbag, and only when its id matches a room ticket.
        if (message.adata.type == 4) {
            if (message.adata.subType == 3) {
                redbagTicket = findRedbagTicket(message.getMessageId());
                if (redbagTicket != null) {
                    showRedbagAnimation();
                }
            }
            return;
        }

        // At the bottom, the message is appended and followed (except type 1); scrolled up, it is
        // appended and the new-messages tip shown, and the reader's position is kept.
        if (autoScroll) {
            chatAdapter.addMessage(message);
            newMessagesTip.setVisibility(View.GONE);
            if (message.type != 1) {
                chatLayoutManager.scrollToPosition(chatAdapter.getItemCount() - 1);
            }
        } else {
            chatAdapter.addMessage(message);
            newMessagesTip.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFeedbackChanged(int feedback) {
        zanText.setText(CountFormatter.formatCount(feedback));

        // The count always updates, but a heart floats only while the page is resumed, the
        // activity is active and its requested orientation is portrait.
        if (isActive() && roomCtrl.isResumed() && roomCtrl.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            periscope.addHeart();
        }
    }

    @Override
    public void onUserCountChanged(int count) {
        if (controlView != null) {
            controlView.updateUserCount(count);
        }
    }

    @Override
    public void onLiveStart() {
        // Marks the room live and rebinds without header changes, which hides the cover and plays
        // pullUrl.
        roomCtrl.getModel().userEnterData.roomStatus = 2;
        bindRoomData(roomCtrl.getModel().userEnterData, false);
    }

    @Override
    public void onLiveEnd() {
        // Only the status changes; playback goes on until the player reports completion or
        // buffering, and those callbacks then treat status 3 as ended.
        roomCtrl.getModel().userEnterData.roomStatus = 3;
    }

    @Override
    public void onPrepared() {
        Log.i(LOG_TAG, "onPrepared");
        // PREPARED enables the controller methods through isPlayerReady; the posted event hides
        // the cover and loading views.
        playStatus = PlayStatus.PLAY_PREPARED;
        uiHandler.sendEmptyMessage(LiveRoomVerticalView.UI_EVENT_PLAY_PREPARED);

        // clear vod na log
        livePlayStartTime = 0;

        // Zeroing livePlayStartTime just before this means release logs no unprepared live time.
        if (controlView != null) {
            controlView.onPrepared();
        }
    }

    @Override
    public boolean onInfo(int what, int extra) {
        // 701 and 702 are buffering start and end, as the logs say. Once a live room has ended
        // (status 3), buffering start shows the cover instead of the spinner and does not set
        // buffering.
        if (what == 701) {
            Log.i(LOG_TAG, "onInfo MEDIA_INFO_BUFFERING_START");
            if (isActive() && roomCtrl.getModel().userEnterData.roomStatus == 3) {
                uiHandler.sendEmptyMessage(LiveRoomVerticalView.UI_EVENT_LIVE_TIMEOUT);
            } else {
                uiHandler.sendEmptyMessage(LiveRoomVerticalView.UI_EVENT_BUFFER_START);
                buffering = true;
            }
        } else if (what == 702) {
            Log.i(LOG_TAG, "onInfo MEDIA_INFO_BUFFERING_END");
            uiHandler.sendEmptyMessage(LiveRoomVerticalView.UI_EVENT_BUFFER_END);
            // 更新缓冲状态
            buffering = false;
            if (controlView != null) {
                controlView.onBufferingEnd();
            }
        }
        // Returns false for every info code.
        return false;
    }

    @Override
    public void onPlayingBufferCache(int percent) {
        Log.i(LOG_TAG, "onPlayingBufferCache： " + percent);
    }

    @Override
    public void onNetworkSpeedUpdate(int kbps) {
        Log.i(LOG_TAG, "onNetworkSpeedUpdate： " + kbps);

        // 直播缓冲中且网速为0
        if (kbps == 0 && buffering && roomCtrl.getModel().userEnterData.roomStatus == 2) {
            // Stall rule: each zero-kbps report while buffering in a live room either starts the
            // timer or checks it; any other report resets it. With reports at 0 s, 4 s, 8 s and 11
            // s, the 11 s report is over 10000 ms and restarts pullUrl.
            if (stallStartTime == 0) {
                stallStartTime = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - stallStartTime > 10000){
                // Both markers are reset before restarting, so the next stall is timed from
                // scratch.
                stallStartTime = 0;
                buffering = false;

                // 重新拉流
                startPlay(roomCtrl.getModel().userEnterData.video.pullUrl);
            }
        } else {
            stallStartTime = 0;
        }
    }

    @Override
    public void onCompletion() {
        Log.i(LOG_TAG, "onCompletion");
        // The release branch sets the flag and notifies under the same lock release waits on, so a
        // wakeup cannot be missed between its check and its wait.
        if (playStatus == PlayStatus.PLAY_DESTROY) {
            // Release branch: the stop came from release() or onResume(), so only wake a thread
            // waiting in release() and schedule nothing.
            synchronized (pauseLock) {
                playbackReleased = true;
                pauseLock.notifyAll();
            }
        } else {
            playStatus = PlayStatus.PLAY_IDLE;
            // Outside release the player returns to IDLE, which lets resumePlayback start again.
            // The room status then picks the follow-up: show controls (1 and 4), retry after 1000
            // ms (2), or show the cover (3).
            if (roomCtrl.getModel().userEnterData.roomStatus == 1) {
                uiHandler.sendEmptyMessage(LiveRoomVerticalView.UI_EVENT_PLAY_COMPLETE);
            } else if (roomCtrl.getModel().userEnterData.roomStatus == 2) {
                uiHandler.sendEmptyMessageDelayed(LiveRoomVerticalView.UI_EVENT_VOD_ERROR_RETRY, 1000);
            } else if (roomCtrl.getModel().userEnterData.roomStatus == 3) {
                uiHandler.sendEmptyMessage(LiveRoomVerticalView.UI_EVENT_LIVE_TIMEOUT);
            } else if (roomCtrl.getModel().userEnterData.roomStatus == 4) {
                uiHandler.sendEmptyMessage(LiveRoomVerticalView.UI_EVENT_LIVE_END);
            }
        }
    }

    @Override
    public boolean onError(int what, int extra) {
        Log.i(LOG_TAG, "onError what=" + what + ", extra=" + extra);
        // Same release handshake as onCompletion; any other error returns to IDLE and posts the
        // delayed retry, which only acts for a live room.
        if (playStatus == PlayStatus.PLAY_DESTROY) {
            synchronized (pauseLock) {
                playbackReleased = true;
                pauseLock.notifyAll();
            }
        } else {
            playStatus = PlayStatus.PLAY_IDLE;

            // 延迟后重试
            uiHandler.sendEmptyMessageDelayed(LiveRoomVerticalView.UI_EVENT_VOD_ERROR_RETRY, 1000);
        }
        // Always reports the error as handled.
        return true;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String input = null;
        if (s != null) {
            input = s.toString();
        }
        // Whitespace-only input such as "   " trims to length 0 and keeps send disabled.
        if (input != null && input.trim().length() > 0) {
            if (sendButton != null) {
                sendButton.setEnabled(true);
            }
        } else {
            if (sendButton != null) {
                sendButton.setEnabled(false);
            }
        }
    }

    // 点赞按钮按下与抬起时的缩放效果
    private View.OnTouchListener zanTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Portrait grows the image by 1.16 times. Landscape doubles it about its centre and
            // lowers the drawable's alpha, and ACTION_UP restores scale 1 and full alpha.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (roomCtrl.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    zanImage.setScaleX(1.16f);
                    zanImage.setScaleY(1.16f);
                } else {
                    zanImage.setPivotX(zanImage.getWidth() / 2f);
                    zanImage.setPivotY(zanImage.getHeight() / 2f);
                    zanImage.setScaleX(2);
                    zanImage.setScaleY(2);
                    if (zanImage.getDrawable() != null) {
                        zanImage.getDrawable().setAlpha(0x3b);
                    }
                }
            } else if (event.getAction() == MotionEvent.ACTION_UP) {

                if (roomCtrl.getActivity().getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    zanImage.setScaleX(1.0f);
                    zanImage.setScaleY(1.0f);
                } else {
                    zanImage.setScaleX(1.0f);
                    zanImage.setScaleY(1.0f);
                    if (zanImage.getDrawable() != null) {
                        zanImage.getDrawable().setAlpha(0xff);
                    }
                }
            }
            // Returning false leaves the event unconsumed, so the click listener set in initViews
            // still fires.
            return false;
        }
    };

    /**
     * Recomputes autoScroll each time scrolling changes state and moves the sticky title on every
     * scroll step.
     */
    private class ChatScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            // Counts as at the bottom when the last visible position is one of the final two. For
            // example, with getItemCount() = 12, position 10 or 11 sets autoScroll and hides the
            // tip, while 9 clears it.
            if (chatLayoutManager.findLastVisibleItemPosition() >= chatAdapter.getItemCount() - 2) {
                newMessagesTip.setVisibility(View.GONE);
                autoScroll = true;
            } else {
                autoScroll = false;
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            updateChatTopVisibility();
        }
    }

    /**
     * Binds chat messages into avatar, name and content rows and opens the user dialog when an
     * avatar is tapped. Header and footer handling comes from BaseItemAdapter.
     */
    private class ChatAdapter extends BaseItemAdapter<LiveChatMessage> implements View.OnClickListener {
        public void addMessage(LiveChatMessage message) {
            addItem(message);
        }

        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_chat_item, parent, false);
            return new ChatViewHolder(itemView);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, LiveChatMessage data) {
            // The message is stored as the avatar's tag, so onClick can find it again after the
            // holder is recycled and rebound.
            if (holder instanceof ChatViewHolder) {
                ((ChatViewHolder) holder).avatarImage.setImage(data.adata.head);
                ((ChatViewHolder) holder).avatarImage.setOnClickListener(this);
                ((ChatViewHolder) holder).avatarImage.setTag(data);

                ((ChatViewHolder) holder).nameText.setText(data.getNickName());
                // Role 1 names are drawn in the accent colour and every other role in grey.
                if (data.adata.role == 1) {
                    ((ChatViewHolder) holder).nameText.setTextColor(0xFFFF2244);
                } else {
                    ((ChatViewHolder) holder).nameText.setTextColor(0xFF999999);
                }
                ((ChatViewHolder) holder).contentText.setText(data.content);

                // Type 1 messages get the live_chat_bg_me bubble; all others get live_chat_bg_us.
                if (data.type == 1) {
                    ((ChatViewHolder) holder).contentText.setBackgroundResource(R.drawable.live_chat_bg_me);
                } else {
                    ((ChatViewHolder) holder).contentText.setBackgroundResource(R.drawable.live_chat_bg_us);
                }
            }
        }

        @Override
        public void onClick(View v) {
            if (v == null) {
                return;
            }

            Object userData = v.getTag();
            // Clicks on views without a message tag are ignored.
            if (!(userData instanceof LiveChatMessage)) {
                return;
            }

            LiveChatMessage chatMessage = (LiveChatMessage) userData;
            if (chatMessage == null || chatMessage.adata == null || roomCtrl == null) {
                return;
            }
            // The link is im.linkHost with the sender's authId appended.
            showUserDialog(chatMessage.adata,
                    roomCtrl.getModel().userEnterData.im.linkHost + chatMessage.adata.authId);
        }

        private class ChatViewHolder extends RecyclerView.ViewHolder {
            private CircularImage avatarImage;
            private TextView nameText;
            private TextView contentText;

            public ChatViewHolder(View itemView) {
                super(itemView);
                avatarImage = (CircularImage) itemView.findViewById(R.id.chat_image);
                nameText = (TextView) itemView.findViewById(R.id.chat_name);
                contentText = (TextView) itemView.findViewById(R.id.chat_content);
            }
        }
    }

    /**
     * Binds busi items, each shown as its poi form or, when poi is null, its tuan form, plus edge
     * spacing by position.
     */
    private class BusiAdapter extends BaseItemAdapter<LiveUserEnterBean.LiveBusiItem> {
        @Override
        public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.live_room_busi_item, parent, false);
            return new BusiViewHolder(itemView);
        }

        @Override
        public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position, LiveUserEnterBean.LiveBusiItem data) {
            if (holder instanceof BusiViewHolder) {
                // poi takes precedence: when both are set only poi is shown, and when neither is
                // set the image, name and layouts keep whatever a recycled holder last showed.
                if (data.poi != null) {
                    ((BusiViewHolder) holder).busiImage.setImage(data.poi.poipic);
                    // The name is shown only when owner is 0; any other owner value hides it.
                    if (data.poi.owner == 0) {
                        ((BusiViewHolder) holder).busiName.setText(data.poi.name);
                        ((BusiViewHolder) holder).busiName.setVisibility(View.VISIBLE);
                    } else {
                        ((BusiViewHolder) holder).busiName.setVisibility(View.GONE);
                    }

                    ((BusiViewHolder) holder).poiLayout.setVisibility(View.VISIBLE);
                    ((BusiViewHolder) holder).tuanLayout.setVisibility(View.GONE);
                    ((BusiViewHolder) holder).poiScore.setRating(data.poi.score);
                    ((BusiViewHolder) holder).poiPrice.setText(PriceFormatter.formatPrice(data.poi.price));
                } else if (data.tuan != null) {
                    ((BusiViewHolder) holder).busiImage.setImage(data.tuan.tuanpic);
                    if (data.tuan.owner == 0) {
                        ((BusiViewHolder) holder).busiName.setText(data.tuan.pname);
                        ((BusiViewHolder) holder).busiName.setVisibility(View.VISIBLE);
                    } else {
                        ((BusiViewHolder) holder).busiName.setVisibility(View.GONE);
                    }

                    ((BusiViewHolder) holder).poiLayout.setVisibility(View.GONE);
                    ((BusiViewHolder) holder).tuanLayout.setVisibility(View.VISIBLE);

                    ((BusiViewHolder) holder).tuanName.setText(data.tuan.name);
                    ((BusiViewHolder) holder).tuanPrice.setText(BNApplication.getInstance().getString(R.string.live_busi_tuan_price, ValueUtil.getMoneyWithoutZero(data.tuan.cu_price)));
                }

                // Position 0 gets the leading space and first marker and the last position gets
                // only the last marker. With a single item, position 0 takes the first branch, so
                // the last marker is never shown.
                if (position == 0) {
                    ((BusiViewHolder) holder).spaceView.setVisibility(View.VISIBLE);
                    ((BusiViewHolder) holder).firstView.setVisibility(View.VISIBLE);
                    ((BusiViewHolder) holder).lastView.setVisibility(View.GONE);
                } else if (position == getItemCount() - 1) {
                    ((BusiViewHolder) holder).spaceView.setVisibility(View.GONE);
                    ((BusiViewHolder) holder).firstView.setVisibility(View.GONE);
                    ((BusiViewHolder) holder).lastView.setVisibility(View.VISIBLE);
                } else {
                    ((BusiViewHolder) holder).spaceView.setVisibility(View.VISIBLE);
                    ((BusiViewHolder) holder).firstView.setVisibility(View.GONE);
                    ((BusiViewHolder) holder).lastView.setVisibility(View.GONE);
                }
            }
        }

        private class BusiViewHolder extends RecyclerView.ViewHolder {
            private NetworkThumbView busiImage;
            private TextView busiName;
            private LinearLayout poiLayout;
            private RatingBar poiScore;
            private TextView poiPrice;
            private LinearLayout tuanLayout;
            private TextView tuanName;
            private TextView tuanPrice;
            private View spaceView;
            private View firstView;
            private View lastView;

            public BusiViewHolder(View view) {
                super(view);
                busiImage = (NetworkThumbView) view.findViewById(R.id.busi_image);
                busiName = (TextView) view.findViewById(R.id.busi_name);
                poiLayout = (LinearLayout) view.findViewById(R.id.busi_poi);
                poiScore = (RatingBar) view.findViewById(R.id.busi_poi_score);
                poiPrice = (TextView) view.findViewById(R.id.busi_poi_price);
                tuanLayout = (LinearLayout) view.findViewById(R.id.busi_tuan);
                tuanName = (TextView) view.findViewById(R.id.busi_tuan_name);
                tuanPrice = (TextView) view.findViewById(R.id.busi_tuan_price);
                spaceView = view.findViewById(R.id.busi_item_space);
                firstView = view.findViewById(R.id.busi_item_first);
                lastView = view.findViewById(R.id.busi_item_last);
            }
        }
    }

    @Override
    public void resumePlayback() {
        // A prepared but paused player resumes. An idle one (after completion or an error) starts
        // reviewUrl from scratch; a player still preparing gets no action.
        if (isPlayerReady() && !videoView.isPlaying()) {
            videoView.resume();
        } else if (playStatus == PlayStatus.PLAY_IDLE) {
            startPlay(roomCtrl.getModel().userEnterData.video.reviewUrl);
            if (coverPhoto != null) {
                coverPhoto.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void pausePlayback() {
        if (isPlayerReady() && videoView.isPlaying()) {
            videoView.pause();
        }
    }

    @Override
    public int getDuration() {
        return isPlayerReady()? videoView.getDuration() : 0;
    }

    @Override
    public int getPosition() {
        return isPlayerReady()? videoView.getCurrentPosition() : 0;
    }

    @Override
    public void seekPlayback(long msec) {
        // Seeking works only once prepared, and a paused player is resumed so the new position
        // plays.
        if (isPlayerReady()) {
            videoView.seekTo(msec);
            if (!videoView.isPlaying()) {
                videoView.resume();
            }
        }
    }

    @Override
    public boolean isPlaying() {
        return isPlayerReady() ? videoView.isPlaying() : false;
    }

    /**
     * Every control bar query needs this. Before onPrepared and after release, duration and
     * position read 0 and isPlaying reads false.
     */
    private boolean isPlayerReady() {
        return videoView != null && playStatus == PlayStatus.PLAY_PREPARED;
    }

    private void showUserDialog(LiveChatMessage.MessageData messageData, String host) {
        if (roomCtrl == null || !UiUtil.checkActivity(roomCtrl.getActivity())) {
            return;
        }
        // The dialog is built for each tap; host is the link opened by the link text, and the
        // float window follows only when gotoScheme handled it.
        final Dialog pickerDialog = new Dialog(roomCtrl.getActivity(), R.style.LiveCustomUserDialog);
        View dialogLayout = LayoutInflater.from(roomCtrl.getActivity()).inflate(R.layout.live_room_user_dialog, null);

        // 让对话框宽度铺满窗口
        dialogLayout.setMinimumWidth(10000);

        ImageView closeBtn = (ImageView) dialogLayout.findViewById(R.id.live_user_close);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
            }
        });

        final String finalHost = host;
        TextView goToHost = (TextView) dialogLayout.findViewById(R.id.live_user_link);
        goToHost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                floatVideoIfPlaying(roomCtrl.gotoScheme(finalHost));
                pickerDialog.dismiss();
            }
        });

        CircularImage userImage = (CircularImage) dialogLayout.findViewById(R.id.live_user_image);
        userImage.setImage(messageData.head);

        TextView userName = (TextView) dialogLayout.findViewById(R.id.live_user_name);
        userName.setText(messageData.nickName);

        ImageView userTag = (ImageView) dialogLayout.findViewById(R.id.live_user_tag);
        TextView userDesc = (TextView) dialogLayout.findViewById(R.id.live_user_desc);
        // Role 1 gets the v icon and description. Levels 1 to 4 pick a badge and any other level
        // hides the tag, which keeps the description hidden.
        if (messageData.role == 1) {
            userTag.setImageResource(R.drawable.live_v_icon);
            userDesc.setVisibility(View.VISIBLE);
        } else {
            userDesc.setVisibility(View.GONE);
            if (messageData.level == 1) {
                userTag.setImageResource(R.drawable.live_user_lv1);
            } else if (messageData.level == 2) {
                userTag.setImageResource(R.drawable.live_user_lv2);
            } else if (messageData.level == 3) {
                userTag.setImageResource(R.drawable.live_user_lv3);
            } else if (messageData.level == 4) {
                userTag.setImageResource(R.drawable.live_user_lv4);
            } else {
                userTag.setVisibility(View.GONE);
            }
        }

        // Window attributes are applied before the content is set and the dialog shown, so it
        // opens at the bottom edge.
        WindowManager.LayoutParams layoutParams = pickerDialog.getWindow().getAttributes();
        layoutParams.x = 0;
        layoutParams.y = -1000;
        layoutParams.gravity = Gravity.BOTTOM;
        pickerDialog.onWindowAttributesChanged(layoutParams);

        // Unlike the redbag dialog, a touch outside dismisses this one.
        pickerDialog.setCanceledOnTouchOutside(true);
        pickerDialog.setContentView(dialogLayout);
        pickerDialog.show();
    }

    @Override
    public void onBusiItemClick(int position, LiveUserEnterBean.LiveBusiItem data) {
        if (!isActive() || data == null) {
            return;
        }
        // A poi link is preferred over a tuan link; an item with neither does nothing.
        if (data.poi != null) {
            boolean gotoHandled = roomCtrl.gotoScheme(data.poi.url_schema);
            floatVideoIfPlaying(gotoHandled);
        } else if (data.tuan != null) {
            boolean gotoHandled = roomCtrl.gotoScheme(data.tuan.url_schema);
            floatVideoIfPlaying(gotoHandled);
        }
    }

    /**
     * Shows the redbag: it scales in over 300 ms, then bobs up 20 dp twice over 800 ms. Its text
     * counts down from 59s, with ticks starting 300 ms in, once the scale-in is done.
     */
    private void showRedbagAnimation() {
        redbagSeconds = 5;

        // The animators are built once and reused. curTranslationY is captured on that first
        // build, so later runs bob around the same base position.
        if (redbagAnimator == null) {
            ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(redbagView, "scaleX", 0f, 1f);
            ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(redbagView, "scaleY", 0f, 1f);

            AnimatorSet scaleAnimator = new AnimatorSet();
            scaleAnimator.setDuration(300);
            scaleAnimator.playTogether(scaleXAnimator, scaleYAnimator);

            float curTranslationY = redbagView.getTranslationY();
            float nextTranslationY = curTranslationY - UiUtil.dip2px(BNApplication.getInstance(), 20);
            redbagShakeAnimator = ObjectAnimator.ofFloat(redbagView, "translationY", curTranslationY, nextTranslationY,
                    curTranslationY, nextTranslationY, curTranslationY);
            redbagShakeAnimator.setDuration(800);
            redbagShakeAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                }

                // After the shake ends its start delay becomes 3000 ms; the set's own end
                // listener, and the restart path below, put it back to 0.
                @Override
                public void onAnimationEnd(Animator animation) {
                    // wait a while
                    redbagShakeAnimator.setStartDelay(3000);
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            // Plays in order: scale-in, then shake. The set's start listener makes the view
            // visible, since hideRedbag leaves it GONE.
            redbagAnimator = new AnimatorSet();
            redbagAnimator.playSequentially(scaleAnimator, redbagShakeAnimator);

            redbagAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    redbagView.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (redbagShakeAnimator != null) {
                        redbagShakeAnimator.setStartDelay(0);
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
        }

        // Cancels any run in progress and clears the delay, so a new redbag restarts the animation
        // from the beginning instead of waiting 3000 ms.
        redbagShakeAnimator.cancel();
        redbagAnimator.cancel();
        redbagShakeAnimator.setStartDelay(0);
        redbagAnimator.start();

        uiHandler.removeMessages(UI_EVENT_REDBAG_COUNT);

        // Trace: 59 is shown at 300 ms, then each second shows one less. At about 59.3 s the tick
        // with 0 reaches updateRedbagCountdown, which clears the ticket and hides the view. Old
        // ticks were removed just above.
        Message message = uiHandler.obtainMessage();
        message.what = UI_EVENT_REDBAG_COUNT;
        message.arg1 = 59;
        uiHandler.sendMessageDelayed(message, 300);
    }

    /**
     * Cancelling the set fires no end listener that shows the view, so setting GONE afterwards
     * keeps it hidden.
     */
    private void hideRedbag() {
        if (redbagAnimator !=null) {
            redbagAnimator.cancel();
        }
        redbagView.setVisibility(View.GONE);
    }

    /**
     * A count of zero or below ends the redbag: the ticket is cleared (which stops the handler
     * chain), the text is emptied and the view hidden. Positive counts show as "Ns", for example
     * 12 becomes "12s".
     */
    final void updateRedbagCountdown(int seconds) {
        if (seconds <= 0) {
            redbagTicket = null;
            redbagView.setText("");
            hideRedbag();
        } else {
            redbagView.setText(seconds + "s");
        }
    }
}
