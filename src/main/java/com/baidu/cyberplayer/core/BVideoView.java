/*
 * A video view for Android apps that wraps a MediaPlayerCore. It builds its own overlays: a
 * surface container, a buffering spinner and text, subtitles, an access-key message label and a
 * scrolling watermark. Player callbacks such as onPlayStatusChanged and onCachingUpdate post
 * numbered messages to eventHandler, so view changes happen on the handler's thread. start() posts
 * message 2, which creates the player and surface. Once the player is prepared, message 4 polls
 * position and duration until it is removed or the player is released. Static methods share one
 * CyberPlayerCore and one CBMetaData for media-info and resolution queries across all instances. A
 * resolution switch is a chain: stop, restart on completion, seek on prepare, and clear the flag
 * on seek completion.
 */
package com.baidu.cyberplayer.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.cyberplayer.core.BMediaController.VideoViewControl;
import com.baidu.cyberplayer.core.MediaPlayerCore.CacheStatus;
import com.baidu.cyberplayer.core.MediaPlayerCore.PlayerListener;
import com.baidu.cyberplayer.core.MediaPlayerCore.PlayerState;
import com.baidu.cyberplayer.subtitle.SubtitleManager;
import com.baidu.cyberplayer.subtitle.SubtitleView;
import com.baidu.cyberplayer.subtitle.utils.SubtitleErrorCallback;
import com.baidu.cyberplayer.utils.HttpUtils2;
import com.baidu.cyberplayer.utils.MediaIdUtils;
import com.baidu.cyberplayer.utils.SdkStats;
import com.baidu.cyberplayer.utils.StatRestClient;

import java.nio.ByteBuffer;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Random;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class BVideoView extends RelativeLayout implements SurfaceHolder.Callback, View.OnClickListener, VideoViewControl, PlayerListener {
    public static final String SDK_VERSION = "1.17.1";
    public static final int MEDIA_ERROR_SERVER_DIED = 100;
    public static final int MEDIA_ERROR_UNKNOWN = 1;
    public static final int MEDIA_ERROR_UNSUPPORTED = -1010;
    public static final int MEDIA_ERROR_TIMED_OUT = -110;
    public static final int MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
    public static final int MEDIA_ERROR_MALFORMED = -1007;
    public static final int MEDIA_ERROR_IO = -1004;
    public static final int MEDIA_ERROR_MC_LOW_SYSTEM_VERSION = -2001;
    public static final int MEDIA_ERROR_MC_EXCEPTION = -2000;
    public static final int MEDIA_ERROR_MC_NOT_SUPPORT = -2002;
    public static final int MEDIA_ERROR_DISPLAY = 304;
    public static final int MEDIA_ERROR_UAS_ERRORPARAM = 513;
    public static final int MEDIA_ERROR_UAS_USER_NOT_EXIT = 543;
    public static final int MEDIA_ERROR_UAS_ERR_USER_SIGN = 546;
    public static final int MEDIA_ERROR_EIO = 305;
    public static final int MEDIA_ERROR_INVALID_INPUTFILE = 302;
    public static final int MEDIA_ERROR_NO_INPUTFILE = 301;
    public static final int MEDIA_ERROR_NO_SUPPORTED_CODEC = 303;
    public static final int MEDIA_INFO_VIDEO_TRACK_LAGGING = 700;
    public static final int MEDIA_INFO_BUFFERING_START = 701;
    public static final int MEDIA_INFO_BUFFERING_END = 702;
    public static final int MEDIA_INFO_BAD_INTERLEAVING = 800;
    public static final int MEDIA_INFO_NOT_SEEKABLE = 801;
    public static final int MEDIA_INFO_METADATA_UPDATE = 802;
    public static final int MEDIA_INFO_PLAYING_QUALITY = 850;
    public static final int MEDIA_INFO_PLAYING_AVDIFFERENCE = 851;
    public static final int MEDIA_INFO_UNKNOWN = 1;
    public static final int DECODE_HW = 0;
    public static final int DECODE_SW = 1;
    public static final int DECODE_MHW = 2;
    public static final int DECODE_MHW_AUTO = 3;
    public static final int RAW_YUV420 = 0;
    public static final int RAW_RGB565 = 1;
    public static final int RAW_ARGB8888 = 2;
    public static final int BMP_OBJECT = 3;
    /**
     * Becomes true after the first successful getMediaInfo call. Until then every static getter
     * returns 0 or null instead of touching mediaInfo. It is static, so every view sees the same
     * value.
     */
    private static boolean mediaInfoLoaded = false;
    /**
     * Created lazily by getMediaInfo and shared by all views. It is set back to null when the
     * native library fails to load, so the next getMediaInfo call constructs and initializes it
     * again.
     */
    private static CyberPlayerCore core = null;
    private static CBMetaData mediaInfo = null;
    private static String accessKey = "";
    private static String secretKey = "";
    private static final Object lock = new Object();
    public static final int RESOLUTION_TYPE_LD = 0;
    public static final int RESOLUTION_TYPE_SD = 1;
    public static final int RESOLUTION_TYPE_HD = 2;
    public static final int RESOLUTION_TYPE_AUTO = -1;
    /**
     * The rank of the chosen bitrate in ascending sorted order, or -1 when none is chosen.
     * updateBitrateIndexFromSupported keeps it so it can map the same rank back onto a newly
     * loaded, unsorted bitrate list.
     */
    private static int requestedBitrateIndex = -1;
    /**
     * A position in the unsorted getSupportedBitrateKb array, with -1 meaning auto. It is static,
     * so a choice made on one view is passed to every player that case 2 creates afterwards.
     */
    private static int resolutionIndex = -1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT = 1;
    public static final int VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING = 2;
    private BMediaController mediaController;
    private ResourceIdResolver resourceIdResolver;
    private SubtitleView subtitleView;
    /**
     * The subtitle fields cache the last value sent to the player, and each setter forwards only a
     * changed value. They are volatile so a value written on one thread is seen on another; the -1
     * start values let any first real value through.
     */
    private volatile boolean subtitleVisible = true;
    private volatile int subtitleColor = -1;
    private volatile double subtitleFontScale = 1.0D;
    private volatile int subtitleAlignMethod = -1;
    private volatile int subtitleSyncPosition = -1;
    private OnSeekCompleteListener seekCompleteListener = null;
    private ProgressBar bufferingProgressBar = null;
    private TextView bufferingText = null;
    private TextView infoTextView = null;
    private SubtitleManager subtitleManager = null;
    private boolean initialized = true;
    private boolean pendingFlag = false;
    private MediaPlayerCore mediaPlayer = null;
    private CyberPlayerSurface surfaceView = null;
    private RelativeLayout surfaceContainer = null;
    private Context context;
    private String videoPath = null;
    /**
     * Refreshed on every tick of message 4. It stays 0 until the first tick, and while it is 0 the
     * cache-percent conversions in case 7 and onCachingUpdate are skipped.
     */
    private int durationMs = 0;
    /**
     * Written by onPlayStatusChanged on whatever thread the player calls from. Handler case 3
     * reads the field itself rather than msg.obj, so it always acts on the latest state.
     */
    private PlayerState playState;
    private long creationTime;
    private TextView accessKeyMessageView;
    private boolean watermarkVisible;
    private TextView watermarkView;
    private TranslateAnim watermarkAnimation;
    /**
     * Tick period in milliseconds for message 4. idleTimeoutTicks and idleTicks count those ticks
     * while the controller is visible, and the controller hides after about 6.4 s without a touch.
     */
    private int positionUpdateInterval;
    private int idleTimeoutTicks;
    private int idleTicks;
    /**
     * A pending seek target, in the units of getCurrentPosition (getCurrentPositionInMsec
     * multiplies it by 1000). It is applied in onPrePared and cleared in onSeekCompleted; during a
     * resolution switch it also stands in for the current position.
     */
    private double seekPosition;
    /**
     * Holds one of the DECODE_* values; the default 1 is DECODE_SW. For 1, 2 and 3 the video
     * source is attached in handler case 2; for 0 it is deferred to surfaceCreated.
     */
    private int decodeMode;
    private boolean fastStartEnabled;
    private boolean flagReserved;
    private final String jarAndSoModeTag;
    private final String reflectModeTag;
    private boolean showCacheInfo;
    /**
     * Starts true, turns false in surfaceCreated and true again in surfaceDestroyed. While it is
     * true, the surface rebuild in messages 9 and 10 and the surfaceChanged request are skipped.
     */
    private boolean surfaceDetached;
    private double lastSurfacePosition;
    /**
     * playedSeconds accumulates whole watched seconds across pause and resume. playStartTime is 0
     * whenever no timing interval is open; pause and onCompletionWithParam close the interval, and
     * resume or start opens it.
     */
    private int playedSeconds;
    private long playStartTime;
    private OnPreparedListener preparedListener;
    private OnCompletionListener completionListener;
    private OnErrorListener errorListener;
    private OnInfoListener infoListener;
    private OnPositionUpdateListener positionUpdateListener;
    private OnTotalCacheUpdateListener totalCacheUpdateListener;
    private OnPlayingBufferCacheListener playingBufferCacheListener;
    private OnNetworkSpeedListener networkSpeedListener;
    private OnCompletionWithParamListener completionWithParamListener;
    // Runs playback, cache, access-key and watermark updates on the UI thread.
    Handler eventHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch(msg.what) {
                // Acts only in the idle state, so calling start again while a player exists does
                // nothing here. A fresh MediaPlayerCore is built from the static keys and the
                // current path, then receives this view's decode, fast-start and resolution
                // settings.
                case 2:
                    if(BVideoView.this.playState == PlayerState.PLAYER_IDLE) {
                        BVideoView.this.mediaPlayer = new MediaPlayerCore(BVideoView.this.context, BVideoView.accessKey, BVideoView.secretKey, BVideoView.this.videoPath, BVideoView.this.eventHandler);
                        BVideoView.this.mediaPlayer.setPlayerListener(BVideoView.this);
                        BVideoView.this.mediaPlayer.setFastStartEnabled(BVideoView.this.fastStartEnabled);
                        BVideoView.this.mediaPlayer.setDecodeMode(BVideoView.this.decodeMode);
                        BVideoView.this.mediaPlayer.setResolutionIndex(BVideoView.resolutionIndex);
                        // HLS and RTMP sources show the spinner at once, because startup waits on
                        // the network. Case 3 hides it again when the prepared state arrives.
                        if((MediaPlayerCore.isHlsUrl(BVideoView.this.videoPath) || MediaPlayerCore.isRtmpUrl(BVideoView.this.videoPath)) && BVideoView.this.showCacheInfo) {
                            BVideoView.this.setBufferingProgressVisible(true);
                        }

                        // A surface retained from the previous playback is reused. Otherwise a new
                        // one is added, and its callback registration means surfaceCreated will
                        // fire for it later.
                        if(BVideoView.this.surfaceView == null) {
                            BVideoView.this.surfaceView = new CyberPlayerSurface(BVideoView.this.context);
                            BVideoView.this.surfaceView.getHolder().addCallback(BVideoView.this);
                            BVideoView.this.surfaceContainer.removeAllViews();
                            BVideoView.this.surfaceContainer.addView(BVideoView.this.surfaceView, new LayoutParams(-2, -2));
                            BVideoView.this.surfaceView.setZOrderMediaOverlay(true);
                            Log.d("CyberPlayerVideoView", "mMediaSurface setZOrderMediaOverlay");
                        }

                        // Modes 1 to 3 attach the source now. Mode 0 skips this, and
                        // surfaceCreated later attaches it, provided the state is still idle and a
                        // player exists.
                        if(BVideoView.this.decodeMode == 1 || BVideoView.this.decodeMode == 2 || BVideoView.this.decodeMode == 3) {
                            BVideoView.this.mediaPlayer.setScalingMode(BVideoView.this.scalingMode);
                            BVideoView.this.mediaPlayer.setVideoSource(BVideoView.this.videoPath, BVideoView.this.surfaceView);
                        }

                        BVideoView.this.seekSubtitleTo(0);
                    }
                    break;
                case 3:
                    if(BVideoView.this.eventHandler == null) {
                        return;
                    }

                    // Idle after a player existed means playback stopped or ended. The overlays
                    // are hidden, the tick loop stops and the player is released. The surface is
                    // dropped only when retainLastFrame is false, so a retained frame stays
                    // visible.
                    if(BVideoView.this.playState == PlayerState.PLAYER_IDLE) {
                        BVideoView.this.setBufferingProgressVisible(false);
                        BVideoView.this.setCacheTextVisible(false);
                        if(!BVideoView.this.retainLastFrame) {
                            BVideoView.this.surfaceContainer.removeAllViews();
                            BVideoView.this.surfaceView = null;
                        }

                        BVideoView.this.eventHandler.removeMessages(4);
                        if(BVideoView.this.mediaPlayer != null) {
                            BVideoView.this.mediaPlayer.release();
                            BVideoView.this.mediaPlayer = null;
                        }
                    } else if(BVideoView.this.playState == PlayerState.PLAYER_PREPARED) {
                        if(MediaPlayerCore.isHlsUrl(BVideoView.this.videoPath) || MediaPlayerCore.isRtmpUrl(BVideoView.this.videoPath)) {
                            BVideoView.this.setBufferingProgressVisible(false);
                        }

                        BVideoView.this.eventHandler.removeMessages(4);
                        BVideoView.this.eventHandler.sendEmptyMessage(4);
                    }

                    if(BVideoView.this.mediaController != null) {
                        BVideoView.this.mediaController.UpdateUI(BVideoView.this.playState);
                    }
                    break;
                // Message 4 is the periodic tick. It reads duration and position, then reschedules
                // itself at the end, so the loop runs until removeMessages(4) or until the player
                // becomes null.
                case 4:
                    if(BVideoView.this.eventHandler == null || BVideoView.this.mediaPlayer == null) {
                        return;
                    }

                    BVideoView.this.durationMs = (int)BVideoView.this.mediaPlayer.getDuration();
                    long posMs = (long)BVideoView.this.mediaPlayer.getPositionMs();
                    // The position listener gets milliseconds from getPositionMs. The controller
                    // gets the getCurrentPosition units through updateProgress.
                    if(BVideoView.this.positionUpdateListener != null) {
                        BVideoView.this.positionUpdateListener.onPositionUpdate(posMs);
                    }

                    // The seekbar is left alone while the user drags it or the controller is
                    // hidden, so a tick never overrides a drag in progress.
                    if(BVideoView.this.mediaController != null && !BVideoView.this.mediaController.getIsDragging() && BVideoView.this.mediaController.getVisibility() == 0) {
                        BVideoView.this.mediaController.setMax(BVideoView.this.durationMs);
                        // idleTicks++ compares the old value. Starting from 0, the test first
                        // succeeds when the value 31 is checked, on the 32nd tick: at 200 ms that
                        // is about 6.4 s, after which the counter resets.
                        if(BVideoView.this.idleTicks++ > BVideoView.this.idleTimeoutTicks) {
                            BVideoView.this.mediaController.hide();
                            BVideoView.this.idleTicks = 0;
                        } else if(BVideoView.this.durationMs > 0) {
                            int currentPosition = (int)BVideoView.this.mediaPlayer.getCurrentPosition();
                            BVideoView.this.updateProgress(currentPosition);
                        }
                    }

                    // The tick reschedules even while the controller is hidden, so the position
                    // listener keeps receiving updates.
                    BVideoView.this.eventHandler.sendEmptyMessageDelayed(4, (long)BVideoView.this.positionUpdateInterval);
                    break;
                // msg.obj is a CacheStatus. The spinner and text appear only for CACHE_START,
                // disappear for any other status, and stay hidden whenever showCacheInfo is off.
                case 5:
                    if(BVideoView.this.showCacheInfo) {
                        boolean visible = (CacheStatus)msg.obj == CacheStatus.CACHE_START;
                        BVideoView.this.setBufferingProgressVisible(visible);
                        BVideoView.this.setCacheTextVisible(visible);
                    } else {
                        BVideoView.this.setBufferingProgressVisible(false);
                        BVideoView.this.setCacheTextVisible(false);
                    }
                    break;
                case 6:
                    // arg1 is a percentage. For example, 45 becomes the text "Caching: 45%".
                    String cachingStr = "Caching: " + msg.arg1 + "%";
                    BVideoView.this.showBufferingText(cachingStr);
                    break;
                case 7:
                    // Converts a percentage of the whole file into a time. For example, 30 with a
                    // duration of 120000 gives 36000. The step is skipped until a tick has set
                    // durationMs.
                    if(BVideoView.this.durationMs > 0) {
                        int totalCache = (int)((double)msg.arg1 / 100.0D * (double)BVideoView.this.durationMs);
                        BVideoView.this.updateCache(totalCache);
                    }
                    break;
                // Sent from onCompletion, so the subtitle manager releases its resources when
                // playback ends.
                case 8:
                    if(BVideoView.this.subtitleManager != null) {
                        BVideoView.this.subtitleManager.releaseSubtitle();
                    }
                    break;
                case 9:
                    if(!BVideoView.this.surfaceDetached) {
                        // Rebuilds a surface that was dropped while playback continued, only on
                        // API levels below 16 or in software decode mode, and hands it to the
                        // running player.
                        if(BVideoView.this.surfaceView == null && (Build.VERSION.SDK_INT < 16 || BVideoView.this.decodeMode == 1) && BVideoView.this.isPlaying()) {
                            BVideoView.this.surfaceContainer.removeAllViews();
                            BVideoView.this.surfaceView = new CyberPlayerSurface(BVideoView.this.context);
                            BVideoView.this.surfaceView.getHolder().addCallback(BVideoView.this);
                            BVideoView.this.surfaceContainer.addView(BVideoView.this.surfaceView, new LayoutParams(-2, -2));
                            BVideoView.this.mediaPlayer.setSurface(BVideoView.this.surfaceView);
                        }
                    }
                    break;
                case 10:
                    // Sent by stopPlayback when no last frame is retained. It clears the surface
                    // only while one is attached.
                    if(!BVideoView.this.surfaceDetached) {
                        BVideoView.this.surfaceContainer.removeAllViews();
                    }
                    break;
                case 11:
                    // Sent by checkAccessKey when the static access key is empty. The label is
                    // right-aligned over the video.
                    if(BVideoView.this.accessKeyMessageView != null) {
                        BVideoView.this.accessKeyMessageView.setText("Access Key为空，请调用setAK:设置Access Key!");
                        BVideoView.this.accessKeyMessageView.setVisibility(0);
                        BVideoView.this.postInvalidate();
                    }
                    break;
                case 12:
                    // Sent by handleAuthResponse when the auth response is missing, unparsable or
                    // does not match.
                    if(BVideoView.this.accessKeyMessageView != null) {
                        BVideoView.this.accessKeyMessageView.setText("鉴权失败，请先注册成为百度开放云用户!");
                        BVideoView.this.accessKeyMessageView.setVisibility(0);
                        BVideoView.this.postInvalidate();
                    }
                    break;
                case 13:
                    // Persists the successful check under ak_checke_state, so later views skip the
                    // network call. Then it hides the label if it is visible.
                    if(BVideoView.this.prefs != null) {
                        BVideoView.this.prefs.edit().putBoolean("ak_checke_state", true).commit();
                    }

                    if(BVideoView.this.accessKeyMessageView != null && BVideoView.this.accessKeyMessageView.getVisibility() == 0) {
                        BVideoView.this.accessKeyMessageView.setText("");
                        BVideoView.this.accessKeyMessageView.setVisibility(8);
                        BVideoView.this.postInvalidate();
                    }
                    break;
                case 14:
                    // The watermark appears only when setWatermarkText gave it non-empty text
                    // before prepare, because showWatermark is called from onPrePared.
                    if(BVideoView.this.watermarkView != null && !TextUtils.isEmpty(BVideoView.this.watermarkView.getText().toString())) {
                        BVideoView.this.watermarkView.setVisibility(0);
                        BVideoView.this.startWatermarkAnimation();
                        BVideoView.this.postInvalidate();
                    }
                    break;
                case 15:
                    // Messages 15, 16 and 17 come from pause, resume and hideWatermark. Pause
                    // freezes the scroll; cancel clears the animation so onAnimationEnd no longer
                    // restarts it.
                    if(BVideoView.this.watermarkView != null) {
                        BVideoView.this.pauseWatermarkAnimation();
                        BVideoView.this.watermarkView.setVisibility(8);
                        BVideoView.this.postInvalidate();
                    }
                    break;
                case 16:
                    if(BVideoView.this.watermarkView != null) {
                        BVideoView.this.watermarkView.setVisibility(0);
                        BVideoView.this.resumeWatermarkAnimation();
                        BVideoView.this.postInvalidate();
                    }
                    break;
                case 17:
                    if(BVideoView.this.watermarkView != null) {
                        BVideoView.this.cancelWatermarkAnimation();
                        BVideoView.this.watermarkView.setVisibility(8);
                        BVideoView.this.postInvalidate();
                    }
                    break;
                case 109:
                    // arg1 is passed straight to updateProgress, which ignores it during a
                    // resolution switch.
                    BVideoView.this.updateProgress(msg.arg1);
            }

        }
    };
    private boolean resolutionSwitching;
    private int scalingMode;
    private boolean retainLastFrame;
    private SharedPreferences prefs;
    private final String prefsName;
    private final String akCheckedKey;
    private boolean akChecked;
    JSONArray bufferingStats;
    Date bufferStartTime;

    /**
     * Shared by all three constructors; it needs this.context already set. The preferences come
     * from the application context and hold the persisted access-key state.
     */
    private void init() {
        this.playState = PlayerState.PLAYER_IDLE;
        this.creationTime = System.currentTimeMillis();
        this.accessKeyMessageView = null;
        this.watermarkVisible = false;
        this.watermarkView = null;
        this.watermarkAnimation = null;
        // Default timing is a 200 ms tick and a 30-tick idle limit. Decoding defaults to mode 1
        // and scaling to 2 (fit with cropping).
        this.positionUpdateInterval = 200;
        this.idleTimeoutTicks = 30;
        this.idleTicks = 0;
        this.seekPosition = 0.0D;
        this.decodeMode = 1;
        this.fastStartEnabled = false;
        this.flagReserved = false;
        this.resolutionSwitching = false;
        this.scalingMode = 2;
        this.retainLastFrame = false;
        this.akChecked = false;
        this.bufferStartTime = null;
        if(this.prefs == null) {
            this.prefs = this.context.getApplicationContext().getSharedPreferences("cyberplayer_state", 0);
        }

        this.buildLayout();
    }

    /**
     * Child order sets drawing order: surface container, controls row, full-size subtitle view,
     * access-key label, then watermark, with later children on top. Among the RelativeLayout rules
     * used, 13 centers in the parent, 15 centers vertically, 9 aligns left and 11 aligns right.
     */
    private void buildLayout() {
        RelativeLayout mainLayout = new RelativeLayout(this.context);
        this.addView(mainLayout, new LayoutParams(-1, -1));
        this.surfaceContainer = new RelativeLayout(this.context);
        LayoutParams layoutParams = new LayoutParams(-2, -2);
        mainLayout.addView(this.surfaceContainer, layoutParams);
        RelativeLayout controlLayout = new RelativeLayout(this.context);
        layoutParams = new LayoutParams(-1, -2);
        layoutParams.addRule(15);
        mainLayout.addView(controlLayout, layoutParams);
        layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(13);
        // The progress values never change afterwards. The bar serves only as a buffering
        // indicator toggled between visible (0) and gone (8).
        this.bufferingProgressBar = new ProgressBar(this.context);
        this.bufferingProgressBar.setMax(100);
        this.bufferingProgressBar.setProgress(10);
        this.bufferingProgressBar.setSecondaryProgress(100);
        this.bufferingProgressBar.setVisibility(8);
        controlLayout.addView(this.bufferingProgressBar, layoutParams);
        layoutParams = new LayoutParams(-1, -2);
        layoutParams.addRule(15);
        layoutParams.addRule(9);
        this.bufferingText = new TextView(this.context);
        this.bufferingText.setTextColor(-1);
        this.bufferingText.setVisibility(8);
        this.bufferingText.setGravity(1);
        controlLayout.addView(this.bufferingText, layoutParams);
        this.subtitleView = new SubtitleView(this.context);
        layoutParams = new LayoutParams(-1, -1);
        mainLayout.addView(this.subtitleView, layoutParams);
        this.accessKeyMessageView = new TextView(this.context);
        this.accessKeyMessageView.setText("");
        layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(11);
        mainLayout.addView(this.accessKeyMessageView, layoutParams);
        this.accessKeyMessageView.setVisibility(8);
        this.watermarkView = new TextView(this.context);
        this.watermarkView.setClickable(false);
        this.watermarkView.setText("");
        this.watermarkView.setTextColor(-1);
        // Unit 2 is scaled pixels and typeface style 1 is bold, so the watermark is 16sp bold
        // white text.
        this.watermarkView.setTextSize(2, 16.0F);
        this.watermarkView.setTypeface(null, 1);
        layoutParams = new LayoutParams(-2, -2);
        layoutParams.addRule(11);
        mainLayout.addView(this.watermarkView, layoutParams);
        this.watermarkView.setVisibility(8);
    }

    private void showBufferingText(String text) {
        this.bufferingText.setText(text);
    }

    /**
     * Only switches between VISIBLE (0) and GONE (8), changing the bar only when its state
     * differs. A bar that is INVISIBLE is left as it is.
     */
    private void setBufferingProgressVisible(boolean visible) {
        if(visible) {
            if(this.bufferingProgressBar.getVisibility() == 8) {
                this.bufferingProgressBar.setVisibility(0);
            }
        } else if(this.bufferingProgressBar.getVisibility() == 0) {
            this.bufferingProgressBar.setVisibility(8);
        }

    }

    /**
     * Same toggle as the spinner, applied to the buffering text.
     */
    private void setCacheTextVisible(boolean visible) {
        if(visible) {
            if(this.bufferingText.getVisibility() == 8) {
                this.bufferingText.setVisibility(0);
            }
        } else if(this.bufferingText.getVisibility() == 0) {
            this.bufferingText.setVisibility(8);
        }

    }

    /**
     * Static and read only when handler case 2 builds a player, so new keys reach the next player,
     * not the current one.
     */
    public static void setAKSK(String ak, String sk) {
        accessKey = ak;
        secretKey = sk;
    }

    public static void setAK(String ak) {
        accessKey = ak;
    }

    public static void setNativeLibsDirectory(String nativeLibsDir) {
        CyberPlayer.setNativeLlibsDirectory(nativeLibsDir);
    }

    public static void setNativeLibsFileName(String cpuNeonSoName, String cpuSoName) {
        CyberPlayer.setNativeLibsFileName(cpuNeonSoName, cpuSoName);
    }

    /**
     * Read in handler case 2 and the surface callbacks, so a change takes effect at the next
     * start.
     */
    public void setDecodeMode(int decode) {
        this.decodeMode = decode;
    }

    /**
     * Ignored while a switch is running. When prepared, it saves the position, raises
     * resolutionSwitching and stops; onCompletion then calls start, and onPrePared seeks back. In
     * other states the choice simply waits for the next player.
     */
    public void selectResolutionType(int resolutionType) {
        if(this.resolutionSwitching) {
            return;
        }

        if(resolutionType != resolutionIndex) {
            resolutionIndex = resolutionType;
            updateSelectedBitrate();
            if(this.playState == PlayerState.PLAYER_PREPARED) {
                this.seekPosition = (double)this.getCurrentPosition();
                this.resolutionSwitching = true;
                this.stopPlayback();
            }
        }

    }

    public void setEnableFastStart(boolean fastStart) {
        // Stored for players created later, and applied at once to an existing player.
        this.fastStartEnabled = fastStart;
        if(this.mediaPlayer != null) {
            this.mediaPlayer.setFastStart(fastStart?1:0);
        }
    }

    // Maps the selected resolution to its rank among the sorted bitrates.
    private static void updateSelectedBitrate() {
        // Example: bitrates {800, 300, 1500} with resolutionIndex 0 gives value 800 and a sorted
        // copy {300, 800, 1500}, so requestedBitrateIndex becomes 1.
        int[] bitrates = null;
        if(mediaInfoLoaded) {
            bitrates = mediaInfo.getSupportedBitrateKb();
        }

        if(bitrates != null && resolutionIndex > -1 && resolutionIndex < bitrates.length) {
            int value = bitrates[resolutionIndex];
            int[] copy = Arrays.copyOf(bitrates, bitrates.length);
            Arrays.sort(copy);
            requestedBitrateIndex = Arrays.binarySearch(copy, value);
        } else {
            // With no media info or an index outside the list, the choice falls back to auto.
            // requestedBitrateIndex keeps its earlier value.
            resolutionIndex = -1;
        }

    }

    public void setUserAgent(String ua) {
        CyberPlayer.setUserAgent(ua);
    }

    public void setParametKey(String key, String value) {
        CyberPlayer.setParametKey(key, value);
    }

    public void setCacheBufferSize(long bufferSize) {
        CyberPlayer.setNativeBufferSize(bufferSize);
    }

    public void setCacheTime(float second) {
        CyberPlayer.setCacheTime(second);
    }

    public void setCustomHttpHeader(String header) {
        CyberPlayer.setCustomHttpHeader(header);
    }

    public String GetMediaId() {
        String tmpmediaID = MediaIdUtils.getMediaId(this.videoPath);
        return tmpmediaID;
    }

    public void setP2pCachePath(String cachePath) {
        CyberPlayer.setP2pCachePath(cachePath);
    }

    /**
     * Sets the flag in two places: the native player settings and the static MediaPlayerCore flag.
     */
    public void setEnableP2p(boolean enable) {
        CyberPlayer.setEnableP2p(enable);
        MediaPlayerCore.setP2pEnabled(enable);
    }

    public void setEnableDolby(boolean enable) {
        CyberPlayer.setEnableDolby(enable);
    }

    public void setOnSeekCompleteListener(OnSeekCompleteListener seekCompleteListener) {
        this.seekCompleteListener = seekCompleteListener;
    }

    public void setOnPreparedListener(OnPreparedListener preparedListener) {
        this.preparedListener = preparedListener;
    }

    public void setOnCompletionListener(OnCompletionListener completionListener) {
        this.completionListener = completionListener;
    }

    public void setOnErrorListener(OnErrorListener errorListener) {
        this.errorListener = errorListener;
    }

    public void setOnInfoListener(OnInfoListener infoListener) {
        this.infoListener = infoListener;
    }

    public void setOnPositionUpdateListener(OnPositionUpdateListener positionUpdateListener) {
        this.positionUpdateListener = positionUpdateListener;
    }

    public void setOnTotalCacheUpdateListener(OnTotalCacheUpdateListener totalCacheUpdateListener) {
        this.totalCacheUpdateListener = totalCacheUpdateListener;
    }

    public void setOnPlayingBufferCacheListener(OnPlayingBufferCacheListener playingBufferCacheListener) {
        this.playingBufferCacheListener = playingBufferCacheListener;
    }

    public void setOnNetworkSpeedListener(OnNetworkSpeedListener networkSpeedListener) {
        this.networkSpeedListener = networkSpeedListener;
    }

    public void setOnCompletionWithParamListener(OnCompletionWithParamListener listener) {
        this.completionWithParamListener = listener;
    }

    /**
     * The three constructors have identical bodies. A field default changed in one must be changed
     * in all, and context must be assigned before init runs.
     */
    public BVideoView(Context context) {
        super(context);
        this.jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        this.reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        this.showCacheInfo = true;
        this.surfaceDetached = true;
        this.lastSurfacePosition = 0.0D;
        this.playedSeconds = 0;
        this.playStartTime = 0L;
        this.preparedListener = null;
        this.completionListener = null;
        this.errorListener = null;
        this.infoListener = null;
        this.positionUpdateListener = null;
        this.totalCacheUpdateListener = null;
        this.playingBufferCacheListener = null;
        this.networkSpeedListener = null;
        this.completionWithParamListener = null;
        this.resolutionSwitching = false;
        this.scalingMode = 2;
        this.retainLastFrame = false;
        this.prefs = null;
        this.prefsName = "cyberplayer_state";
        this.akCheckedKey = "ak_checke_state";
        this.akChecked = false;
        this.bufferingStats = new JSONArray();
        this.bufferStartTime = null;
        this.context = context;
        this.init();
    }

    public BVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        this.reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        this.showCacheInfo = true;
        this.surfaceDetached = true;
        this.lastSurfacePosition = 0.0D;
        this.playedSeconds = 0;
        this.playStartTime = 0L;
        this.preparedListener = null;
        this.completionListener = null;
        this.errorListener = null;
        this.infoListener = null;
        this.positionUpdateListener = null;
        this.totalCacheUpdateListener = null;
        this.playingBufferCacheListener = null;
        this.networkSpeedListener = null;
        this.completionWithParamListener = null;
        this.resolutionSwitching = false;
        this.scalingMode = 2;
        this.retainLastFrame = false;
        this.prefs = null;
        this.prefsName = "cyberplayer_state";
        this.akCheckedKey = "ak_checke_state";
        this.akChecked = false;
        this.bufferingStats = new JSONArray();
        this.bufferStartTime = null;
        this.context = context;
        this.init();
    }

    public BVideoView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.jarAndSoModeTag = "CyberPlayer_Used_By_JarAndSo_Mode";
        this.reflectModeTag = "CyberPlayer_Used_By_Reflect_Mode";
        this.showCacheInfo = true;
        this.surfaceDetached = true;
        this.lastSurfacePosition = 0.0D;
        this.playedSeconds = 0;
        this.playStartTime = 0L;
        this.preparedListener = null;
        this.completionListener = null;
        this.errorListener = null;
        this.infoListener = null;
        this.positionUpdateListener = null;
        this.totalCacheUpdateListener = null;
        this.playingBufferCacheListener = null;
        this.networkSpeedListener = null;
        this.completionWithParamListener = null;
        this.resolutionSwitching = false;
        this.scalingMode = 2;
        this.retainLastFrame = false;
        this.prefs = null;
        this.prefsName = "cyberplayer_state";
        this.akCheckedKey = "ak_checke_state";
        this.akChecked = false;
        this.bufferingStats = new JSONArray();
        this.bufferStartTime = null;
        this.context = context;
        this.init();
    }

    /**
     * Releases the thumbnail held by the shared core, if the core has been created.
     */
    public static void destroyThumbnail() {
        if(core != null) {
            core.releaseThumbnail();
        }

    }

    public static int getMediaInfo(Context context, String srcUrl, int timeUs, int width, int height) {
        return getMediaInfo(context, srcUrl, timeUs, width, height, (String)null);
    }

    /**
     * Returns 0 on success or 305, the MEDIA_ERROR_EIO value, when the native libraries failed to
     * load. The result replaces the shared mediaInfo, so the static getters then describe this
     * srcUrl.
     */
    public static int getMediaInfo(Context context, String srcUrl, int timeUs, int width, int height, String headerInfo) {
        int errorCode = 0;
        if(core == null) {
            core = new CyberPlayerCore(context);
            core.initialize();
        }

        if(CyberPlayerCore.nativeLibLoadFailed) {
            Log.e("CyberPlayerVideoView", "BVideoView MEDIA_ERROR_NATIVELIB_LOAD");
            core = null;
            errorCode = 305;
        } else {
            // timeUs, width and height go to the core before loading; the overload without them
            // passes zeros.
            core.configure(timeUs, width, height);
            core.setExtraParam(headerInfo);
            mediaInfo = core.loadMediaInfo(srcUrl);
            mediaInfoLoaded = true;
        }

        return errorCode;
    }

    public static int getMediaInfo(Context context, String srcUrl, String headerInfo) {
        int errorCode = 0;
        if(core == null) {
            core = new CyberPlayerCore(context);
            core.initialize();
        }

        if(CyberPlayerCore.nativeLibLoadFailed) {
            Log.e("CyberPlayerVideoView", "BVideoView MEDIA_ERROR_NATIVELIB_LOAD");
            core = null;
            errorCode = 305;
        } else {
            core.configure(0, 0, 0);
            core.setExtraParam(headerInfo);
            mediaInfo = core.loadMediaInfo(srcUrl);
            mediaInfoLoaded = true;
        }

        return errorCode;
    }

    public static int getMediaInfo(Context context, String srcUrl) {
        return getMediaInfo(context, srcUrl, (String)null);
    }

    public static Bitmap getBitmap() {
        // Like the other static media-info getters, this returns a neutral value until a
        // getMediaInfo call has loaded data.
        return mediaInfoLoaded?mediaInfo.getBitmap():null;
    }

    public static int getDurationInMediaInfo() {
        return mediaInfoLoaded?mediaInfo.getDurationUs():0;
    }

    public static int getVideoWidthInMediaInfo() {
        return mediaInfoLoaded?mediaInfo.getWidth():0;
    }

    public static int getVideoHeightInMediaInfo() {
        return mediaInfoLoaded?mediaInfo.getHeight():0;
    }

    public static int[] getSupportedBitrateKb() {
        return mediaInfoLoaded?mediaInfo.getSupportedBitrateKb():null;
    }

    public static String[] getSupportedResolution() {
        String[] resolutions = null;
        if(mediaInfoLoaded) {
            // Re-maps the stored bitrate rank onto the current list first, so resolutionIndex
            // matches what this call returns.
            updateBitrateIndexFromSupported();
            resolutions = mediaInfo.getSupportedResolution();
        }

        return resolutions;
    }

    private static void updateBitrateIndexFromSupported() {
        int[] bitrates = null;
        if(mediaInfoLoaded) {
            bitrates = mediaInfo.getSupportedBitrateKb();
        }

        // Example: rank 2 against a new list {1000, 500} has no third entry, so the highest
        // bitrate 1000 is used and resolutionIndex becomes 0. Without a rank the choice is auto.
        if(bitrates != null && requestedBitrateIndex != -1) {
            int length = bitrates.length;
            int[] copy = Arrays.copyOf(bitrates, length);
            Arrays.sort(copy);
            if(requestedBitrateIndex >= length) {
                resolutionIndex = findBitrateIndex(copy[length - 1], bitrates);
            } else {
                resolutionIndex = findBitrateIndex(copy[requestedBitrateIndex], bitrates);
            }
        } else {
            resolutionIndex = -1;
        }

    }

    /**
     * Linear search for the first equal bitrate; returns -1 when none matches.
     */
    private static int findBitrateIndex(int bitrate, int[] bitrates) {
        int length = bitrates.length;

        for(int i = 0; i < length; ++i) {
            if(bitrate == bitrates[i]) {
                return i;
            }
        }

        return -1;
    }

    public static String getExtension() {
        return mediaInfoLoaded?mediaInfo.getExtension():null;
    }

    public static String getLongName() {
        return mediaInfoLoaded?mediaInfo.getLongName():null;
    }

    public static String getAcodecName() {
        return mediaInfoLoaded?mediaInfo.getAcodecName():null;
    }

    public static String getVcodecName() {
        return mediaInfoLoaded?mediaInfo.getVcodecName():null;
    }

    public static int getTotBitRateKb() {
        return mediaInfoLoaded?mediaInfo.getTotBitRateKb():0;
    }

    public static int getFileSizeKb() {
        return mediaInfoLoaded?mediaInfo.getFileSizeKb():0;
    }

    public static int getDurationUs() {
        return mediaInfoLoaded?mediaInfo.getDurationUs():0;
    }

    public static String getTitle() {
        return mediaInfoLoaded?mediaInfo.getTitle():null;
    }

    public static int getVBitRateKb() {
        return mediaInfoLoaded?mediaInfo.getVBitRateKb():0;
    }

    public static float getFrameRate() {
        return mediaInfoLoaded?mediaInfo.getFrameRate():0.0F;
    }

    public static int getSampleRate() {
        return mediaInfoLoaded?mediaInfo.getSampleRate():0;
    }

    public static int getChannels() {
        return mediaInfoLoaded?mediaInfo.getChannels():0;
    }

    public static int getABitRateKb() {
        return mediaInfoLoaded?mediaInfo.getABitRateKb():0;
    }

    public static ByteBuffer getBytebuffer() {
        // Exposes the shared core's buffer, or null when no core exists.
        return core != null?core.byteBuffer:null;
    }

    /**
     * Sets both this view's flag and the native setting. surfaceDestroyed and onError reset both
     * to false.
     */
    public void setRetainLastFrame(boolean retain) {
        this.retainLastFrame = retain;
        CyberPlayer.setRetainLastFrame(retain);
    }

    public void setVideoPath(String path) {
        this.videoPath = path;
    }

    public void setVideoPath(String videoUrl, String tokenForDecrypt) {
        // The token goes to the native layer for HLS decryption; the path is used at the next
        // start.
        this.videoPath = videoUrl;
        CyberPlayer.setDecryptTokenForHLS(tokenForDecrypt);
    }

    public void showCacheInfo(boolean show) {
        this.showCacheInfo = show;
    }

    public void setLogLevel(int logLevel) {
        CyberPlayer.setLogLevel(logLevel);
    }

    public void setVideoScalingMode(int mode) {
        // Any value other than 1 or 2 falls back to 2. The mode is sent to the player at once
        // unless the view is idle; otherwise the next player receives it.
        if(mode == 1 || mode == 2) {
            this.scalingMode = mode;
        } else {
            this.scalingMode = 2;
        }

        if(this.playState != PlayerState.PLAYER_IDLE) {
            this.mediaPlayer.setScalingMode(this.scalingMode);
        }

    }

    public void setWatermarkText(String text) {
        if(this.watermarkView != null) {
            this.watermarkView.setText(text);
        }
    }

    /**
     * The flag is set before posting, because startWatermarkAnimation starts the scroll only while
     * watermarkVisible is true.
     */
    private void showWatermark() {
        this.watermarkVisible = true;
        this.eventHandler.sendEmptyMessage(14);
    }

    private void hideWatermark() {
        this.watermarkVisible = false;
        this.eventHandler.sendEmptyMessage(17);
    }

    /**
     * Both axes use type 2, relative to the parent, so the text scrolls left by a full parent
     * width over 10 s. The height is fixed at one of 20 steps; for example, nextInt returning 7
     * puts it 35% down.
     */
    private void startWatermarkAnimation() {
        Random r = new Random();
        float y = (float)r.nextInt(20) / 20.0F;
        this.watermarkAnimation = new TranslateAnim(2, 0.0F, 2, -1.0F, 2, y, 2, y);
        this.watermarkAnimation.setDuration(10000L);
        this.watermarkAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            // Restarts the scroll at a new random height each time it finishes.
            public void onAnimationEnd(Animation animation) {
                Random r = new Random();
                float y = (float)r.nextInt(20) / 20.0F;
                BVideoView.this.watermarkAnimation = new TranslateAnim(2, 0.0F, 2, -1.0F, 2, y, 2, y);
                BVideoView.this.watermarkAnimation.setDuration(10000L);
                BVideoView.this.watermarkAnimation.setAnimationListener(this);
                BVideoView.this.watermarkView.clearAnimation();
                if(BVideoView.this.watermarkVisible) {
                    BVideoView.this.watermarkView.startAnimation(BVideoView.this.watermarkAnimation);
                }

            }
        });
        if(this.watermarkVisible) {
            this.watermarkView.startAnimation(this.watermarkAnimation);
        }

    }

    private void pauseWatermarkAnimation() {
        // Uses the custom pause that freezes progress; resume later lets it continue from the same
        // point.
        if(this.watermarkAnimation != null) {
            this.watermarkAnimation.pause();
        }

    }

    private void resumeWatermarkAnimation() {
        if(this.watermarkAnimation != null) {
            this.watermarkAnimation.resume();
        }

    }

    /**
     * Cancelling fires onAnimationEnd, but hideWatermark has already cleared watermarkVisible, so
     * the new animation built there is not started.
     */
    private void cancelWatermarkAnimation() {
        if(this.watermarkAnimation != null) {
            this.watermarkAnimation.cancel();
        }

        if(this.watermarkView != null) {
            this.watermarkView.clearAnimation();
        }

    }

    // Verifies the access key once against the auth service; success is remembered in preferences.
    private void checkAccessKey() {
        // Skipped when this view already passed the check or a previous success was persisted.
        if(!this.akChecked && (this.prefs == null || !this.prefs.getBoolean("ak_checke_state", false))) {
            if(TextUtils.isEmpty(accessKey)) {
                this.eventHandler.sendEmptyMessage(11);
            } else {
                (new Thread(new Runnable() {
                    public void run() {
                        Uri.Builder uriBuilder = Uri.parse("https://drm.media.example").buildUpon();
                        uriBuilder.path("/v1/playerAuth");
                        // The request carries the access key, a player identifier and the platform
                        // as query parameters.
                        uriBuilder.appendQueryParameter("ak", BVideoView.accessKey).appendQueryParameter("player", "android-cyberplayer-1.10.1s").appendQueryParameter("platform", "Android");
                        Uri uri = uriBuilder.build();
                        String response = null;

                        try {
                            response = HttpUtils2.get(uri.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // finally guarantees a response handler call even when the request
                            // throws. The null response then produces the failure message.
                            BVideoView.this.handleAuthResponse(response);
                        }

                    }
                })).start();
            }

        }
    }

    /**
     * Runs on the worker thread and reaches the UI only through handler messages. Success requires
     * the returned ak to equal the current key and no code field. A parse error leaves success
     * false and posts message 12.
     */
    private void handleAuthResponse(String response) {
        if(response != null && !response.equals("")) {
            boolean success = false;

            try {
                JSONObject json = (JSONObject)(new JSONTokener(response)).nextValue();
                String ak = json.getString("ak");
                if(ak != null && ak.equals(accessKey) && !json.has("code")) {
                    success = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if(success) {
                    this.akChecked = true;
                    this.eventHandler.sendEmptyMessage(13);
                } else {
                    this.eventHandler.sendEmptyMessage(12);
                }

            }
        } else {
            this.eventHandler.sendEmptyMessage(12);
        }
    }

    public void start() {
        // The access-key check is attempted on every start and returns at once after a recorded
        // success.
        this.checkAccessKey();
        // Opens a timing interval, posts message 2 to create the player, and tags the SDK stats
        // with the key and path. It does nothing unless the view is idle.
        if(this.playState == PlayerState.PLAYER_IDLE) {
            this.playStartTime = System.currentTimeMillis();
            this.eventHandler.sendEmptyMessage(2);
            SdkStats stats = SdkStats.getInstance(this.getContext());
            if(stats != null) {
                stats.setAccessKey(accessKey);
                stats.setVersion("1.17.1");
                stats.setVideoPath(this.videoPath);
            }
        }

    }

    public void pause() {
        if(this.playStartTime != 0L) {
            // The cast applies before the division, so an interval of 12400 ms adds 12 seconds.
            // Resetting playStartTime stops a second pause from counting the same time.
            int start = (int)(System.currentTimeMillis() - this.playStartTime) / 1000;
            this.playStartTime = 0L;
            this.playedSeconds += start;
        }

        if(this.mediaPlayer != null) {
            this.mediaPlayer.pausePlayback();
        }

        this.eventHandler.sendEmptyMessage(15);

        try {
            StatRestClient statClient = StatRestClient.getInstance(this.getContext());
            if(statClient != null) {
                statClient.recordPause(this.videoPath);
            }
        } catch (Exception e) {
            Log.d("CyberPlayerVideoView", "StatRestClient exception:" + e.getMessage());
        }

    }

    public void resume() {
        // Opens a new timing interval only when none is open, so a repeated resume does not
        // restart the clock.
        if(this.playStartTime == 0L) {
            this.playStartTime = System.currentTimeMillis();
        }

        if(this.mediaPlayer != null) {
            // Rebuilds the surface if it was dropped, under the same conditions as handler case 9,
            // before resuming the player.
            if(this.surfaceView == null && (Build.VERSION.SDK_INT < 16 || this.decodeMode == 1)) {
                this.surfaceContainer.removeAllViews();
                this.surfaceView = new CyberPlayerSurface(this.context);
                this.surfaceView.getHolder().addCallback(this);
                this.surfaceContainer.addView(this.surfaceView, new LayoutParams(-2, -2));
                this.mediaPlayer.setSurface(this.surfaceView);
            }

            this.mediaPlayer.resumePlayback();
        }

        this.eventHandler.sendEmptyMessage(16);
    }

    public void stopPlayback() {
        // The player is released later, in handler case 3, when it reports the idle state. When no
        // last frame is kept, the surface reference is dropped now and message 10 clears the
        // container.
        this.lastSurfacePosition = 0.0D;
        if(this.mediaPlayer != null) {
            this.mediaPlayer.stop();
        }

        if(!this.retainLastFrame) {
            this.surfaceView = null;
            if(!this.surfaceDetached && this.eventHandler != null) {
                this.eventHandler.sendEmptyMessage(10);
            }
        }

    }

    public void seekTo(double ms) {
        // While idle the target is only stored, and onPrePared applies it. Otherwise the tick loop
        // stops, so the seekbar does not jump back, and onSeekCompleted restarts it.
        if(this.playState == PlayerState.PLAYER_IDLE) {
            this.seekPosition = ms;
        } else {
            int currentPosition = this.getCurrentPosition();
            if(this.mediaPlayer != null) {
                this.eventHandler.removeMessages(4);
                this.mediaPlayer.seekTo(ms);
            }

            try {
                StatRestClient statClient = StatRestClient.getInstance(this.getContext());
                if(statClient != null) {
                    JSONObject seek = new JSONObject();
                    seek.put("from", currentPosition);
                    seek.put("to", ms);
                    statClient.recordSeek(this.videoPath, seek);
                }
            } catch (Exception e) {
                Log.d("CyberPlayerVideoView", "StatRestClient exception:" + e.getMessage());
            }
        }

        // Subtitles always follow the seek, scaled by 1000; for example, 12.5 becomes 12500.
        this.seekSubtitleTo((int)(ms * 1000.0D));
    }

    public int getDuration() {
        // Without a player it falls back to the static media-info duration from getDurationUs, or
        // 0 when none is loaded.
        return this.mediaPlayer != null?(int)this.mediaPlayer.getDuration():(mediaInfoLoaded?mediaInfo.getDurationUs():0);
    }

    public int getDuration(int time) {
        return this.mediaPlayer != null?(int)this.mediaPlayer.getTrackDuration(time):0;
    }

    public String getNativeVersion() {
        return this.mediaPlayer != null?this.mediaPlayer.getNativeVersion():null;
    }

    public int getCurrentPosition() {
        // During a resolution switch it reports the saved seek position, so callers do not see the
        // restarting player's position.
        return this.resolutionSwitching?(int)this.seekPosition:(this.mediaPlayer != null?(int)this.mediaPlayer.getCurrentPosition():0);
    }

    public long getCurrentPositionInMsec() {
        // The int cast binds before the multiplication, so a saved position of 42.7 yields 42000.
        return this.resolutionSwitching?(int)this.seekPosition * 1000:(this.mediaPlayer != null?(long)this.mediaPlayer.getPositionMs():0L);
    }

    public String getCurrentPlayingUrl() {
        return this.mediaPlayer != null?this.mediaPlayer.getCurrentPlayingUrl():null;
    }

    private void updateProgress(int currentTimesMs) {
        if(!this.resolutionSwitching && this.mediaController != null) {
            this.mediaController.setProgress(currentTimesMs);
        }

    }

    private void updateCache(int currentCacheMs) {
        if(this.mediaController != null) {
            // The cache mark is shown 10 units past the computed cache time.
            this.mediaController.setCache(currentCacheMs + 10);
        }

    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any touch restarts the idle count that hides the controller in handler case 4.
        this.idleTicks = 0;
        return super.dispatchTouchEvent(ev);
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return super.onKeyUp(keyCode, event);
    }

    public boolean onTouchEvent(MotionEvent ev) {
        // Action 0 is ACTION_DOWN, which toggles the controller. Returning false means this view
        // does not receive the rest of the gesture.
        if(ev.getAction() == 0 && this.mediaController != null) {
            if(this.mediaController.getVisibility() == 0) {
                this.mediaController.hide();
            } else {
                this.mediaController.show();
            }
        }

        super.onTouchEvent(ev);
        return false;
    }

    public boolean isPlaying() {
        return this.mediaPlayer != null?this.mediaPlayer.isPlaying():false;
    }

    public void surfaceChanged(SurfaceHolder surfaceHolder, int i, int i2, int i3) {
        if(!this.surfaceDetached) {
            // Asks the handler to rebuild a dropped surface, under the same API-level and
            // decode-mode conditions as case 9.
            if(this.surfaceView == null && (Build.VERSION.SDK_INT < 16 || this.decodeMode == 1) && this.eventHandler != null) {
                this.eventHandler.sendEmptyMessage(9);
            }

        }
    }

    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        // Marks the surface attached. In decode mode 0 an idle player gets its source here, since
        // handler case 2 skipped that step.
        this.surfaceDetached = false;
        if(this.playState == PlayerState.PLAYER_IDLE && this.decodeMode == 0 && this.mediaPlayer != null) {
            this.mediaPlayer.setScalingMode(this.scalingMode);
            this.mediaPlayer.setVideoSource(this.videoPath, this.surfaceView);
        }

        if(this.surfaceView != null) {
            this.surfaceView.setZOrderMediaOverlay(true);
        }

        if(!this.surfaceDetached) {
            if(this.surfaceView == null && (Build.VERSION.SDK_INT < 16 || this.decodeMode == 1) && this.eventHandler != null) {
                this.eventHandler.sendEmptyMessage(9);
            }

        }
    }

    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        // Marks the surface detached, turns off last-frame retention both locally and in the
        // native layer, and saves the player position.
        this.surfaceDetached = true;
        this.retainLastFrame = false;
        CyberPlayer.setRetainLastFrame(false);
        if(this.mediaPlayer != null) {
            this.lastSurfacePosition = (double)this.mediaPlayer.getCurrentPosition();
        }

        if(Build.VERSION.SDK_INT >= 16 && this.decodeMode == 1) {
            ;
        }

    }

    public void onPlayStatusChanged(PlayerState playerState, int videoWidth, int videoHeight) {
        // The state is stored at once on the calling thread. The UI work is deferred to handler
        // case 3, which reads playState when it runs.
        this.playState = playerState;
        if(this.eventHandler != null) {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = playerState;
            this.eventHandler.sendMessage(msg);
        }

    }

    public void onCacheStatusChanged(CacheStatus cacheStatus) {
        if(this.eventHandler != null) {
            Message msg = new Message();
            msg.what = 5;
            msg.obj = cacheStatus;
            this.eventHandler.sendMessage(msg);
        }

    }

    public void onCachingUpdate(int percent) {
        if(this.eventHandler != null) {
            Message msg = new Message();
            msg.what = 7;
            msg.arg1 = percent;
            this.eventHandler.sendMessage(msg);
        }

        // The listener is called directly on the caller's thread, not through the handler. For
        // example, 50 with a duration of 90000 reports 45000.
        if(this.totalCacheUpdateListener != null && this.durationMs > 0) {
            this.totalCacheUpdateListener.onTotalCacheUpdate((long)((double)percent / 100.0D * (double)this.durationMs));
        }

    }

    public void onPlayingBufferCache(int percent) {
        // Message 6 updates the buffering text on the handler's thread, while the listener
        // receives the raw percentage directly.
        if(this.eventHandler != null) {
            Message msg = new Message();
            msg.what = 6;
            msg.arg1 = percent;
            this.eventHandler.sendMessage(msg);
        }

        if(this.playingBufferCacheListener != null) {
            this.playingBufferCacheListener.onPlayingBufferCache(percent);
        }

    }

    public void onNetworkSpeedUpdate(int bitsPerSecond) {
        if(this.networkSpeedListener != null) {
            this.networkSpeedListener.onNetworkSpeedUpdate(bitsPerSecond);
        }

    }

    public int getVideoWidth() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoWidth():(mediaInfoLoaded?mediaInfo.getWidth():0);
    }

    public int getVideoHeight() {
        return this.mediaPlayer != null?this.mediaPlayer.getVideoHeight():(mediaInfoLoaded?mediaInfo.getHeight():0);
    }

    public Bitmap takeSnapshot() {
        return this.mediaPlayer != null?this.mediaPlayer.takeSnapshot():null;
    }

    public int setExtSubtitleFile(String subtitleFile) {
        // Returns -2 for a null path. Otherwise it hands the path to the native layer and returns
        // 0.
        if(subtitleFile == null) {
            Log.w("CyberPlayerVideoView", "setExtSubtitleFile subFilePath==null\n");
            return -2;
        } else {
            CyberPlayer.setExtSubtitleFile(subtitleFile);
            return 0;
        }
    }

    public int openExtSubFile(String subtitleFile) {
        // Returns -2 for a null path, -1 when no player exists, and otherwise the player's own
        // result.
        if(subtitleFile == null) {
            Log.w("CyberPlayerVideoView", "openExtSubFile subFilePath==null\n");
            return -2;
        } else {
            return this.mediaPlayer != null?this.mediaPlayer.openExtSubFile(subtitleFile):-1;
        }
    }

    public void setIsShowSubtitle(boolean visible) {
        // The player receives 1 to show subtitles or 0 to hide them. A value equal to the cached
        // one only logs a warning.
        if(this.subtitleVisible != visible) {
            this.subtitleVisible = visible;
            if(this.subtitleVisible) {
                this.mediaPlayer.setSubtitleVisible(1);
            } else {
                this.mediaPlayer.setSubtitleVisible(0);
            }
        } else {
            Log.w("CyberPlayerVideoView", "setIsShowSubtitle error: new visibility is same as older!\n");
        }

    }

    public void setSubtitleColor(int color) {
        if(this.subtitleColor != color) {
            this.subtitleColor = color;
            this.mediaPlayer.setSubtitleColor(color);
        } else {
            Log.w("CyberPlayerVideoView", "setSubtitleColor error! Because the new color is same as the older.\n");
        }

    }

    public void setSubtitleFontScale(double scale) {
        if(scale < 0.1D) {
            Log.w("CyberPlayerVideoView", "setSubtitleFontScale error! Because the new FontScale is too small.\n");
        }

        // The player receives the scale times ten, truncated; for example, 1.25 becomes 12.
        // Nothing is sent when the scale equals the cached one.
        int iScalePercent = (int)(scale * 10.0D);
        if(this.subtitleFontScale != scale) {
            this.subtitleFontScale = scale;
            this.mediaPlayer.setSubtitleFontScale(iScalePercent);
        } else {
            Log.w("CyberPlayerVideoView", "setSubtitleFontScale error! Because the new FontScale is same as the older.\n");
        }

    }

    public void setSubtitleAlignMethod(int iAlignMethod) {
        Log.w("CyberPlayerVideoView", "setSubtitleAlignMethod iAlignMethod=" + iAlignMethod);
        if(this.subtitleAlignMethod != iAlignMethod) {
            this.subtitleAlignMethod = iAlignMethod;
            this.mediaPlayer.setSubtitleAlignMethod(iAlignMethod);
        } else {
            Log.w("CyberPlayerVideoView", "setSubtitlePos error! Because the new position is same as the older.\n");
        }

    }

    public void manualSyncSubtitle(int iSyncPosition) {
        // Forwards the sync position only when it differs from the cached one.
        if(this.subtitleSyncPosition != iSyncPosition) {
            this.subtitleSyncPosition = iSyncPosition;
            this.mediaPlayer.setSubtitleSyncPosition(iSyncPosition);
        } else {
            Log.w("CyberPlayerVideoView", "setSubtitlePos error! Because the new position is same as the older.\n");
        }

    }

    public void onSeekCompleted() {
        // Restarts the tick loop that seekTo removed, and ends any resolution switch by clearing
        // the flag and the saved position.
        if(this.eventHandler != null) {
            this.eventHandler.sendEmptyMessageDelayed(4, (long)this.positionUpdateInterval);
        }

        if(this.seekCompleteListener != null) {
            this.seekCompleteListener.onSeekComplete();
        }

        this.resolutionSwitching = false;
        this.seekPosition = 0.0D;
    }

    public boolean onError(int what, int extra) {
        // Drops the surface reference, records the error in stats and returns the listener's
        // answer. Without a listener it returns false and releases subtitles.
        boolean ret = false;
        this.retainLastFrame = false;
        this.surfaceView = null;

        try {
            StatRestClient statClient = StatRestClient.getInstance(this.getContext());
            if(statClient != null) {
                statClient.recordError(this.videoPath, what, "");
            }
        } catch (Exception e) {
            Log.d("CyberPlayerVideoView", "StatRestClient exception:" + e.getMessage());
        }

        if(this.errorListener != null) {
            ret = this.errorListener.onError(what, extra);
        } else if(this.subtitleManager != null) {
            this.subtitleManager.releaseSubtitle();
        }

        return ret;
    }

    public void setMediaController(BMediaController controller) {
        // The controller is wired to this view only when it has none yet. The reference is stored
        // either way, so ticks and state changes update it.
        this.mediaController = controller;
        if(controller != null && !controller.hasVideoView()) {
            controller.setMediaPlayerControl(this);
            controller.UpdateUI(this.playState);
        }

    }

    public void onClick(View view) {
        int id = view.getId();
        if(id == this.resourceIdResolver.getResourceId("baiduvideoview")) {
            ;
        }

    }

    public void onPrePared() {
        // Applies a seek queued by seekTo while idle or saved by selectResolutionType, before
        // notifying the listener and starting the watermark.
        if(this.seekPosition > 0.0D) {
            this.mediaPlayer.seekTo(this.seekPosition);
        }

        if(this.preparedListener != null) {
            this.preparedListener.onPrepared();
        }

        this.showWatermark();

        try {
            StatRestClient statClient = StatRestClient.getInstance(this.getContext());
            if(statClient != null) {
                // Reports video size, view size and duration to stats once playback is prepared.
                JSONObject invalidFormat = new JSONObject();
                invalidFormat.put("videoWidth", this.getVideoWidth());
                invalidFormat.put("videoHeight", this.getVideoHeight());
                invalidFormat.put("playerWidth", this.getWidth());
                invalidFormat.put("playerHeight", this.getHeight());
                invalidFormat.put("duration", this.getDuration());
                statClient.recordPrepared(this.videoPath, invalidFormat);
            }
        } catch (Exception e) {
            Log.d("CyberPlayerVideoView", "StatRestClient exception:" + e.getMessage());
        }

    }

    public void onCompletion() {
        // A stop caused by a resolution switch arrives here, and the view starts again instead of
        // reporting completion.
        if(this.resolutionSwitching) {
            this.start();
        } else {
            if(this.completionListener != null) {
                this.completionListener.onCompletion();
            }

            this.eventHandler.sendEmptyMessage(8);
            this.hideWatermark();
        }

    }

    public void onCompletionWithParam(int param) {
        String bsStat = null;
        // The buffering records are taken and reset on every call, including during a resolution
        // switch.
        if(this.bufferingStats != null) {
            bsStat = this.bufferingStats.toString();
            this.bufferingStats = new JSONArray();
        }

        if(this.resolutionSwitching) {
            this.start();
        } else {
            if(this.completionWithParamListener != null) {
                this.completionWithParamListener.OnCompletionWithParam(param);
            }

            try {
                int playTime;
                // Closes any open timing interval, then reports and resets the total watched
                // seconds together with the buffering records.
                if(this.playStartTime != 0L) {
                    playTime = (int)(System.currentTimeMillis() - this.playStartTime) / 1000;
                    this.playStartTime = 0L;
                    this.playedSeconds += playTime;
                }

                playTime = this.playedSeconds;
                this.playedSeconds = 0;
                StatRestClient statClient = StatRestClient.getInstance(this.getContext());
                if(statClient != null) {
                    JSONObject completionStats = new JSONObject();
                    completionStats.put("playInterval", playTime);
                    completionStats.put("buffering", new JSONArray(bsStat));
                    statClient.recordCompletion(this.videoPath, completionStats);
                }
            } catch (Exception e) {
                Log.d("CyberPlayerVideoView", "StatRestClient exception:" + e.getMessage());
            }

        }
    }

    public void onInfo(int what, int extra) {
        try {
            // 701 marks the start of buffering. A later 702 turns it into one record with
            // timestamps formatted in GMT+8. A 702 without a prior 701 adds nothing.
            if(what == 701) {
                this.bufferStartTime = new Date();
            } else if(what == 702) {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
                if(this.bufferStartTime != null) {
                    format.setTimeZone(TimeZone.getTimeZone("GMT+8"));
                    String tmpStr = format.format(this.bufferStartTime);
                    this.bufferStartTime = null;
                    String tmpEnd = format.format(new Date());
                    JSONObject onePiece = new JSONObject();
                    onePiece.put("startTimestamp", tmpStr);
                    onePiece.put("endTimestamp", tmpEnd);
                    this.bufferingStats.put(onePiece);
                }
            }
        } catch (Exception e) {
            Log.d("CyberPlayerVideoView", "buffer stat exception :" + e.getMessage());
        }

        // The listener is notified for every info code; its boolean result is ignored.
        if(this.infoListener != null) {
            this.infoListener.onInfo(what, extra);
        }

    }

    public SubtitleManager getSubtitlePlayManger(SubtitleErrorCallback callback) {
        // Created once with the first callback given; later calls return the same manager and
        // ignore their callback.
        if(this.subtitleManager == null) {
            this.subtitleManager = new SubtitleManager(this.context, this, this.subtitleView, callback);
        }

        return this.subtitleManager;
    }

    private void seekSubtitleTo(int mSec) {
        if(this.subtitleManager != null) {
            this.subtitleManager.seekTo(mSec);
        }

    }

    public class TranslateAnim extends TranslateAnimation {
        /**
         * pauseOffset is the elapsed time captured at the first frame after a pause; 0 means not
         * captured yet.
         */
        private long pauseOffset = 0L;
        private boolean paused = false;

        public TranslateAnim(int fromXType, float fromXValue, int toXType, float toXValue, int fromYType, float fromYValue, int toYType, float toYValue) {
            super(fromXType, fromXValue, toXType, toXValue, fromYType, fromYValue, toYType, toYValue);
        }

        // While paused, the start time keeps moving so the animation stays in place.
        public boolean getTransformation(long currentTime, Transformation outTransformation) {
            // Example: started at 1000 and paused, the first frame at 4000 captures an offset of
            // 3000. At 6000 the start time becomes 3000, so the elapsed time stays 3000.
            if(this.paused && this.pauseOffset == 0L) {
                this.pauseOffset = currentTime - this.getStartTime();
            }

            if(this.paused) {
                this.setStartTime(currentTime - this.pauseOffset);
            }

            return super.getTransformation(currentTime, outTransformation);
        }

        /**
         * Clearing the offset makes the next frame capture a fresh one, so each pause freezes at
         * its own point.
         */
        public void pause() {
            this.pauseOffset = 0L;
            this.paused = true;
        }

        public void resume() {
            this.paused = false;
        }
    }

    public interface OnCompletionWithParamListener {
        void OnCompletionWithParam(int param);
    }

    public interface OnNetworkSpeedListener {
        void onNetworkSpeedUpdate(int speed);
    }

    public interface OnPlayingBufferCacheListener {
        void onPlayingBufferCache(int percent);
    }

    public interface OnTotalCacheUpdateListener {
        /**
         * Receives the cache time computed from a percentage and durationMs, reported only once
         * the duration is known.
         */
        void onTotalCacheUpdate(long cacheMs);
    }

    public interface OnPositionUpdateListener {
        /**
         * Called on each tick of message 4 with milliseconds; the return value is ignored.
         */
        boolean onPositionUpdate(long positionMs);
    }

    public interface OnInfoListener {
        boolean onInfo(int what, int extra);
    }

    public interface OnErrorListener {
        boolean onError(int what, int extra);
    }

    public interface OnCompletionListener {
        void onCompletion();
    }

    public interface OnPreparedListener {
        void onPrepared();
    }

    public interface OnSeekCompleteListener {
        void onSeekComplete();
    }
}
